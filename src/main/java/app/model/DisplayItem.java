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
	public ItemType getType() {
		return origin;
	}

	/**
	 * @return the categoryId
	 */
	public Integer getId() {
		return categoryId;
	}

	/**
	 * @param query the query to set
	 */
	public void setTitle(String query) {
		this.query = query;
	}

	/**
	 * @param origin the origin to set
	 */
	public void setType(ItemType origin) {
		this.origin = origin;
	}

	/**
	 * @param categoryId the categoryId to set
	 */
	public void setId(Integer categoryId) {
		this.categoryId = categoryId;
	}
	
	
}
