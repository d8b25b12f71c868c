package com.valneno.android.app.tweedehands.mp;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.Objects;

/**
 * One value of a facet. Equal when the keys are equal, so a stored choice matches the facet's
 * value after a reload.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AttributeGroup implements Serializable {
    public String attributeValueKey;
    public String attributeValueLabel;

    @Override
    public boolean equals(Object o) {
        return o instanceof AttributeGroup && Objects.equals(attributeValueKey, ((AttributeGroup) o).attributeValueKey);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(attributeValueKey);
    }
}
