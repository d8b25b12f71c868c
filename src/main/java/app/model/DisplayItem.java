package app.model;

import java.io.Serializable;

/**
 * The type field marks an entry as AD or SEARCHCRITERIA and starts null, as do title and
 * id. The page field starts at 0 and has no setter.
 */
public class DisplayItem implements Serializable {
	private String title=null;
	private int page=0;
	private Integer id = null;
	private ItemType type = null;
	
	public enum ItemType {AD,SEARCHCRITERIA};

	/**
	 * @return the type
	 */
	public ItemType getType() {
		return type;
	}

	/**
	 * @return the id
	 */
	public Integer getId() {
		return id;
	}

	/**
	 * @param title the title to set
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * @param type the type to set
	 */
	public void setType(ItemType type) {
		this.type = type;
	}

	/**
	 * @param id the id to set
	 */
	public void setId(Integer id) {
		this.id = id;
	}
	
	
}
