/*
 * Jackson binds the public fields directly, and ignoreUnknown skips JSON keys with no matching
 * field instead of failing; absent primitive fields stay 0 or false.
 */
package com.valneno.android.app.tweedehands.mp;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Category {
    public boolean dominant;
    public int histogramCount;
    public int id;
    public boolean isValuableForSeo;
    public String key;
    public String label;
    public int parentId;
    public Object parentKey;
    public boolean selected;
}
