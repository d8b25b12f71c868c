package app.model;

import android.util.SparseArray;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CategoryList implements Serializable {
    private final SparseArray<Category> categories = new SparseArray<Category>();

    /**
     * A key that is already present has its category replaced. A null key throws when it is
     * unboxed.
     */
    public void put(Integer key, Category category) {
	categories.put(key, category);
    }

    /**
     * Returns a new list in ascending key order, the order in which SparseArray keeps its keys.
     */
    public List<Category> getAll() {
	List<Category> list = new ArrayList<Category>();

	for (int x = 0; x < categories.size(); x++) {
	    list.add(categories.valueAt(x));
	}

	return list;
    }

    public Category get(Integer key) {
	return categories.get(key);
    }
}
