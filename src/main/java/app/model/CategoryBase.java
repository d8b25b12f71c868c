package app.model;

import java.io.Serializable;

public abstract class CategoryBase implements Comparable<Category>, Serializable {

    private int id = 0;
    private String name = null;

    /**
     * Orders by name only, so two entries with the same name compare as 0 even when their ids
     * differ. A null name on either side throws.
     */
    public int compareTo(Category o) {
	return this.name.compareTo(o.getName());
    }

    /**
     * @return the id
     */
    public int getId() {
	return id;
    }

    /**
     * @return the name
     */
    public String getName() {
	return name;
    }

    /**
     * @param id
     *            the id to set
     */
    public void setId(int id) {
	this.id = id;
    }

    /**
     * @param name
     *            the name to set
     */
    public void setName(String name) {
	this.name = name;
    }

    @Override
    public String toString() {
	return name;
    }
}
