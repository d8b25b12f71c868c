package app.model;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

public class DateComparator implements Comparator<Ad> {
    /**
     * Reads the pattern "dd MMM ''yy" in the Dutch locale. Text that fails to parse, or no date,
     * counts as the current time.
     */
    private Date parseDate(String date) {
	DateFormat df = new SimpleDateFormat("dd MMM ''yy", new Locale("nl"));

	Date result;
	try {
	    result = date == null ? new Date() : df.parse(date);
	} catch (ParseException e) {
	    result = new Date();
	}

	return result;
    }

    public int compare(Ad o1, Ad o2) {

	return parseDate(o1.getSince()).compareTo(parseDate(o2.getSince()));
    }

}
