/*
 * Empty type with no fields; its Builder's build() only returns a new instance.
 */
package com.valneno.android.app.tweedehands.mp;

public class BroadenedSearch {

    public static class Builder {

        public BroadenedSearch build() {
            BroadenedSearch _value = new BroadenedSearch();
            return _value;
        }
    }
}
