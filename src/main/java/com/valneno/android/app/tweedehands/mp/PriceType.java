/*
 * Links each price kind to a numeric code, a type string and a display label, with UNKNOWN as the
 * fallback for both lookups.
 */
package com.valneno.android.app.tweedehands.mp;

public enum PriceType {

	EXCHANGE(1, "EXCHANGE", "Ruilen"), FAST_BID(0, "FAST_BID", "Bieden"), FREE(2, "FREE", "Gratis"), NOTK(3, "NOTK", "N.o.t.k."), ON_REQUEST(4, "ON_REQUEST", "Op aanvraag"), SEE_DESCRIPTION(
			5, "SEE_DESCRIPTION", "Zie omschrijving"), RESERVED(6, "RESERVED", "Gereserveerd"), UNKNOWN(9, "UNKNOWN", "Onbekend");

	/**
	 * Scans every constant; codes are not ordinals, so fromCode(0) gives FAST_BID even though it
	 * is declared second, while fromCode(7) gives UNKNOWN.
	 */
	public static PriceType fromCode(long code) {
		for (PriceType pt : values()) {
			if (pt.code == code) {
				return pt;
			}
		}
		return UNKNOWN;
	}

	/**
	 * The match is exact and case-sensitive, and a null argument equals no type, so it yields
	 * UNKNOWN.
	 */
	public static PriceType fromType(String type) {
		for (PriceType pt : values()) {
			if (pt.type.equals(type)) {
				return pt;
			}
		}
		return UNKNOWN;
	}

	private final long code;

	private final String type;

	private final String label;

	private PriceType(long code, String type, String label) {
		this.code = code;
		this.type = type;
		this.label = label;
	}

	public long getCode() {
		return code;
	}

	public String getType() {
		return type;
	}

	/**
	 * Concatenation and list display therefore show the label rather than the constant name.
	 */
	@Override
	public String toString() {
		return label;
	}

}
