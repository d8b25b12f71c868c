/*
 * Shows one ad's page in a web view and offers to hand the ad over to an external app. The ad
 * arrives as a serializable "ad" argument in onCreate, and the web view is built in onCreateView.
 * The page load and its progress dialog start in onActivityCreated, which relies on both earlier
 * steps. The web client closes the dialog once the page finishes. It also sends intent links to
 * the same hand-over that the toolbar action uses.
 */
package com.valneno.android.app.tweedehands;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.model.Ad;

public class AdDetailFragment extends Fragment {
    private Ad ad = null;
	private ProgressDialog loadingDialog = null;
    private AdWebView webView = null;

    private void shareAd() {
        // The intent is limited to one package, so the chooser offers only that app; without an ad
        // the intent carries no data.
        Intent shareIntent = new Intent(Intent.ACTION_VIEW);
        shareIntent.setPackage("be.tweedehands.m");
        if (ad != null) {
            String categoryCode = ad.getCategoryCode();
            if (categoryCode == null || categoryCode.isEmpty()) {
                categoryCode = "m";
            }

            // Category code and id are joined without a separator, so code m and id 123 give the
            // segment m123 followed by a slash.
            String url = "tweedehands://advertisements/" + categoryCode + ad.getId() + "/";
            shareIntent.setData(Uri.parse(url));
        }

        startActivity(Intent.createChooser(shareIntent, getString(R.string.app_name)));
    }

    private static boolean requestFocusOnTouch(View v, MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP) {
            if (!v.hasFocus()) {
                v.requestFocus();
            }
        }
        // Returning false leaves the touch unconsumed, so the web view still scrolls and follows
        // links after it takes focus.
        return false;
    }

    protected void loadAdUrl(String url) {
		// The dialog is indeterminate and cancelable, and it is dismissed in onPageFinished or in
		// onDestroy.
		this.loadingDialog = ProgressDialog.show(this.getActivity(), this.getText(R.string.loading), this.getText(R.string.pleaseWait), true, true);
        this.webView.loadUrl(url);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        if (this.ad != null && this.ad.getAdUrl() != null) {
            this.loadAdUrl(this.ad.getAdUrl());
        }

        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle arguments = getArguments();
        if (arguments != null && arguments.containsKey("ad")) {
            this.ad = (Ad)arguments.getSerializable("ad");
            // The title is set only while the fragment is attached, because getActivity is null
            // otherwise.
            if (getHost() != null) {
                getActivity().setTitle(this.ad.getTitle());
            }

        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.addetailfragment_toolbar, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.ad_detail, container, false);

        this.webView = (rootView.findViewById(R.id.webAd));
		this.webView.getSettings().setBuiltInZoomControls(false);
        this.webView.getSettings().setJavaScriptEnabled(true);
		this.webView.getSettings().setLoadWithOverviewMode(true);
		this.webView.getSettings().setUseWideViewPort(true);
        this.webView.setWebViewClient(new AdDetailWebClient());
        this.webView.setOnTouchListener((v, event) -> requestFocusOnTouch(v, event));

		this.setHasOptionsMenu(true);

        return rootView;
    }

	@Override
    public void onDestroy() {
        super.onDestroy();

        // Closes a dialog that is still showing when the fragment goes away, for example when the
        // page never finished loading.
        if (this.loadingDialog != null) {
            this.loadingDialog.dismiss();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.open:
                shareAd();
                return true;
            default:
                return super.onOptionsItemSelected(menuItem);
        }
    }

    private class AdDetailWebClient extends WebViewClient {

        /**
         * Is called after the page finished loading. If the loading dialog is visible it is dismissed.
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }

            super.onPageFinished(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Links whose URL begins with "intent" open the hand-over chooser instead of loading.
            // Returning false lets the web view load all other URLs itself.
            if (url != null && url.startsWith("intent")) {
                shareAd();
                return true;
            }

            return false;
        }
    }
}
