package util;

import android.util.Log;

import app.model.Ad;

import com.valneno.android.app.tweedehands.mp.ApiClient;

import org.jsoup.nodes.Element;

import java.io.IOException;
import java.net.URL;

/**
 * Reads an ad's current highest bid from its page on the site. SearchProviderFactory may replace
 * it by a subclass named in the settings.
 */
public class SearchProvider {
	/**
	 * The text of the page's bid element, e.g. "€ 45,00" or the site's no-bids text; null when
	 * the page cannot be read or has no bid element.
	 */
	public String fetchBid(Ad ad) {
		try {
			Element bid = new ApiClient().getDocument(new URL(ad.getAdUrl())).getElementById("bid");
			return bid == null ? null : bid.text();
		} catch (IOException e) {
			Log.w("SearchProvider", "bid of " + ad.getAdUrl(), e);
			return null;
		}
	}
}
