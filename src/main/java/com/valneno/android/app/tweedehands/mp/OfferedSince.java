/*
 * OfferedSince carries an attribute value's id, key and label, either as Jackson reads them from
 * JSON or as set through the Builder, whose build() copies its three values into a new instance.
 */
package com.valneno.android.app.tweedehands.mp;

import com.fasterxml.jackson.annotation.JsonProperty;

public class OfferedSince {
	/**
	 * Because the type is Object, Jackson stores whatever JSON value appears here: a string,
	 * number, boolean or null, or a Map or List for nested content, so callers must check the
	 * runtime type before casting.
	 */
	public Object getAttributeValueId() {
		return attributeValueId;
	}

	@JsonProperty
	private Object attributeValueId;

	public String getAttributeValueKey() {
		return attributeValueKey;
	}

	@JsonProperty
	private String attributeValueKey;

	public Object getAttributeValueLabel() {
		return attributeValueLabel;
	}

	@JsonProperty
	private Object attributeValueLabel;

	public static class Builder {
		private Object attributeValueId;
		private String attributeValueKey;
		private Object attributeValueLabel;

		public Builder() {
		}

		/**
		 * Each call makes a separate instance, so later builder changes do not affect instances
		 * already built.
		 */
		public OfferedSince build() {
			OfferedSince offeredSince = new OfferedSince();
			offeredSince.attributeValueId = this.attributeValueId;
			offeredSince.attributeValueKey = this.attributeValueKey;
			offeredSince.attributeValueLabel = this.attributeValueLabel;
			return offeredSince;
		}

		public Builder withAttributeValueId(Object attributeValueId) {
			this.attributeValueId = attributeValueId;
			return this;
		}

		public Builder withAttributeValueKey(String attributeValueKey) {
			this.attributeValueKey = attributeValueKey;
			return this;
		}

		public Builder withAttributeValueLabel(Object attributeValueLabel) {
			this.attributeValueLabel = attributeValueLabel;
			return this;
		}

	}

}
