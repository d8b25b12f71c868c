/*
 * Adds a count, a label and a growing list of subcategories to the id and name inherited from
 * CategoryBase, so ordering and toString still go by name.
 */
package app.model;

import java.util.ArrayList;
import java.util.List;

public class Category extends CategoryBase {

    private String label = null;
    /** The number of ads in this category; 0 greys the category out. */
    private int count = 0;
    /**
     * The getter returns this same list, so changes made through it change this category.
     */
    private final List<Subcategory> subcategories = new ArrayList<Subcategory>();

    public void addSubcategory(Subcategory subcategory) {
	subcategories.add(subcategory);
    }

    public List<Subcategory> getSubcategories() {
	return subcategories;
    }

    public int getCount() {
	return count;
    }

    public void setCount(int count) {
	this.count = count;
    }
}
