/*
 * SortOption holds two free strings, a sort field and a sort order, set by Jackson or the Builder;
 * nothing limits them to allowed values.
 */
package com.valneno.android.app.tweedehands.mp;

import com.fasterxml.jackson.annotation.JsonProperty;

public class SortOption {
	public String getSortBy() {
		return sortBy;
	}

	@JsonProperty
	private String sortBy;

	public String getSortOrder() {
		return sortOrder;
	}

	@JsonProperty
	private String sortOrder;

	public static class Builder {
		private String sortBy;
		private String sortOrder;

		public Builder() {
		}

		/**
		 * Each call returns a new SortOption; unset values stay null.
		 */
		public SortOption build() {
			SortOption sortOption = new SortOption();
			sortOption.sortBy = this.sortBy;
			sortOption.sortOrder = this.sortOrder;
			return sortOption;
		}

		public Builder withSortBy(String sortBy) {
			this.sortBy = sortBy;
			return this;
		}

		public Builder withSortOrder(String sortOrder) {
			this.sortOrder = sortOrder;
			return this;
		}

	}

}
