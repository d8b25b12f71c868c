package app.model;

import app.util.PriceValidator;

import java.util.Comparator;

public class PriceComparator implements Comparator<Ad> {

    /**
     * Compares the amount after the first euro sign in each description. A description without one
     * has to be a plain number, or parsing throws.
     */
    public int compare(Ad o1, Ad o2) {
	int pos1 = o1.getDescription() == null ? 0 : o1.getDescription().indexOf("\u20ac");
	int pos2 = o2.getDescription() == null ? 0 : o2.getDescription().indexOf("\u20ac");

	Double val1 = pos1 >= 0 ? PriceValidator.parsePrice(o1.getDescription().substring(pos1 + 1)).doubleValue() : Double
		.parseDouble(o1.getDescription());
	Double val2 = pos2 >= 0 ? PriceValidator.parsePrice(o2.getDescription().substring(pos2 + 1).trim()).doubleValue() : Double
		.parseDouble(o2.getDescription());

	return val1.compareTo(val2);
    }
}
