/*
 * Model of a search result page with nineteen fields, filled either by Jackson through
 * @JsonProperty on the private fields or by the nested Builder. The Builder collects values with
 * chained with-methods, and build() copies them into a fresh AdList. There are no setters, so
 * after construction the only way to change an AdList is to mutate the lists or nested objects its
 * getters return. Missing values stay null, including every list.
 */
package com.valneno.android.app.tweedehands.mp;

import java.util.List;

import com.fasterxml.jackson.annotation.JsonProperty;

public class AdList {


    @JsonProperty private AttributeHierarchy attributeHierarchy;
    @JsonProperty private List<BottomBlock> bottomBlock;
    @JsonProperty private BroadenedSearch broadenedSearch;
    @JsonProperty private Boolean carFitment;
    @JsonProperty private Categories categories;
    /**
     * Carried through unchanged; nothing here generates or checks it.
     */
    @JsonProperty private String correlationId;
    @JsonProperty private List<Facet> facets;
    @JsonProperty private Boolean hasErrors;
    @JsonProperty private Boolean isSearchBroadened;
    @JsonProperty private Boolean isSearchSaved;
    /**
     * Holds the page's Listing entries; bottomBlock and topBlock are separate lists of their own
     * types.
     */
    @JsonProperty private List<Listing> listings;
    @JsonProperty private String originalQuery;
    @JsonProperty private List<String> relatedSearches;
    @JsonProperty private Long searchCategory;
    @JsonProperty private List<SearchCategoryOption> searchCategoryOptions;
    @JsonProperty private SeoInformation seoInformation;
    @JsonProperty private List<SortOption> sortOptions;
    @JsonProperty private List<TopBlock> topBlock;
    /**
     * Boxed Long that is independent of listings. It may differ from listings.size(), for example
     * 250 against 30 entries, because nothing links the two.
     */
    @JsonProperty private Long totalResultCount;

    public AttributeHierarchy getAttributeHierarchy() {
        return attributeHierarchy;
    }

    public List<BottomBlock> getBottomBlock() {
        return bottomBlock;
    }

    public BroadenedSearch getBroadenedSearch() {
        return broadenedSearch;
    }

    public Boolean getCarFitment() {
        return carFitment;
    }

    public Categories getCategories() {
        return categories;
    }

    public String getCorrelationId() {
        return correlationId;
    }

    public List<Facet> getFacets() {
        return facets;
    }

    /**
     * Boxed, so it is null when absent, and unboxing it then throws NullPointerException.
     */
    public Boolean getHasErrors() {
        return hasErrors;
    }

    public Boolean getIsSearchBroadened() {
        return isSearchBroadened;
    }

    public Boolean getIsSearchSaved() {
        return isSearchSaved;
    }

    /**
     * Returns the stored list itself: changes made through it alter this AdList, and it is null
     * when never set.
     */
    public List<Listing> getListings() {
        return listings;
    }

    public String getOriginalQuery() {
        return originalQuery;
    }

    public List<String> getRelatedSearches() {
        return relatedSearches;
    }

    public Long getSearchCategory() {
        return searchCategory;
    }

    public List<SearchCategoryOption> getSearchCategoryOptions() {
        return searchCategoryOptions;
    }

    public SeoInformation getSeoInformation() {
        return seoInformation;
    }

    public List<SortOption> getSortOptions() {
        return sortOptions;
    }

    public List<TopBlock> getTopBlock() {
        return topBlock;
    }

    public Long getTotalResultCount() {
        return totalResultCount;
    }

    /**
     * Fluent builder whose fields mirror AdList's one for one. Each with-method overwrites its
     * field and returns this so calls chain, and any field left unset is null in the result.
     */
    public static class Builder {
        private AttributeHierarchy attributeHierarchy;
        private List<BottomBlock> bottomBlock;
        private BroadenedSearch broadenedSearch;
        private Boolean carFitment;
        private Categories categories;
        private String correlationId;
        private List<Facet> facets;
        private Boolean hasErrors;
        private Boolean isSearchBroadened;
        private Boolean isSearchSaved;
        private List<Listing> listings;
        private String originalQuery;
        private List<String> relatedSearches;
        private Long searchCategory;
        private List<SearchCategoryOption> searchCategoryOptions;
        private SeoInformation seoInformation;
        private List<SortOption> sortOptions;
        private List<TopBlock> topBlock;
        private Long totalResultCount;

        /**
         * A later call replaces an earlier one; the last value set before build() wins.
         */
        public Builder withAttributeHierarchy(AttributeHierarchy attributeHierarchy) {
            this.attributeHierarchy = attributeHierarchy;
            return this;
        }

        public Builder withBottomBlock(List<BottomBlock> bottomBlock) {
            this.bottomBlock = bottomBlock;
            return this;
        }

        public Builder withBroadenedSearch(BroadenedSearch broadenedSearch) {
            this.broadenedSearch = broadenedSearch;
            return this;
        }

        public Builder withCarFitment(Boolean carFitment) {
            this.carFitment = carFitment;
            return this;
        }

        public Builder withCategories(Categories categories) {
            this.categories = categories;
            return this;
        }

        public Builder withCorrelationId(String correlationId) {
            this.correlationId = correlationId;
            return this;
        }

        public Builder withFacets(List<Facet> facets) {
            this.facets = facets;
            return this;
        }

        public Builder withHasErrors(Boolean hasErrors) {
            this.hasErrors = hasErrors;
            return this;
        }

        public Builder withIsSearchBroadened(Boolean isSearchBroadened) {
            this.isSearchBroadened = isSearchBroadened;
            return this;
        }

        public Builder withIsSearchSaved(Boolean isSearchSaved) {
            this.isSearchSaved = isSearchSaved;
            return this;
        }

        /**
         * Stores the caller's list reference without copying it, so the built AdList and the
         * caller share the list.
         */
        public Builder withListings(List<Listing> listings) {
            this.listings = listings;
            return this;
        }

        public Builder withOriginalQuery(String originalQuery) {
            this.originalQuery = originalQuery;
            return this;
        }

        public Builder withRelatedSearches(List<String> relatedSearches) {
            this.relatedSearches = relatedSearches;
            return this;
        }

        public Builder withSearchCategory(Long searchCategory) {
            this.searchCategory = searchCategory;
            return this;
        }

        public Builder withSearchCategoryOptions(List<SearchCategoryOption> searchCategoryOptions) {
            this.searchCategoryOptions = searchCategoryOptions;
            return this;
        }

        public Builder withSeoInformation(SeoInformation seoInformation) {
            this.seoInformation = seoInformation;
            return this;
        }

        public Builder withSortOptions(List<SortOption> sortOptions) {
            this.sortOptions = sortOptions;
            return this;
        }

        public Builder withTopBlock(List<TopBlock> topBlock) {
            this.topBlock = topBlock;
            return this;
        }

        public Builder withTotalResultCount(Long totalResultCount) {
            this.totalResultCount = totalResultCount;
            return this;
        }

        /**
         * Creates a new AdList on each call and copies every field, so one builder can produce
         * several instances. Those instances share any list or nested-object references, so
         * mutating one shows in the others. The direct assignments work because the nested class
         * can reach AdList's private fields.
         */
        public AdList build() {
            AdList _value = new AdList();
            // Each assignment is an independent reference copy, so their order does not matter.
            _value.attributeHierarchy = this.attributeHierarchy;
            _value.bottomBlock = this.bottomBlock;
            _value.broadenedSearch = this.broadenedSearch;
            _value.carFitment = this.carFitment;
            _value.categories = this.categories;
            _value.correlationId = this.correlationId;
            _value.facets = this.facets;
            _value.hasErrors = this.hasErrors;
            _value.isSearchBroadened = this.isSearchBroadened;
            _value.isSearchSaved = this.isSearchSaved;
            _value.listings = this.listings;
            _value.originalQuery = this.originalQuery;
            _value.relatedSearches = this.relatedSearches;
            _value.searchCategory = this.searchCategory;
            _value.searchCategoryOptions = this.searchCategoryOptions;
            _value.seoInformation = this.seoInformation;
            _value.sortOptions = this.sortOptions;
            _value.topBlock = this.topBlock;
            _value.totalResultCount = this.totalResultCount;
            return _value;
        }
    }
}
