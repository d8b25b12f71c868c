/*
 * Shows a list of ads in a RecyclerView, keeping them in a SortedList whose order comes from an
 * optional comparator and a sort direction given at construction. Each bind looks the ad up in
 * AdDatabase to copy its favorite and tracking flags and show their icons. It also builds a
 * one-line summary of price or highest bid, place and distance, and loads the thumbnail with
 * Picasso. Taps go to the hosting activity when it implements AdClickListener, and long clicks
 * grey the row and start an ad action mode. Subclasses supply only the row layout, and the static
 * create methods pick the subclass from a ViewStyle.
 */
package com.valneno.android.app.tweedehands;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SortedList;

import com.squareup.picasso.Picasso;

import storage.AdDatabase;

import app.model.Ad;
import app.model.AdFilterCallback;
import app.model.ViewStyle;

import util.PriceFormatter;

import java.util.Comparator;
import java.util.List;

public abstract class AdListAdapter extends RecyclerView.Adapter<AdListAdapter.AdViewHolder> {

    /**
     * Formats the asking price for rows whose ad is not tracked.
     */
    private final PriceFormatter priceFormatter = new PriceFormatter();
    private Activity activity = null;
    private AdDatabase repository = null;
    private AdClickListener listener = null;
    /**
     * Both stay unset when the two-argument constructor is used, so compare then returns 0 for
     * every pair and no sort key applies.
     */
    private Comparator<Ad> comparator = null;
    private AdFilterCallback sortOrder = AdFilterCallback.NONE;

    /**
     * SortedList reports each insert, removal, move and change through this callback, which
     * forwards it to the matching RecyclerView notify call so only the affected rows are redrawn.
     */
    private final SortedList<Ad> items = new SortedList<>(Ad.class, new SortedList.Callback<Ad>() {
        @Override
        public int compare(Ad a, Ad b) {

            if (comparator == null) {
                return 0;
            } else {
                // Only ASCENDING keeps the comparator's order; any other value, NONE included,
                // swaps the arguments. For a price comparator with prices 5 and 10, ASCENDING puts
                // 5 first, and any other value puts 10 first.
                return sortOrder.equals(AdFilterCallback.ASCENDING) ? comparator.compare(a, b) :
                        comparator.compare(b, a);
            }
        }

        @Override
        public void onInserted(int position, int count) {
            notifyItemRangeInserted(position, count);
        }

        @Override
        public void onRemoved(int position, int count) {
            notifyItemRangeRemoved(position, count);
        }

        @Override
        public void onMoved(int fromPosition, int toPosition) {
            notifyItemMoved(fromPosition, toPosition);
        }

        @Override
        public void onChanged(int position, int count) {
            notifyItemRangeChanged(position, count);
        }

        @Override
        public boolean areContentsTheSame(Ad oldItem, Ad newItem) {
            return sortOrder.equals(AdFilterCallback.ASCENDING) ? oldItem.equals(newItem) :
                    newItem.equals(oldItem);
        }

        @Override
        public boolean areItemsTheSame(Ad item1, Ad item2) {
            // Two ads count as the same item when their ids are equal, so item1's id must not be
            // null.
            return item1.getId().equals(item2.getId());
        }
    });

    public AdListAdapter(Activity context, List<Ad> adsToAdd) {
        init(context, adsToAdd);
    }

    public AdListAdapter(Activity context, List<Ad> adsToAdd, Comparator<Ad> comparator, AdFilterCallback sortOrder) {
        this.comparator = comparator;
        this.sortOrder = sortOrder;
        init(context, adsToAdd);
    }

    public static AdListAdapter create(Activity activity, List<Ad> items, ViewStyle viewStyle) {
        return ResultsViewFactory.createAdapter(viewStyle, activity, items);
    }

    public static AdListAdapter create(Activity activity, List<Ad> items, Comparator<Ad> comparator, AdFilterCallback sortOrder, ViewStyle viewStyle) {
        return ResultsViewFactory.createSortedAdapter(viewStyle, activity, items, comparator, sortOrder);
    }

    private void init(Activity context, List<Ad> adsToAdd) {

        // Ads are added before the activity and repository are set; a null or empty list leaves
        // the list empty.
        if (adsToAdd != null && !adsToAdd.isEmpty()) {
            items.addAll(adsToAdd);
        }

        this.activity = context;
        // When the activity does not implement AdClickListener, taps on rows do nothing.
        if (context instanceof AdClickListener) {
            listener = (AdClickListener) context;
        }

        repository = AdDatabase.getInstance(this.activity);
    }

    private void bindItem(AdViewHolder viewHolder, final int position) {
        Ad ad = items.get(position);

        // Favorite and tracking flags come from the stored copy and are written onto the listed ad
        // only when true, so buildDescription below sees the tracking state. Icons are only ever
        // made visible here, and onViewRecycled hides them again.
        if (repository.adExists(ad)) {
            Ad dbAd = repository.getAd(ad.getId());

            if (dbAd.isFavorite()) {
                ad.setFavorite(dbAd.isFavorite());
                viewHolder.favoriteIcon.setVisibility(View.VISIBLE);
            }

            if (dbAd.isTracking()) {
                ad.setTracking(dbAd.isTracking());
                viewHolder.trackingIcon.setVisibility(View.VISIBLE);
            }
        }

        String description = buildDescription(ad);

        viewHolder.info.setText(description);
        viewHolder.title.setText(ad.getTitle());
        Picasso.get().load(ad.getImageUrl()).placeholder(R.drawable.noimage).into(viewHolder.thumbnail);
        viewHolder.itemLayout.setOnClickListener(view -> onItemClick(ad, view));
        // The position captured for the long click is the one at bind time.
        viewHolder.itemLayout.setOnLongClickListener(view -> onItemLongClick(viewHolder, ad, position, view));
    }

    private String buildDescription(Ad ad) {
        StringBuilder builder = new StringBuilder();
        String body;

        // A tracked ad shows the highest-bid label followed by the bid, and any other ad shows its
        // formatted price. A non-tracked ad in "Gent" with no distance reads "<price> | Gent | -".
        if (ad.isTracking()) {
            builder.append(activity.getString(R.string.highestBid));
            body = getBidText(ad);
        } else {
            body = priceFormatter.format(ad.getPrice());
        }

        builder.append(body).append(" | ").append(ad.getPlace()).append(" | ")
                .append(ad.getDistance() == null ? "-" : ad.getDistance());

        return builder.toString();
    }

    private String getBidText(Ad ad) {
        // A null bid and the exact no-bids text both show as "-".
        if (ad.getHighestBid() != null && !ad.getHighestBid().equals("Geen biedingen geplaatst.")) {
            return ad.getHighestBid();
        }
        return "-";
    }

    private void onItemClick(Ad ad, View view) {
        if (listener != null) {
            listener.onItemClick(ad);
        }
    }

    private boolean onItemLongClick(AdViewHolder holder, Ad ad, int position, View view) {
        holder.itemLayout.setBackgroundColor(Color.GRAY);
        // The hosting activity must implement AdActionModeCallback.AdActionListener, otherwise
        // this cast throws ClassCastException.
        activity.startActionMode(new AdActionModeCallback((AdActionModeCallback.AdActionListener) activity, ad, position));
        return true;
    }

    protected abstract int getLayoutResId();

    public void addItems(List<Ad> adsToAdd) {

        if (adsToAdd != null) {
            // Batching merges the per-ad callbacks into fewer notifications; a null list is
            // ignored.
            items.beginBatchedUpdates();

            for (Ad ad : adsToAdd) {
                items.add(ad);
            }

            items.endBatchedUpdates();
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull AdViewHolder viewHolder, int position) {
        bindItem(viewHolder, position);
    }

    @Override
    @NonNull
    public AdViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int type) {
        // The subclass layout must contain every view AdViewHolder looks up by id, with itemLayout
        // being a LinearLayout.
        return new AdViewHolder(LayoutInflater.from(parent.getContext()).inflate(this.getLayoutResId(), parent, false));
    }

    @Override
    public void onViewRecycled(@NonNull AdViewHolder viewHolder) {
        // Undoes the grey background from a long click and the icons bindItem may have shown,
        // since a reused row would otherwise keep them.
        viewHolder.itemLayout.setBackgroundColor(activity.getResources().getColor(R.color.backgroundColor, activity.getTheme()));
        viewHolder.favoriteIcon.setVisibility(View.INVISIBLE);
        viewHolder.trackingIcon.setVisibility(View.INVISIBLE);
        super.onViewRecycled(viewHolder);
    }

    interface AdClickListener {
        void onItemClick(Ad ad);
    }

    static class AdViewHolder extends RecyclerView.ViewHolder {
        ImageView favoriteIcon;
        TextView info;
        LinearLayout itemLayout;
        TextView title;
        ImageView thumbnail;
        ImageView trackingIcon;

        AdViewHolder(View view) {
            super(view);
            favoriteIcon = view.findViewById(R.id.favorite);
            info = view.findViewById(R.id.info);
            itemLayout = view.findViewById(R.id.itemLayout);
            title = view.findViewById(R.id.title);
            thumbnail = view.findViewById(R.id.thumbnail);
            trackingIcon = view.findViewById(R.id.tracking);
        }
    }
}
