package service;

import app.model.SearchCriteria;

/**
 * The criteria suggestions fall back to when no saved search gives a keyword: a search for
 * DEFAULT_QUERY in every category.
 */
public class DefaultCriteriaProvider {
	public static final String DEFAULT_QUERY = "cadeau";

	public SearchCriteria create() {
		SearchCriteria criteria = new SearchCriteria();
		criteria.setContains(DEFAULT_QUERY);
		return criteria;
	}
}
