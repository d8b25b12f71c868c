/*
 * Shows a mixed list of saved ads and saved search criteria, each given as a DisplayItem holding a
 * type and a database id. On every bind the row's entity is read from AdDatabase by that id, so
 * rows reflect the stored state at bind time. Ad rows show place, highest bid, thumbnail and
 * favorite or tracking icons, and criteria rows show an unread-ad count and notification state.
 * Taps go to the activity when it implements NotificationListener, and long clicks grey the row
 * and start the ad or criteria action mode.
 */
package com.valneno.android.app.tweedehands;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import storage.AdDatabase;

import app.model.Ad;
import app.model.DisplayItem;
import app.model.SearchCriteria;

import util.AppDefaults;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

public class NotificationsAdapter extends RecyclerView.Adapter<NotificationsAdapter.NotificationViewHolder> {

    private final List<DisplayItem> notifications = new ArrayList<>();
    private final Activity activity;
    private final AdDatabase repository;
    private NotificationListener listener = null;

    public NotificationsAdapter(Activity activity, List<DisplayItem> displayItems) {
        this.activity = activity;
        // The given items are copied into notifications, so later changes to the caller's list are
        // not seen.
        notifications.addAll(displayItems);
        if (activity instanceof NotificationListener) {
            listener = (NotificationListener) activity;
        }

        repository = AdDatabase.getInstance(this.activity);
    }

    private void bindAd(Integer id, NotificationViewHolder viewHolder, int position) {
        Ad ad = repository.getAd(id);
        // Picasso shows the noimage drawable until the thumbnail loads.
        Picasso.get().load(ad.getImageUrl()).placeholder(R.drawable.noimage).into(viewHolder.thumbnail);
        bindAdDetails(viewHolder, ad);
        bindAdListeners(viewHolder, ad, position);
    }

    private void bindSearchCriteria(Integer id, NotificationViewHolder viewHolder) {
        SearchCriteria searchCriteria = repository.getSearchCriteria(id);
        // The long count is narrowed to int for the message.
        long notificationCount = repository.countUnreadAds(searchCriteria.getId());

        // Both branches set the icon and typeface, so a recycled row never keeps the other
        // criteria's notification look.
        if (searchCriteria.isNotificationEnabled()) {
            viewHolder.thumbnail.setBackgroundResource(R.drawable.notification_enabled48x48);
            viewHolder.title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        } else {
            viewHolder.thumbnail.setBackgroundResource(R.drawable.notification_disabled48x48);
            viewHolder.title.setTypeface(Typeface.DEFAULT);
        }

        bindSearchCriteriaDetails(viewHolder, searchCriteria, (int) notificationCount);
        bindSearchCriteriaListeners(viewHolder, searchCriteria);
    }

    private void onAdClick(Ad ad, View view) {
        if (listener != null) {
            listener.onAdClick(ad);
        }
    }

    private void onAdFavoriteClick(Ad ad, View view) {
        if (listener != null) {
            listener.onAdFavoriteClick(ad);
        }
    }

    private boolean onAdLongClick(NotificationViewHolder holder, Ad ad, int position, View view) {
        holder.itemLayout.setBackgroundColor(Color.GRAY);
        // The activity must implement AdActionModeCallback.AdActionListener, otherwise the cast
        // throws ClassCastException.
        activity.startActionMode(new AdActionModeCallback((AdActionModeCallback.AdActionListener) activity, ad, position));
        return true;
    }

    private void onSearchCriteriaClick(SearchCriteria searchCriteria, View view) {
        if (listener != null) {
            listener.onSearchCriteriaClick(searchCriteria);
        }
    }

    private boolean onSearchCriteriaLongClick(NotificationViewHolder holder,
                                              SearchCriteria searchCriteria, Boolean showSuggestion, View view) {
        holder.itemLayout.setBackgroundColor(Color.GRAY);
        // The activity must implement CriteriaActionModeCallback.ActionListener;
        // onActionModeClosed receives -1 for criteria rows.
        activity.startActionMode(new CriteriaActionModeCallback((CriteriaActionModeCallback.ActionListener) activity, searchCriteria, showSuggestion, -1));

        return true;
    }

    private void bindAdListeners(NotificationViewHolder holder, Ad ad, int position) {
        // On an ad row a tap on the thumbnail goes to onAdClick, while a tap anywhere else on the
        // row goes to onAdFavoriteClick.
        holder.thumbnail.setOnClickListener(view -> onAdClick(ad, view));
        holder.itemLayout.setOnClickListener(view -> onAdFavoriteClick(ad, view));
        holder.itemLayout.setOnLongClickListener(view -> onAdLongClick(holder, ad, position, view));
    }

    private void bindSearchCriteriaListeners(NotificationViewHolder holder, SearchCriteria searchCriteria) {
        Boolean showSuggestion =
                PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("showSuggestions", AppDefaults.DEFAULT_SHOW_SUGGESTIONS);

        holder.itemLayout.setOnClickListener(view -> onSearchCriteriaClick(searchCriteria, view));
        holder.itemLayout.setOnLongClickListener(view -> onSearchCriteriaLongClick(holder, searchCriteria, showSuggestion, view));
    }

    private void bindAdDetails(NotificationViewHolder holder, Ad ad) {
        // A null highest bid is shown as the no-bids text; place "Gent" with bid "5" gives "Gent |
        // 5".
        holder.info.setText(String.format("%s | %s", ad.getPlace(), ad.getHighestBid() == null ? "Geen biedingen geplaatst." : ad.getHighestBid()));
        holder.title.setText(ad.getTitle());

        // Icons are only made visible here; onViewRecycled hides them.
        if (ad.isFavorite()) {
            holder.favoriteIcon.setVisibility(View.VISIBLE);
        }

        if (ad.isTracking()) {
            holder.trackingIcon.setVisibility(View.VISIBLE);
        }
    }

    private void bindSearchCriteriaDetails(NotificationViewHolder holder, SearchCriteria searchCriteria, int notificationCount) {
        String stringFormat = activity.getString(R.string.notificationSearchCriteria);
        // The count fills the {0} argument of the notificationSearchCriteria pattern, so a count
        // of 3 shows as 3 in the title; single quotes in that pattern act as MessageFormat
        // quoting.
        String notificationMessage = MessageFormat.format(stringFormat, notificationCount);

        holder.info.setText(String.format("%s | %s", searchCriteria.getContains(), searchCriteria.getDisplayName()));
        holder.title.setText(notificationMessage);
    }

    /**
     * Neither addItems nor clear calls a notify method, so the RecyclerView only redraws once the
     * caller notifies the adapter.
     */
    public void addItems(List<DisplayItem> items) {
        notifications.addAll(items);
    }

    @Override
    public int getItemCount() {
        return notifications.size();
    }

    @Override
    public int getItemViewType(int position) {
        // AD rows are type 0 and every other type is 1, though onCreateViewHolder inflates the
        // same layout for both.
        return !notifications.get(position).getType().equals(DisplayItem.ItemType.AD) ? 1 : 0;
    }

    public void clear() {
        notifications.clear();
    }

    @Override
    public void onBindViewHolder(@NonNull NotificationViewHolder viewHolder, int position) {
        DisplayItem item = notifications.get(position);

        // Types other than AD and SEARCHCRITERIA bind nothing.
        switch (item.getType()) {
            case AD:
                bindAd(item.getId(), viewHolder, position);
                break;
            case SEARCHCRITERIA:
                bindSearchCriteria(item.getId(), viewHolder);
                break;
        }
    }

    @Override
    @NonNull
    public NotificationViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int type) {
        return new NotificationViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.notifications_list_content, parent, false));
    }

    @Override
    public void onViewRecycled(@NonNull NotificationViewHolder viewHolder) {
        viewHolder.itemLayout.setBackgroundColor(activity.getResources().getColor(R.color.backgroundColor, activity.getTheme()));

        // The null checks let rows whose layout lacks these icons be recycled.
        if (viewHolder.favoriteIcon != null) {
            viewHolder.favoriteIcon.setVisibility(View.INVISIBLE);
        }

        if (viewHolder.trackingIcon != null) {
            viewHolder.trackingIcon.setVisibility(View.INVISIBLE);
        }

        super.onViewRecycled(viewHolder);
    }

    interface NotificationListener {

        void onAdClick(Ad ad);

        void onAdFavoriteClick(Ad ad);

        void onSearchCriteriaClick(SearchCriteria searchCriteria);
    }

    static class NotificationViewHolder extends RecyclerView.ViewHolder {

        ImageView favoriteIcon;
        ImageView thumbnail;
        ImageView trackingIcon;
        View itemLayout;
        TextView info;
        TextView title;

        NotificationViewHolder(View root) {
            super(root);
            favoriteIcon = root.findViewById(R.id.favorite);
            thumbnail = root.findViewById(R.id.thumbnail);
            trackingIcon = root.findViewById(R.id.tracking);
            itemLayout = root.findViewById(R.id.itemLayout);
            info = root.findViewById(R.id.info);
            title = root.findViewById(R.id.title);
        }
    }
}
