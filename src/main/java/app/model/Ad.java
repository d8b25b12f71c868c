package app.model;

import java.io.Serializable;

/**
 * Equality, hash code and natural order all rest on the id alone. Two ads with the same id count
 * as the same ad whatever their other fields hold.
 */
public class Ad implements Comparable<Ad>, Serializable {
	private Integer id = null;
	private Integer scId = null;
	/**
	 * The flags start as FALSE rather than null, but the setters accept null, so unboxing a getter
	 * result can still throw.
	 */
	private Boolean hasRead = Boolean.FALSE;
	private Boolean isFavorite = Boolean.FALSE;
	private Boolean notification = Boolean.FALSE;
	private Boolean tracking = Boolean.FALSE;
	private String title = null;
	private String highestBid = null;
	private String place = null;
	private String adUrl = null;
	private String content = null;
	private String imageUrl = null;
	private String price = null;
	private String since = null;
	private String distance = null;
	private String status = null;
	private Integer updateFrequency = null;
	/** The letter before the id in the site's item id; not stored. */
	private String categoryCode = null;

	public Ad() {
	}

	/**
	 * @param place
	 *            the place to set
	 */
	public void setPlace(String place) {
		this.place = place;
	}

	/**
	 * @param notification
	 *            the notification to set
	 */
	public void setNotification(Boolean notification) {
		this.notification = notification;
	}

	/**
	 * @param tracking
	 *            the tracking to set
	 */
	public void setTracking(Boolean tracking) {
		this.tracking = tracking;
	}

	/**
	 * @param imageUrl
	 *            the imageUrl to set
	 */
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	/**
	 * @param price
	 *            the price to set
	 */
	public void setPrice(String price) {
		this.price = price;
	}

	/**
	 * @param scId
	 *            the scId to set
	 */
	public void setScId(Integer scId) {
		this.scId = scId;
	}

	/**
	 * @param since
	 *            the since to set
	 */
	public void setSince(String since) {
		this.since = since;
	}

	/**
	 * @param distance
	 *            the distance to set
	 */
	public void setDistance(String distance) {
		this.distance = distance;
	}

	/**
	 * @param status
	 *            the status to set
	 */
	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * @param updateFrequency
	 *            the updateFrequency to set
	 */
	public void setUpdateFrequency(Integer updateFrequency) {
		this.updateFrequency = updateFrequency;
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
	 * listed, such as 45, keeps " - ". A null updateFrequency throws when the switch unboxes it.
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
	 * @return the title
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * @return the adUrl
	 */
	public String getAdUrl() {
		return adUrl;
	}

	/**
	 * @return the content
	 */
	public String getContent() {
		return content;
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
	 * @return the highestBid
	 */
	public String getHighestBid() {
		// Returns the highestBid field, which is the same field setHighestBid writes.
		return highestBid;
	}

	/**
	 * @return the id
	 */
	public Integer getId() {
		return id;
	}

	/**
	 * @return the place
	 */
	public String getPlace() {
		return place;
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
	 * @return the price
	 */
	public String getPrice() {
		return price;
	}

	/**
	 * @return the scId
	 */
	public Integer getScId() {
		return scId;
	}

	/**
	 * @return the since
	 */
	public String getSince() {
		return since;
	}

	/**
	 * @return the distance
	 */
	public String getDistance() {
		return distance;
	}

	/**
	 * @return the status
	 */
	public String getStatus() {
		return status;
	}

	/**
	 * @return the updateFrequency
	 */
	public Integer getUpdateFrequency() {
		return updateFrequency;
	}

	/**
	 * @return the hasRead
	 */
	public Boolean isHasRead() {
		return hasRead;
	}

	/**
	 * @return the isFavorite
	 */
	public Boolean isFavorite() {
		return isFavorite;
	}

	/**
	 * @return the notification
	 */
	public Boolean isNotification() {
		return notification;
	}

	/**
	 * @return the tracking
	 */
	public Boolean isTracking() {
		return tracking;
	}

	/**
	 * @param title
	 *            the title to set
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * @param adUrl
	 *            the adUrl to set
	 */
	public void setAdUrl(String adUrl) {
		this.adUrl = adUrl;
	}

	/**
	 * @param content
	 *            the content to set
	 */
	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * @param hasRead
	 *            the hasRead to set
	 */
	public void setHasRead(Boolean hasRead) {
		this.hasRead = hasRead;
	}

	/**
	 * @param isFavorite
	 *            the isFavorite to set
	 */
	public void setFavorite(Boolean isFavorite) {
		this.isFavorite = isFavorite;
	}

	/**
	 * @param highestBid
	 *            the highestBid to set
	 */
	public void setHighestBid(String highestBid) {
		this.highestBid = highestBid;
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
