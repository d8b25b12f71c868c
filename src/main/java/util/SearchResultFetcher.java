package util;

import android.content.Context;
import android.util.Log;

import app.model.Ad;
import app.model.SearchResults;
import app.model.Searchable;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.valneno.android.app.tweedehands.mp.AdList;
import com.valneno.android.app.tweedehands.mp.Facet;
import com.valneno.android.app.tweedehands.mp.Listing;
import com.valneno.android.app.tweedehands.mp.Location;
import com.valneno.android.app.tweedehands.mp.PriceInfo;
import com.valneno.android.app.tweedehands.mp.PriceType;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Runs a search on the site: the criteria become the search link (SearchLinkBuilder), the JSON
 * answer is read into an mp.AdList, and its listings become the app's ads.
 */
public class SearchResultFetcher {
	private static final Locale DUTCH = new Locale("nl");

	private final ObjectMapper mapper = new ObjectMapper().disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);

	public SearchResultFetcher(Context context) {
	}

	/**
	 * Fetches the page and page size held by pagedResult; null when the site cannot be read.
	 */
	public SearchResults fetch(Context context, SearchResults pagedResult, Searchable criteria, boolean showPaidAds) {
		AdList adList = request(new SearchLinkBuilder().build(criteria, pagedResult.getPage(), pagedResult.getPageSize(), showPaidAds));
		if (adList == null) {
			return null;
		}
		SearchResults results = new SearchResults();
		results.setListings(toAds(adList));
		results.setPage(pagedResult.getPage());
		results.setPageSize(pagedResult.getPageSize());
		return results;
	}

	/**
	 * The first page of at most maxResults ads; null when the site cannot be read.
	 */
	public List<Ad> fetch(Context context, Searchable criteria, int maxResults, boolean showPaidAds) {
		AdList adList = request(new SearchLinkBuilder().build(criteria, 1, maxResults, showPaidAds));
		return adList == null ? null : toAds(adList);
	}

	/**
	 * The facets of the criteria's category, each with its attribute groups; no listings are
	 * asked for.
	 */
	public List<Facet> getFacets(Context context, Searchable criteria) {
		AdList adList = request(new SearchLinkBuilder().build(criteria, 1, 0, true));
		return adList == null ? null : adList.getFacets();
	}

	private AdList request(String link) {
		try (InputStream in = new URL(link).openStream()) {
			return mapper.readValue(in, AdList.class);
		} catch (IOException e) {
			Log.w("SearchResultFetcher", link, e);
			return null;
		}
	}

	private List<Ad> toAds(AdList adList) {
		List<Ad> ads = new ArrayList<>();
		if (adList.getListings() != null) {
			for (Listing listing : adList.getListings()) {
				ads.add(toAd(listing));
			}
		}
		return ads;
	}

	/**
	 * The item id is a letter prefix and a number, e.g. "m1001": the prefix becomes the category
	 * code, the number the ad's id.
	 */
	private Ad toAd(Listing listing) {
		Ad ad = new Ad();
		String itemId = listing.getItemId();
		int prefixLength = 0;
		while (prefixLength < itemId.length() && !Character.isDigit(itemId.charAt(prefixLength))) {
			prefixLength++;
		}
		ad.setCategoryCode(itemId.substring(0, prefixLength));
		ad.setId(Integer.valueOf(itemId.substring(prefixLength)));
		ad.setTitle(listing.getTitle());
		ad.setContent(listing.getDescription());
		ad.setAdUrl(listing.getVipUrl());
		ad.setPrice(priceText(listing.getPriceInfo()));
		ad.setSince(sinceText(listing.getDate()));
		if (listing.getImageUrls() != null && !listing.getImageUrls().isEmpty()) {
			ad.setImageUrl(listing.getImageUrls().get(0));
		}
		Location location = listing.getLocation();
		if (location != null) {
			ad.setPlace(location.getCityName());
			if (location.getDistanceMeters() != null) {
				ad.setDistance(Math.round(location.getDistanceMeters() / 1000.0) + " km");
			}
		}
		return ad;
	}

	/**
	 * An amount reads "€ 1.250,00"; a listing without one shows its price type, e.g. "Bieden".
	 */
	private static String priceText(PriceInfo priceInfo) {
		if (priceInfo == null) {
			return null;
		}
		if (priceInfo.getPriceCents() != null && priceInfo.getPriceCents() > 0) {
			return "\u20ac " + String.format(DUTCH, "%,.2f", priceInfo.getPriceCents() / 100.0);
		}
		return PriceType.fromType(priceInfo.getPriceType()).toString();
	}

	/**
	 * The site's date (yyyy-MM-dd) in the app's pattern, e.g. "03 mei '24"; other text is kept.
	 */
	private static String sinceText(String date) {
		if (date == null) {
			return null;
		}
		try {
			return new SimpleDateFormat("dd MMM ''yy", DUTCH).format(new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).parse(date));
		} catch (ParseException e) {
			return date;
		}
	}
}
