/*
 * Wraps a single ById reference, set either by Jackson through @JsonProperty or copied in by the
 * nested Builder; it is null unless set.
 */
package com.valneno.android.app.tweedehands.mp;

import com.fasterxml.jackson.annotation.JsonProperty;

public class Categories {

    @JsonProperty private ById byId;

    public ById getById() {
        return byId;
    }

    public static class Builder {
        private ById byId;

        public Builder withById(ById byId) {
            this.byId = byId;
            return this;
        }

        public Categories build() {
            Categories _value = new Categories();
            _value.byId = this.byId;
            return _value;
        }
    }
}
