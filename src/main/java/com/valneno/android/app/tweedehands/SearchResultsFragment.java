/*
 * Shows the latest stored ads as a gallery of tiles and rebuilds it whenever a search finishes.
 * The fragment joins SearchTask's shared listener list in onCreate and leaves it in onDestroy.
 * Completions arrive on the search's worker thread and are posted to the UI thread, where the
 * gallery is rebuilt from AdDatabase. Tapping a thumbnail reports the ad to the host activity,
 * tapping elsewhere on a tile opens the ad, and a long press opens the activity's context menu
 * with the ad as the view's tag.
 */
package com.valneno.android.app.tweedehands;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.squareup.picasso.Picasso;

import app.model.Ad;
import app.model.SearchCriteria;
import util.AppDefaults;
import util.PriceFormatter;
import util.ShareIntentFactory;
import storage.AdDatabase;

import java.util.List;

public class SearchResultsFragment extends Fragment implements SearchTask.SearchResultListener {

    /**
     * Must be implemented by the host activity, because onActivityCreated casts the activity to
     * this type and any other host throws ClassCastException.
     */
    interface AdSelectionListener {
        void onAdSelected(Ad ad);
    }

    /**
     * Set in onCreate; populateGallery reads from it, so the gallery cannot be built before then.
     */
    private AdDatabase adRepository = null;
    private final PriceFormatter priceFormatter = new PriceFormatter();
    /**
     * Null until onCreateView runs; every refresh path skips the rebuild while it is null.
     */
    private View rootView = null;
    private AdSelectionListener selectionListener = null;

    private String formatHighestBid(Ad a) {
        final StringBuilder builder = new StringBuilder(getString(R.string.highestBid));
        // A null bid, or exactly that fixed text, shows as "-" after the highestBid label; any
        // other bid text is shown unchanged.
        final String bid = a.getHighestBid() == null || a.getHighestBid().equals("Geen biedingen geplaatst.") ? "-" : a.getHighestBid();
        builder.append(bid);
        return builder.toString();
    }

    private void openAd(Ad ad) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        // When openAdInApp is true the ad goes to a share chooser; only when it is false does
        // AdDetailActivity open with the ad in the "ad" extra.
        boolean openInApp = prefs.getBoolean("openAdInApp", AppDefaults.DEFAULT_OPEN_AD_IN_APP);
        if (openInApp) {
            shareAd(ad);
        } else {
            Intent intent = new Intent(getActivity(), AdDetailActivity.class);
            intent.putExtra("ad", ad);
            startActivity(intent);
        }
    }

    private void shareAd(Ad a) {
        String subject = getString(R.string.app_name);

        Intent intent = ShareIntentFactory.createShareIntent(a);
        startActivity(Intent.createChooser(intent, subject));
    }

    private void populateGallery(final View thisView) {
        final LinearLayout layout = (LinearLayout) thisView.findViewById(R.id.id_gallery);
        // Removes old tiles first, so each refresh replaces the gallery instead of adding to it.
        layout.removeAllViews();
        final List<Ad> ads = adRepository.getLatestAds();
        if(ads == null || ads.isEmpty()) {
            // Hides the whole fragment view when there are no ads; a later refresh that finds ads
            // shows it again.
            thisView.setVisibility(View.GONE);
            return;
        }
        thisView.setVisibility(View.VISIBLE);
        thisView.findViewById(R.id.quickViewText).setVisibility(View.VISIBLE);
        int n = 0;
        final int adsSize = ads.size();
        for (n = 0; n < adsSize; n += 1) {
            final Ad ad = ads.get(n);

            // Inflated with attachToRoot false, so the gallery supplies the layout params and the
            // tile is added explicitly at the end of the loop.
            final View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_gallery_image_main, layout, false);
            ImageView thumbView = (ImageView) view.findViewById(R.id.image);
            ImageView favoriteView = (ImageView) view.findViewById(R.id.favorite);
            ImageView trackingView = (ImageView) view.findViewById(R.id.tracking);
            TextView placeView = (TextView) view.findViewById(R.id.place);
            TextView priceView = (TextView) view.findViewById(R.id.price);
            TextView titleView = (TextView) view.findViewById(R.id.title);
            // Picasso loads the image asynchronously and shows noimage until the rounded image
            // arrives.
            Picasso.get().load(ad.getImageUrl()).placeholder(R.drawable.noimage).transform(new RoundedCornerTransformation()).into(thumbView);
            thumbView.setTag(ad);
            thumbView.setOnClickListener( v -> onThumbClick(ad, v) );
            thumbView.setOnLongClickListener( v -> onThumbLongClick(ad, v) );
            // The badge is only ever made visible here; a non-favorite keeps the visibility that
            // the freshly inflated layout sets.
            if(ad.isFavorite()) {
                favoriteView.setVisibility(View.VISIBLE);
            }
            view.setOnClickListener( v -> onAdClick(ad, v) );
            view.setOnLongClickListener( v -> onAdLongClick(ad, v) );
            placeView.setText(ad.getPlace());
            // Tracked ads show their highest bid in place of the asking price, plus the tracking
            // icon.
            if(ad.isTracking()) {
                priceView.setText(formatHighestBid(ad));
                trackingView.setVisibility(View.VISIBLE);
            } else {
                priceView.setText(priceFormatter.format(ad.getPrice()));
                trackingView.setVisibility(View.INVISIBLE);
            }

            titleView.setText(ad.getTitle());
            layout.addView(view);
        }

    }

    private void onThumbClick(Ad ad, View v) {
        selectionListener.onAdSelected(ad);
    }

    private boolean onThumbLongClick(Ad ad, View v) {
        // The tag gives the context-menu code the ad; the view is registered again on every long
        // press.
        v.setTag(ad);
        if (getActivity() != null) {
            getActivity().registerForContextMenu(v);
            getActivity().openContextMenu(v);
        }
        // Returning true consumes the long press, so no click follows it.
        return true;
    }

    private void onAdClick(Ad ad, View v) {
        openAd(ad);
    }

    private boolean onAdLongClick(Ad ad, View v) {
        v.setTag(ad);
        if (getActivity() != null) {
            getActivity().registerForContextMenu(v);
            getActivity().openContextMenu(v);
        }
        return true;
    }

    private void refreshGalleryOnUi() {
        if(rootView != null)
            populateGallery(rootView);
    }

    @Override
    public void onSearchCompleted(int numberOfResults, SearchCriteria searchCriteria) {
        final Activity a = getActivity();
        // A search can finish after the fragment is detached or while its activity is closing; the
        // refresh is then dropped.
        if (a == null || a.isFinishing()) {
            return;
        }
        // Views may only be touched on the UI thread, and this callback runs on the search task's
        // worker thread.
        a.runOnUiThread(() -> refreshGalleryOnUi());
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Done here, not at attach, so the listener is set before the gallery's tiles can be
        // tapped.
        selectionListener = (AdSelectionListener) getActivity();
        if(rootView != null)
            populateGallery(rootView);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adRepository = AdDatabase.getInstance(getContext());
        // The listener list is static and shared by all tasks, so the matching removal in
        // onDestroy stops a destroyed fragment from being called.
        SearchTask.addListener(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_content_main, container, false);
        return rootView;
    }

    @Override
    public void onDestroy() {
        SearchTask.removeListener(this);
        super.onDestroy();
    }

    /**
     * Public way for the host to force a rebuild; it touches views, so it must run on the UI
     * thread.
     */
    public void refreshGallery() {
        if(rootView != null)
            populateGallery(rootView);
    }
}
