package app.model;

import java.io.Serializable;

/**
 * The origin field marks an entry as AD or SEARCHCRITERIA and starts null, as do query and
 * categoryId. The page field starts at 0 and has no setter.
 */
public class DisplayItem implements Serializable {
	private String query=null;
	private int page=0;
	private Integer categoryId = null;
	private ItemType origin = null;
	
	public enum ItemType {AD,SEARCHCRITERIA};

	/**
	 * @return the origin
	 */
	public ItemType getOrigin() {
		return origin;
	}

	/**
	 * @return the categoryId
	 */
	public Integer getCategoryId() {
		return categoryId;
	}

	/**
	 * @param query the query to set
	 */
	public void setQuery(String query) {
		this.query = query;
	}

	/**
	 * @param origin the origin to set
	 */
	public void setOrigin(ItemType origin) {
		this.origin = origin;
	}

	/**
	 * @param categoryId the categoryId to set
	 */
	public void setCategoryId(Integer categoryId) {
		this.categoryId = categoryId;
	}
	
	
}
