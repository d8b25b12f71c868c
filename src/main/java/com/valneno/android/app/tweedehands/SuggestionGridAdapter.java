/*
 * Feeds a RecyclerView grid of product suggestions; each cell shows the product's last image, the
 * price of its first offer and its title. The products are copied into the adapter's own list at
 * construction and never changed afterwards, so positions stay stable. Tapping a thumbnail wraps
 * the product's first URL in a partner click-through URL and opens it with an ACTION_VIEW intent
 * through the stored context.
 */
package com.valneno.android.app.tweedehands;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valneno.android.app.tweedehands.bol.MediaEntry;
import com.valneno.android.app.tweedehands.bol.Offer;
import com.valneno.android.app.tweedehands.bol.Product;
import com.squareup.picasso.Picasso;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SuggestionGridAdapter extends RecyclerView.Adapter<SuggestionGridAdapter.SuggestionViewHolder> {

    private final List<Product> products = new ArrayList<>();
    private Context context;

    public SuggestionGridAdapter(Context context, final List<Product> products) {
        this.context = context;
        this.products.addAll(products);
    }

    /**
     * Takes the last image in the list; with no images it returns null, and Picasso then shows
     * only the placeholder.
     */
    private String lastImageUrl(Product p) {
        if(p.getImages() == null || p.getImages().isEmpty()) {
            return null;
        }
        MediaEntry mediaItem = p.getImages().get(p.getImages().size() - 1);
        return mediaItem.getUrl();
    }

    /**
     * Returns null when the offer data or its list is missing or the list is empty, which leaves
     * the price text blank.
     */
    private String formatPrice(final Product product) {
        if(product.getOfferData() == null || product.getOfferData().getOffers() == null) {
            return null;
        }
        final List<Offer> offers = product.getOfferData().getOffers();
        if(offers.isEmpty()) {
            return null;
        }
        final Offer offer = offers.get(0);
        // Only the first offer counts; a price of 12.5 shows as "€ 12.50", with the default
        // locale's decimal separator.
        return String.format(Locale.getDefault(), "\u20ac %.2f", offer.getPrice());
    }

    private void bindThumbnail(ImageView view, final Product product) {
        final String url = lastImageUrl(product);
        Picasso.get().load(url).placeholder(R.drawable.noimage).into(view);
        view.setBackgroundResource(R.color.colorGalleryBackground);
        // A fresh listener is set on every bind, because a recycled holder must point at its
        // current product.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A product without URLs has no page to open.
                if (product.getUrls().isEmpty()) {
                    return;
                }
                // Placeholder {0} takes the product's first URL, encoded, and {1} its id.
                final String clickUrlPattern = "http://partnerprogramma.bol.com/click/click?p=1&t=url&s=PARTNER_SITE_ID&url={0}&f=API&subid={1}&name=AdvertentieCheckerPro";
                MessageFormat mf = new MessageFormat(clickUrlPattern);
                // Uri.encode keeps the target URL's own ? and & characters from splitting the
                // outer query string.
                String clickUrl = mf.format(new Object[]{ Uri.encode(product.getUrls().get(0).getValue()), product.getId() });
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(clickUrl));
                context.startActivity(intent);
            }
        });
    }

    @Override
    public void onBindViewHolder(@NonNull SuggestionViewHolder holder, int position) {
        Product product = products.get(position);
        final String priceAsString = formatPrice(product);
        holder.infoView.setText(priceAsString);
        holder.titleView.setText(product.getTitle());
        bindThumbnail(holder.thumbnailView, product);
    }

    @NonNull
    @Override
    public SuggestionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated without attaching, because RecyclerView adds the view itself.
        return new SuggestionViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.suggestion_grid_content, parent, false));
    }

    @Override
    public int getItemCount() {
        return products.size();
    }

    /**
     * Looks up the cell's views once per inflated layout, so binding does not search the view tree
     * again.
     */
    public class SuggestionViewHolder extends RecyclerView.ViewHolder {

        ImageView thumbnailView;
        View itemLayout;
        TextView titleView;
        TextView infoView;

        public SuggestionViewHolder(View view) {
            super(view);
            thumbnailView = (ImageView) view.findViewById(R.id.thumbnail);
            itemLayout = view.findViewById(R.id.itemLayout);
            infoView = (TextView) view.findViewById(R.id.info);
            titleView = (TextView) view.findViewById(R.id.title);
        }
    }
}
