package app.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class CategoryList implements Serializable {
    private final TreeMap<Integer, Category> categories = new TreeMap<Integer, Category>();

    /**
     * A key that is already present has its category replaced. A null key throws.
     */
    public void put(Integer key, Category category) {
	categories.put(key, category);
    }

    /**
     * Returns a new list in ascending key order, the order in which TreeMap keeps its keys.
     */
    public List<Category> getAll() {
	List<Category> list = new ArrayList<Category>(categories.values());

	return list;
    }

    public Category get(Integer key) {
	return categories.get(key);
    }
}
