package app.model;

import util.PriceValidator;

import java.util.Comparator;

public class PriceComparator implements Comparator<Ad> {

    /**
     * Compares the amount after the first euro sign in each price. A price without one
     * counts by its digits (PriceValidator.parsePrice), so a price type such as "Bieden", or no price,
     * counts as 0.
     */
    public int compare(Ad o1, Ad o2) {
	int pos1 = o1.getPrice() == null ? -1 : o1.getPrice().indexOf("\u20ac");
	int pos2 = o2.getPrice() == null ? -1 : o2.getPrice().indexOf("\u20ac");

	Double val1 = pos1 >= 0 ? PriceValidator.parsePrice(o1.getPrice().substring(pos1 + 1)).doubleValue() : Double
		.valueOf(PriceValidator.parsePrice(o1.getPrice()).doubleValue());
	Double val2 = pos2 >= 0 ? PriceValidator.parsePrice(o2.getPrice().substring(pos2 + 1).trim()).doubleValue() : Double
		.valueOf(PriceValidator.parsePrice(o2.getPrice()).doubleValue());

	return val1.compareTo(val2);
    }
}
