/*
 * Fills a suggestions area of its window with products that match a saved search. On each draw it
 * checks the showSuggestions preference and either hides the area or looks up the stored search
 * criteria. In the second case it strips the query to a limited character set and runs a product
 * search. The search callback then adds a gallery of product tiles, each with an image, price and
 * title, or hides the area when no result arrives. Subclasses choose the gallery and tile layouts
 * and which saved criteria to use.
 */
package com.valneno.android.app.tweedehands;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import storage.AdDatabase;

import com.valneno.android.app.tweedehands.bol.Offer;
import com.valneno.android.app.tweedehands.bol.Product;
import com.valneno.android.app.tweedehands.bol.SearchApiExecutor;
import com.valneno.android.app.tweedehands.bol.SearchResults;
import com.squareup.picasso.Picasso;

import app.model.SearchCriteria;
import service.DefaultCriteriaProvider;

import java.text.MessageFormat;
import java.util.List;
import java.util.Locale;

public abstract class SuggestionsView extends View {

    private final AdDatabase adDatabase;

    public SuggestionsView(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
        adDatabase = AdDatabase.getInstance(ctx);
    }

    /**
     * Returns the last image in the list; null when the product has no
     * images.
     */
    private String getLastImageUrl(Product product) {
        if (product.getImages() == null || product.getImages().isEmpty()) {
            return null;
        }

        // With three images, this returns the one at index 2.
        return product.getImages().get(product.getImages().size() - 1).getUrl();
    }


    private String formatPrice(Product rootItem) {
        if (rootItem.getOfferData() == null || rootItem.getOfferData().getOffers() == null) {
            return null;
        }

        List<Offer> offers = rootItem.getOfferData().getOffers();
        if (offers.isEmpty()) {
            return null;
        }

        // Only the first offer is priced, with two decimals in the device locale, so 12.5 shows as
        // € 12.50 in an English locale and € 12,50 in a Dutch one.
        Offer offer = offers.get(0);
        return String.format(Locale.getDefault(), "€ %.2f", offer.getPrice());
    }

    private void addResultsGallery(RelativeLayout layout, SearchResults rootItem) {
        LinearLayout gallery = (LinearLayout) getLayoutInflater().inflate(getGalleryLayoutId(), layout, false);
        // Tiles go into the inner container with id id_gallery. The whole gallery is added to the
        // layout even when there are no products.
        LinearLayout workLayout = (LinearLayout) gallery.findViewById(R.id.id_gallery);

        List<Product> items = rootItem.getProducts();
        if (items != null && !items.isEmpty()) {
            for (int i=0; i<items.size(); i++) {
                Product entry = items.get(i);
                View galleryItem = getLayoutInflater().inflate(getItemLayoutId(), workLayout, false);

                ImageView image = (ImageView) galleryItem.findViewById(R.id.image);
                TextView price = (TextView) galleryItem.findViewById(R.id.price);
                TextView title = (TextView) galleryItem.findViewById(R.id.title);

                loadImage(image, entry);

                price.setText(formatPrice(entry));
                title.setText(entry.getTitle());

                workLayout.addView(galleryItem);
            }
        }

        layout.addView(gallery);
    }

    protected abstract int getGalleryLayoutId();

    protected abstract int getItemLayoutId();

    private void loadImage(ImageView image, final Product entry) {
        // The tile shows the product's last image, with a placeholder while it loads, and a click
        // opens the product link.
        Picasso.get().load(getLastImageUrl(entry)).placeholder(R.drawable.noimage).into(image);
        image.setBackgroundResource(R.color.colorGalleryBackground);
        image.setOnClickListener(v -> openProductLink(entry, v));
    }

    private void loadSuggestions(View root) {
        SearchCriteria criteria = adDatabase.getSearchCriteria(getSearchCriteriaId());
        // Saved criteria without a query fall back to the defaults, so getContains below is not null
        // for stored entries.
        if (criteria == null || criteria.getContains() == null) {
            criteria = new DefaultCriteriaProvider().create();
        }

        RelativeLayout suggestionsLayout = (RelativeLayout) root.findViewById(R.id.suggestionsLayout);
        // Earlier suggestions are cleared before each search, so a new gallery is not added beside
        // an old one.
        suggestionsLayout.removeAllViews();

        SearchApiExecutor executor = new SearchApiExecutor(rootItem -> showResults(suggestionsLayout, rootItem));
        // Everything except letters, digits, spaces and + - _ . is removed, so a query like red
        // bike (new)! becomes red bike new.
        executor.execute(criteria.getContains().replaceAll("[^a-zA-Z0-9 \\+\\-\\_\\.]", ""));
    }

    private LayoutInflater getLayoutInflater() {
        return LayoutInflater.from(getContext());
    }

    protected abstract int getSearchCriteriaId();

    private void openProductLink(Product product, View v) {
        // Uses the first product URL, encoded; a product without URLs has no page to open.
        if (product.getUrls().isEmpty()) {
            return;
        }
        // The product's first URL is encoded into the url parameter, and the product id fills
        // subid.
        String url = MessageFormat.format("http://partnerprogramma.bol.com/click/click?p=1&t=url&s=PARTNER_SITE_ID&url={0}&f=API&subid={1}&name=AdvertentieCheckerPro", Uri.encode(product.getUrls().get(0).getValue()), product.getId());
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        getContext().startActivity(intent);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Suggestions default to on when the preference was never set; turning them off hides the
        // whole area.
        if (PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean("showSuggestions", true)) {
        loadSuggestions(getRootView());
        } else {
            getRootView().findViewById(R.id.suggestionsLayout).setVisibility(GONE);
        }
    }

    private void showResults(RelativeLayout suggestionsLayout, SearchResults rootItem) {
        // A null result hides the area, while a non-null result with no products still gets an
        // empty gallery.
        if (rootItem != null) {
            addResultsGallery(suggestionsLayout, rootItem);
        } else {
            suggestionsLayout.setVisibility(GONE);
        }
    }
}
