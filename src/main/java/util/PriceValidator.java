package util;

import java.math.BigDecimal;

/**
 * Checks a minimum and maximum price pair and reads amounts from price texts.
 */
public final class PriceValidator {
	private PriceValidator() {
	}

	/**
	 * A pair is valid unless both prices are set (above 0) and the minimum is over the maximum.
	 */
	public static boolean isValid(Integer minPrice, Integer maxPrice) {
		if (minPrice == null || maxPrice == null || minPrice <= 0 || maxPrice <= 0) {
			return true;
		}
		return minPrice <= maxPrice;
	}

	/**
	 * Reads a Dutch amount such as "1.250,50" or "25,-"; text without digits, or none, gives 0.
	 */
	public static BigDecimal parsePrice(String text) {
		String amount = text == null ? "" : text.replaceAll("[^0-9,]", "").replace(',', '.');
		if (amount.endsWith(".")) {
			amount = amount.substring(0, amount.length() - 1);
		}
		return amount.isEmpty() ? BigDecimal.ZERO : new BigDecimal(amount);
	}
}
