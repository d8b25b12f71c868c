package util;

import java.text.NumberFormat;
import java.util.Locale;

/**
 * Shows a price for a list row: an amount in cents becomes "€ 12,50"; any other text, such as
 * "Bieden", stays as it is, and no price shows as "-".
 */
public class PriceFormatter {
	private final NumberFormat format = NumberFormat.getCurrencyInstance(new Locale("nl", "NL"));

	public String format(String price) {
		if (price == null || price.isEmpty()) {
			return "-";
		}
		if (!price.matches("\\d+")) {
			return price;
		}
		return format.format(Long.parseLong(price) / 100.0);
	}
}
