package com.valneno.android.app.tweedehands.mp;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A category the search could be narrowed to; no caller reads its fields.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SearchCategoryOption {
}
