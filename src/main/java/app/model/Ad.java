package app.model;

import java.io.Serializable;

/**
 * Equality, hash code and natural order all rest on the id alone. Two ads with the same id count
 * as the same ad whatever their other fields hold.
 */
public class Ad implements Comparable<Ad>, Serializable {
	private Integer id = null;
	private Integer position = null;
	/**
	 * The flags start as FALSE rather than null, but the setters accept null, so unboxing a getter
	 * result can still throw.
	 */
	private Boolean isNew = Boolean.FALSE;
	private Boolean isFavorite = Boolean.FALSE;
	private Boolean flagM = Boolean.FALSE;
	private Boolean flagN = Boolean.FALSE;
	private String title = null;
	private String price = null;
	private String location = null;
	private String category = null;
	private String subcategory = null;
	private String imageUrl = null;
	private String description = null;
	private String date = null;
	private String seller = null;
	private String phone = null;
	private Integer interval = null;
	/** The letter before the id in the site's item id; not stored. */
	private String categoryCode = null;

	public Ad() {
	}

	/**
	 * @param location
	 *            the location to set
	 */
	public void setPlace(String location) {
		this.location = location;
	}

	/**
	 * @param flagM
	 *            the flagM to set
	 */
	public void setNotification(Boolean flagM) {
		this.flagM = flagM;
	}

	/**
	 * @param flagN
	 *            the flagN to set
	 */
	public void setTracking(Boolean flagN) {
		this.flagN = flagN;
	}

	/**
	 * @param imageUrl
	 *            the imageUrl to set
	 */
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	/**
	 * @param description
	 *            the description to set
	 */
	public void setPrice(String description) {
		this.description = description;
	}

	/**
	 * @param position
	 *            the position to set
	 */
	public void setScId(Integer position) {
		this.position = position;
	}

	/**
	 * @param date
	 *            the date to set
	 */
	public void setSince(String date) {
		this.date = date;
	}

	/**
	 * @param seller
	 *            the seller to set
	 */
	public void setDistance(String seller) {
		this.seller = seller;
	}

	/**
	 * @param phone
	 *            the phone to set
	 */
	public void setStatus(String phone) {
		this.phone = phone;
	}

	/**
	 * @param interval
	 *            the interval to set
	 */
	public void setUpdateFrequency(Integer interval) {
		this.interval = interval;
	}

	/**
	 * Natural order is by id. If either id is null this throws, because Integer.compareTo cannot
	 * take or unbox null.
	 */
	public int compareTo(Ad o) {
		return this.id.compareTo(o.getId());
	}

	/**
	 * Turns a minute count into a short label: 120 gives " 2h" and 1440 gives " 1d". Any value not
	 * listed, such as 45, keeps " - ". A null interval throws when the switch unboxes it.
	 */
	public String getIntervalLabel() {
		String label = " - ";

		switch (interval) {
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
	 * @return the title
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * @return the category
	 */
	public String getAdUrl() {
		return category;
	}

	/**
	 * @return the subcategory
	 */
	public String getContent() {
		return subcategory;
	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Comparing exact classes means an instance of a subclass is never equal to a plain Ad.
		if (getClass() != obj.getClass())
			return false;
		Ad other = (Ad) obj;
		// Two ads whose ids are both null are equal to each other.
		if (id == null) {
			if (other.id != null)
				return false;
		} else if (!id.equals(other.id))
			return false;
		return true;
	}

	/**
	 * @return the subcategoryName
	 */
	public String getHighestBid() {
		// Returns the price field, which is the same field setHighestBid writes.
		return price;
	}

	/**
	 * @return the id
	 */
	public Integer getId() {
		return id;
	}

	/**
	 * @return the location
	 */
	public String getPlace() {
		return location;
	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Only the id feeds the hash, which keeps it consistent with equals. For example, id 5
		// gives 31 * 1 + 5 = 36, and a null id gives 31.
		result = prime * result + ((id == null) ? 0 : id.hashCode());
		return result;
	}

	/**
	 * @return the imageUrl
	 */
	public String getImageUrl() {
		return imageUrl;
	}

	/**
	 * @return the description
	 */
	public String getPrice() {
		return description;
	}

	/**
	 * @return the position
	 */
	public Integer getScId() {
		return position;
	}

	/**
	 * @return the date
	 */
	public String getSince() {
		return date;
	}

	/**
	 * @return the seller
	 */
	public String getDistance() {
		return seller;
	}

	/**
	 * @return the phone
	 */
	public String getStatus() {
		return phone;
	}

	/**
	 * @return the interval
	 */
	public Integer getUpdateFrequency() {
		return interval;
	}

	/**
	 * @return the isNew
	 */
	public Boolean isHasRead() {
		return isNew;
	}

	/**
	 * @return the isFavorite
	 */
	public Boolean isFavorite() {
		return isFavorite;
	}

	/**
	 * @return the flagM
	 */
	public Boolean isNotification() {
		return flagM;
	}

	/**
	 * @return the flagN
	 */
	public Boolean isTracking() {
		return flagN;
	}

	/**
	 * @param title
	 *            the title to set
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * @param category
	 *            the category to set
	 */
	public void setAdUrl(String category) {
		this.category = category;
	}

	/**
	 * @param subcategory
	 *            the subcategory to set
	 */
	public void setContent(String subcategory) {
		this.subcategory = subcategory;
	}

	/**
	 * @param isNew
	 *            the isNew to set
	 */
	public void setHasRead(Boolean isNew) {
		this.isNew = isNew;
	}

	/**
	 * @param isFavorite
	 *            the isFavorite to set
	 */
	public void setFavorite(Boolean isFavorite) {
		this.isFavorite = isFavorite;
	}

	/**
	 * @param price
	 *            the price to set
	 */
	public void setHighestBid(String price) {
		this.price = price;
	}

	/**
	 * @param id
	 *            the id to set
	 */
	public void setId(Integer id) {
		this.id = id;
	}

	public String getCategoryCode() {
		return categoryCode;
	}

	public void setCategoryCode(String categoryCode) {
		this.categoryCode = categoryCode;
	}
}
