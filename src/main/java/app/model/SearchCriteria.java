package app.model;

import java.io.Serializable;

/**
 * Holds search parameters. Every field is null until it is set, except the two flags, which
 * start FALSE. Prices, region, city, maxAge and distance are Integer values; the texts (name,
 * contains, categoryId, zipCode, place) are strings.
 */
public class SearchCriteria implements Searchable, Serializable {
	private Integer id = null;
	private String categoryId = null;
	private String contains = null;
	private Integer maxPrice = null;
	private SearchFilter filter = null;
	/**
	 * Both flags default to FALSE, yet their setters accept null. Callers that unbox
	 * isHasSearchOnTitleAndDescription or isNotificationEnabled therefore need a non-null value.
	 */
	private Boolean notificationEnabled = Boolean.FALSE;
	private Boolean hasSearchOnTitleAndDescription = Boolean.FALSE;
	private Integer distance = null;
	private Integer region = null;
	private Integer city = null;
	private String name = null;
	private Integer minPrice = null;
	private Integer maxAge = null;
	private String place = null;
	/**
	 * The updateFrequency is a count of minutes, going by the labels in getIntervalLabel, where 60 maps
	 * to " 1h".
	 */
	private Integer updateFrequency = null;
	private String zipCode = null;

	public SearchCriteria() {
	}

	/**
	 * @param minPrice
	 *            the minPrice to set
	 */
	public void setMinPrice(Integer minPrice) {
		this.minPrice = minPrice;
	}

	/**
	 * @param distance
	 *            the distance to set
	 */
	public void setDistance(Integer distance) {
		this.distance = distance;
	}

	/**
	 * @param name
	 *            the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @param updateFrequency
	 *            the updateFrequency to set
	 */
	public void setUpdateFrequency(Integer updateFrequency) {
		this.updateFrequency = updateFrequency;
	}

	/**
	 * @param zipCode
	 *            the zipCode to set
	 */
	public void setZipCode(String zipCode) {
		this.zipCode = zipCode;
	}

	/**
	 * Uses the same mapping as Ad.getIntervalLabel, and the two must be changed together. For
	 * example, 360 gives " 6h" and 45 gives " - ". The updateFrequency starts null, so calling this
	 * before setUpdateFrequency throws when the switch unboxes it.
	 */
	public String getIntervalLabel() {
		String label = " - ";

		switch (updateFrequency) {
			case 15:
				label = " 15m";
				break;
			case 30:
				label = " 30m";
				break;
			case 60:
				label = " 1h";
				break;
			case 120:
				label = " 2h";
				break;
			case 240:
				label = " 4h";
				break;
			case 360:
				label = " 6h";
				break;
			case 720:
				label = " 12h";
				break;
			case 1440:
				label = " 1d";
				break;
		}

		return label;
	}

	/**
	 * @return the categoryId
	 */
	public String getCategoryId() {
		return categoryId;
	}

	/**
	 * @return the contains
	 */
	public String getContains() {
		return contains;
	}

	/**
	 * @return the maxPrice
	 */
	public Integer getMaxPrice() {
		return maxPrice;
	}

	/**
	 * @return the filter
	 */
	public SearchFilter getFilter() {
		return filter;
	}

	/**
	 * @return the id
	 */
	public Integer getId() {
		return id;
	}

	/**
	 * @return the region
	 */
	public Integer getRegion() {
		return region;
	}

	/**
	 * @return the city
	 */
	public Integer getCity() {
		return city;
	}

	/**
	 * @return the maxAge
	 */
	public Integer getMaxAge() {
		return maxAge;
	}

	/**
	 * @return the minPrice
	 */
	public Integer getMinPrice() {
		return minPrice;
	}

	/**
	 * @return the distance
	 */
	public Integer getDistance() {
		return distance;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @return the updateFrequency
	 */
	public Integer getUpdateFrequency() {
		return updateFrequency;
	}

	/**
	 * @return the zipCode
	 */
	public String getZipCode() {
		return zipCode;
	}

	/**
	 * @return the notificationEnabled
	 */
	public Boolean isNotificationEnabled() {
		return notificationEnabled;
	}

	/**
	 * @return the hasSearchOnTitleAndDescription
	 */
	public Boolean isHasSearchOnTitleAndDescription() {
		return hasSearchOnTitleAndDescription;
	}

	/**
	 * @param categoryId
	 *            the categoryId to set
	 */
	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	/**
	 * @param contains
	 *            the contains to set
	 */
	public void setContains(String contains) {
		this.contains = contains;
	}

	/**
	 * @param maxPrice
	 *            the maxPrice to set
	 */
	public void setMaxPrice(Integer maxPrice) {
		this.maxPrice = maxPrice;
	}

	/**
	 * @param filter
	 *            the filter to set
	 */
	public void setFilter(SearchFilter filter) {
		this.filter = filter;
	}

	/**
	 * @param notificationEnabled
	 *            the notificationEnabled to set
	 */
	public void setNotificationEnabled(Boolean notificationEnabled) {
		this.notificationEnabled = notificationEnabled;
	}

	/**
	 * @param hasSearchOnTitleAndDescription
	 *            the hasSearchOnTitleAndDescription to set
	 */
	public void setHasSearchOnTitleAndDescription(Boolean hasSearchOnTitleAndDescription) {
		this.hasSearchOnTitleAndDescription = hasSearchOnTitleAndDescription;
	}

	/**
	 * @param id
	 *            the id to set
	 */
	public void setId(Integer id) {
		this.id = id;
	}

	/**
	 * @param region
	 *            the region to set
	 */
	public void setRegion(Integer region) {
		this.region = region;
	}

	/**
	 * @param city
	 *            the city to set
	 */
	public void setCity(Integer city) {
		this.city = city;
	}

	/**
	 * @param maxAge
	 *            the maxAge to set
	 */
	public void setMaxAge(Integer maxAge) {
		this.maxAge = maxAge;
	}

	public String getPlace() {
		return place;
	}

	public void setPlace(String place) {
		this.place = place;
	}

	/**
	 * @return the name, or the search text when the search has no name yet
	 */
	public String getDisplayName() {
		return name == null || name.isEmpty() ? contains : name;
	}
}
