package com.valneno.android.app.tweedehands.mp;

import f.p_2;

/**
 * Public fields are filled directly; primitive fields default to 0 or false when absent.
 */
@p_2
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
