package app.model;

import java.io.Serializable;

/**
 * Every field is null until it is set, so callers reading numberOfResults as an int must check for null
 * first. The id field has a setter and no getter.
 */
public class ListItem implements Serializable {
	private Integer id = null;
	private String scName = null;
	private Integer numberOfResults = null;
	private String time = null;

	public ListItem() {
	}

	/**
	 * @return the numberOfResults
	 */
	public Integer getNumberOfResults() {
		return numberOfResults;
	}

	/**
	 * @return the scName
	 */
	public String getScName() {
		return scName;
	}

	/**
	 * @return the time
	 */
	public String getTime() {
		return time;
	}

	/**
	 * @param id
	 *            the id to set
	 */
	public void setId(Integer id) {
		this.id = id;
	}

	/**
	 * @param numberOfResults
	 *            the numberOfResults to set
	 */
	public void setNumberOfResults(Integer numberOfResults) {
		this.numberOfResults = numberOfResults;
	}

	/**
	 * @param scName
	 *            the scName to set
	 */
	public void setScName(String scName) {
		this.scName = scName;
	}

	/**
	 * @param time
	 *            the time to set
	 */
	public void setTime(String time) {
		this.time = time;
	}
}
