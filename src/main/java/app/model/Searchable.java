package app.model;

/**
 * What a search on the site needs from a set of criteria; SearchResultFetcher and
 * SearchLinkBuilder read it.
 */
public interface Searchable {
	String getContains();

	Boolean isHasSearchOnTitleAndDescription();

	String getCategoryId();

	Integer getMinPrice();

	Integer getMaxPrice();

	Integer getDistance();

	String getZipCode();

	SearchFilter getFilter();
}
