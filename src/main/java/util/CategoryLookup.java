package util;

import android.content.Context;

import app.model.Category;
import app.model.CategoryBase;
import app.model.Subcategory;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.valneno.android.app.tweedehands.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The site's categories, read once from the data file that ships with the app
 * (res/raw/categories.json: main categories, each with its ad count and subcategories).
 */
public final class CategoryLookup {
	private static CategoryLookup instance = null;

	private final List<Category> categories = new ArrayList<>();

	private CategoryLookup(Context context) {
		try (InputStream in = context.getResources().openRawResource(R.raw.categories)) {
			for (JsonNode main : new ObjectMapper().readTree(in)) {
				Category category = new Category();
				category.setId(main.get("id").asInt());
				category.setName(main.get("name").asText());
				category.setCount(main.path("count").asInt());
				for (JsonNode sub : main.path("subcategories")) {
					Subcategory subcategory = new Subcategory();
					subcategory.setId(sub.get("id").asInt());
					subcategory.setName(sub.get("name").asText());
					category.addSubcategory(subcategory);
				}
				categories.add(category);
			}
		} catch (IOException e) {
			throw new IllegalStateException("res/raw/categories.json", e);
		}
	}

	public static synchronized CategoryLookup getInstance(Context context) {
		if (instance == null) {
			instance = new CategoryLookup(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * The main categories in file order, in a new list the caller may sort.
	 */
	public List<Category> getCategories() {
		return new ArrayList<>(categories);
	}

	/**
	 * The main category with this id, or null.
	 */
	public Category getCategory(int id) {
		for (Category category : categories) {
			if (category.getId() == id) {
				return category;
			}
		}
		return null;
	}

	/**
	 * The name of a main category or subcategory, or null for an unknown id.
	 */
	public String getCategoryName(int id) {
		Category category = getCategory(id);
		if (category != null) {
			return category.getName();
		}
		Category parent = findParentCategory(id);
		if (parent != null) {
			for (Subcategory subcategory : parent.getSubcategories()) {
				if (subcategory.getId() == id) {
					return subcategory.getName();
				}
			}
		}
		return null;
	}

	/**
	 * The main category holding the subcategory with this id; null for a main category or an
	 * unknown id.
	 */
	public Category findParentCategory(int id) {
		for (Category category : categories) {
			for (CategoryBase subcategory : category.getSubcategories()) {
				if (subcategory.getId() == id) {
					return category;
				}
			}
		}
		return null;
	}
}
