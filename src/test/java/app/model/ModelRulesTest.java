/*
 * Checks model rules: the interval label built from an update frequency in minutes, the order the
 * date and price comparators give ads, and that a CategoryList keeps its entries through Java
 * serialization.
 */
package app.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class ModelRulesTest {
	private static Ad ad(String price, String since) {
		Ad a = new Ad();
		a.setPrice(price);
		a.setSince(since);
		return a;
	}

	@Test
	public void intervalLabels() {
		SearchCriteria sc = new SearchCriteria();
		sc.setUpdateFrequency(60);
		// 60 minutes reads " 1h" and 1440 reads " 1d", while 45 gets the placeholder " - ".
		assertEquals(" 1h", sc.getIntervalLabel());
		sc.setUpdateFrequency(45);
		assertEquals(" - ", sc.getIntervalLabel());
		Ad a = new Ad();
		a.setUpdateFrequency(1440);
		assertEquals(" 1d", a.getIntervalLabel());
	}

	@Test
	public void dateComparatorReadsDutchDatesAndTakesUnparsableAsNow() {
		DateComparator c = new DateComparator();
		assertTrue(c.compare(ad(null, "03 mei '24"), ad(null, "01 mei '24")) > 0);
		// An unparsable date such as "gisteren" counts as now, so it sorts after any dated ad.
		assertTrue(c.compare(ad(null, "gisteren"), ad(null, "03 mei '24")) > 0);
		// an ad whose date was never set counts as now too
		assertTrue(c.compare(ad(null, null), ad(null, "03 mei '24")) > 0);
	}

	@Test
	public void priceComparatorReadsDutchAmountsAfterTheEuroSign() {
		PriceComparator c = new PriceComparator();
		// "1.250,00" must read as 1250, not 1.25, so the dot counts as a thousands separator and
		// 150 sorts first.
		assertTrue(c.compare(ad("\u20ac 150,00", null), ad("\u20ac 1.250,00", null)) < 0);
		// a price type without amount, as the site shows for bid-only ads
		assertTrue(c.compare(ad("Bieden", null), ad("\u20ac 5,00", null)) < 0);
		// an ad without a price counts as 0
		assertTrue(c.compare(ad(null, null), ad("\u20ac 5,00", null)) < 0);
	}

	@Test
	public void categoryListSurvivesSerializationInKeyOrder() throws Exception {
		CategoryList list = new CategoryList();
		list.put(201, new Category());
		list.put(100, new Category());
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		new ObjectOutputStream(bytes).writeObject(list);
		CategoryList read = (CategoryList) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
		assertEquals(2, read.getAll().size());
		// Entries went in as 201, then 100, yet getAll starts with 100: the list is ordered by
		// key, not by insertion.
		assertEquals(read.get(100), read.getAll().get(0));
	}
}
