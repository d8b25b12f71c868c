package com.valneno.android.app.tweedehands.mp;

public enum PriceType {

	EXCHANGE(1, "EXCHANGE", "Ruilen"), FAST_BID(0, "FAST_BID", "Bieden"), FREE(2, "FREE", "Gratis"), NOTK(3, "NOTK", "N.o.t.k."), ON_REQUEST(4, "ON_REQUEST", "Op aanvraag"), SEE_DESCRIPTION(
			5, "SEE_DESCRIPTION", "Zie omschrijving"), RESERVED(6, "RESERVED", "Gereserveerd"), UNKNOWN(9, "UNKNOWN", "Onbekend");

	/**
	 * Matches the numeric code; any code without a constant, such as 7, maps to UNKNOWN rather
	 * than failing.
	 */
	public static PriceType fromPrice(long price) {
		for (PriceType pt : values()) {
			if (pt.price == price) {
				return pt;
			}
		}
		return UNKNOWN;
	}

	/**
	 * Matches the type name exactly and case-sensitively; null or an unmatched name gives UNKNOWN.
	 */
	public static PriceType fromType(String type) {
		for (PriceType pt : values()) {
			if (pt.type.equals(type)) {
				return pt;
			}
		}
		return UNKNOWN;
	}

	private final long price;

	private final String type;

	private final String toString;

	private PriceType(long price, String type, String toString) {
		this.price = price;
		this.type = type;
		this.toString = toString;
	}

	public long getPrice() {
		return price;
	}

	public String getType() {
		return type;
	}

	/**
	 * Returns the display label instead of the constant name, so use getType for the wire value.
	 */
	@Override
	public String toString() {
		return toString;
	}

}
