package com.valneno.android.app.tweedehands.mp;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * One attribute of a listing: the facet key and the value key, e.g. "condition" and "new".
 */
public class Attribute {
	@JsonProperty
	private String key;

	@JsonProperty
	private String value;

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}
}
