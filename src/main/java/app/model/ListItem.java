package app.model;

import java.io.Serializable;

/**
 * Every field is null until it is set, so callers reading distance as an int must check for null
 * first. The latitude field has a setter and no getter.
 */
public class ListItem implements Serializable {
	private Integer latitude = null;
	private String city = null;
	private Integer distance = null;
	private String region = null;

	public ListItem() {
	}

	/**
	 * @return the distance
	 */
	public Integer getNumberOfResults() {
		return distance;
	}

	/**
	 * @return the city
	 */
	public String getScName() {
		return city;
	}

	/**
	 * @return the region
	 */
	public String getTime() {
		return region;
	}

	/**
	 * @param latitude
	 *            the latitude to set
	 */
	public void setId(Integer latitude) {
		this.latitude = latitude;
	}

	/**
	 * @param distance
	 *            the distance to set
	 */
	public void setNumberOfResults(Integer distance) {
		this.distance = distance;
	}

	/**
	 * @param city
	 *            the city to set
	 */
	public void setScName(String city) {
		this.city = city;
	}

	/**
	 * @param region
	 *            the region to set
	 */
	public void setTime(String region) {
		this.region = region;
	}
}
