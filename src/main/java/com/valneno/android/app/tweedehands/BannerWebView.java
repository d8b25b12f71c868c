/*
 * A WebView that loads a page from the app's assets, named by the assetPath XML attribute, as soon
 * as a layout constructs it. JavaScript and wide viewport are on, and built-in zoom controls are
 * off.
 */
package com.valneno.android.app.tweedehands;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.webkit.WebView;

public class BannerWebView extends WebView {
	private String assetPath = null;

	public BannerWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		readAttributes(context, attrs);
		setupWebView();
	}

	private void readAttributes(Context context, AttributeSet attrs) {
		TypedArray styledAttrs = context.obtainStyledAttributes(attrs, R.styleable.BannerWebView, 0, 0);
		if(styledAttrs != null) {
			// If the attribute is unset, assetPath stays null.
			assetPath = styledAttrs.getString(R.styleable.BannerWebView_assetPath);
			styledAttrs.recycle();
		}
	}
	private void setupWebView() {
		getSettings().setUseWideViewPort(true);
		getSettings().setBuiltInZoomControls(false);
		getSettings().setJavaScriptEnabled(true);
		String url = "file:///android_asset/" + assetPath;
		loadUrl(url);
	}

}
