/*
 * Wraps one list of OfferedSince entries, set either by Jackson through @JsonProperty or by the
 * nested Builder, whose build() copies the list reference into a new instance.
 */
package com.valneno.android.app.tweedehands.mp;

import java.util.List;

import com.fasterxml.jackson.annotation.JsonProperty;

public class AttributeHierarchy {

    @JsonProperty private List<OfferedSince> offeredSince;

    public List<OfferedSince> getOfferedSince() {
        return offeredSince;
    }

    public static class Builder {
        private List<OfferedSince> offeredSince;

        public Builder withOfferedSince(List<OfferedSince> offeredSince) {
            this.offeredSince = offeredSince;
            return this;
        }

        /**
         * If withOfferedSince was never called, the built object's list is null, not empty.
         */
        public AttributeHierarchy build() {
            AttributeHierarchy _value = new AttributeHierarchy();
            _value.offeredSince = this.offeredSince;
            return _value;
        }
    }
}
