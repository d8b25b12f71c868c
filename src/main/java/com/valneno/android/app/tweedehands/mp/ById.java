/*
 * Field-less type whose Builder just creates a new empty instance.
 */
package com.valneno.android.app.tweedehands.mp;

public class ById {

    public static class Builder {

        public ById build() {
            ById _value = new ById();
            return _value;
        }
    }
}
