/*
 * Public fields bound directly by Jackson, with unknown JSON keys skipped. Missing lists stay
 * null, while missing ints and booleans default to 0 and false.
 */
package com.valneno.android.app.tweedehands.mp;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Facet {
    public ArrayList<AttributeGroup> attributeGroup;
    public ArrayList<Category> categories;
    public int categoryId;
    public int id;
    public String key;
    public String label;
    public boolean singleSelect;
    public String type;
}
