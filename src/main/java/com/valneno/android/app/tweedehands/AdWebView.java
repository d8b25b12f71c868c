/*
 * A WebView subclass with only the layout-inflation constructor and no added behavior.
 */
package com.valneno.android.app.tweedehands;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class AdWebView extends WebView {
	public AdWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
