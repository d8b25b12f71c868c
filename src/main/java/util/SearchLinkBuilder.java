package util;

import android.net.Uri;

import app.model.SearchFilter;
import app.model.Searchable;

import com.valneno.android.app.tweedehands.mp.AttributeGroup;

import java.util.List;
import java.util.Map;

/**
 * Turns search criteria into the site's search link. The same link, with paging, is the request
 * SearchResultFetcher sends.
 */
public class SearchLinkBuilder {
	/**
	 * The site's base URL, from the system property tweedehands.site.url; the only place it is
	 * read.
	 */
	public static String siteUrl() {
		return System.getProperty("tweedehands.site.url", "http://localhost:8080");
	}

	/**
	 * The link of the search's first page, paid ads included.
	 */
	public String build(Searchable criteria, int pageSize) {
		return build(criteria, 1, pageSize, true);
	}

	/**
	 * Page numbers start at 1. Filter values of one facet key are sent as one attribute
	 * parameter each, written key:value.
	 */
	public String build(Searchable criteria, int page, int pageSize, boolean paidAds) {
		Uri.Builder uri = Uri.parse(siteUrl()).buildUpon().appendPath("search");
		add(uri, "query", criteria.getContains());
		if (Boolean.TRUE.equals(criteria.isHasSearchOnTitleAndDescription())) {
			add(uri, "titleAndDescription", true);
		}
		add(uri, "categoryId", criteria.getCategoryId());
		add(uri, "priceFrom", criteria.getMinPrice());
		add(uri, "priceTo", criteria.getMaxPrice());
		add(uri, "distance", criteria.getDistance());
		add(uri, "postcode", criteria.getZipCode());
		SearchFilter filter = criteria.getFilter();
		if (filter != null && filter.getAttributes() != null) {
			for (Map.Entry<String, List<AttributeGroup>> entry : filter.getAttributes().entrySet()) {
				if (entry.getValue() != null) {
					for (AttributeGroup group : entry.getValue()) {
						add(uri, "attribute", entry.getKey() + ":" + group.attributeValueKey);
					}
				}
			}
		}
		add(uri, "paidAds", paidAds);
		add(uri, "offset", (page - 1) * pageSize);
		add(uri, "limit", pageSize);
		return uri.build().toString();
	}

	/**
	 * Leaves out null and empty values.
	 */
	private static void add(Uri.Builder uri, String name, Object value) {
		if (value != null && !value.toString().isEmpty()) {
			uri.appendQueryParameter(name, value.toString());
		}
	}
}
