/*
 * SeoInformation holds three page text strings: a meta description, a meta title and a main
 * heading title. Jackson fills them through the annotated fields, or the Builder gathers them and
 * build() copies them into a new instance.
 */
package com.valneno.android.app.tweedehands.mp;

import com.fasterxml.jackson.annotation.JsonProperty;

public class SeoInformation {
	public String getMetaDescription() {
		return metaDescription;
	}

	@JsonProperty
	private String metaDescription;

	public String getMetaTitle() {
		return metaTitle;
	}

	@JsonProperty
	private String metaTitle;

	public String getPageTitleH1() {
		return pageTitleH1;
	}

	@JsonProperty
	private String pageTitleH1;

	public static class Builder {
		private String metaDescription;
		private String metaTitle;
		private String pageTitleH1;

		public Builder() {
		}

		/**
		 * Values are copied unchanged, without trimming or length checks; any unset field stays
		 * null.
		 */
		public SeoInformation build() {
			SeoInformation seoInformation = new SeoInformation();
			seoInformation.metaDescription = this.metaDescription;
			seoInformation.metaTitle = this.metaTitle;
			seoInformation.pageTitleH1 = this.pageTitleH1;
			return seoInformation;
		}

		public Builder withMetaDescription(String metaDescription) {
			this.metaDescription = metaDescription;
			return this;
		}

		public Builder withMetaTitle(String metaTitle) {
			this.metaTitle = metaTitle;
			return this;
		}

		public Builder withPageTitleH1(String pageTitleH1) {
			this.pageTitleH1 = pageTitleH1;
			return this;
		}

	}

}
