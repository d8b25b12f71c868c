/*
 * Shows subscription offers in a RecyclerView, one row per PurchaseState, with title, description,
 * price and buttons. Rows read the product details kept in each state. Button clicks go to a
 * SubscriptionListener: buy (or change, when already purchased) sends the row's state, and cancel
 * sends nothing.
 */
package com.valneno.android.app.tweedehands;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.ProductDetails;

import app.model.PurchaseState;

import java.util.ArrayList;
import java.util.List;

public class SubscriptionAdapter extends RecyclerView.Adapter<SubscriptionAdapter.SubscriptionViewHolder> {
    private final List<PurchaseState> items = new ArrayList<>();

    private final SubscriptionListener listener;

    public static class SubscriptionViewHolder extends RecyclerView.ViewHolder {
        Button buyButton;
        Button cancelButton;
        TextView descriptionView;
        TextView priceView;
        TextView titleView;

        public SubscriptionViewHolder(View itemView) {
            super(itemView);
            buyButton = itemView.findViewById(R.id.buy);
            cancelButton = itemView.findViewById(R.id.cancel);
            descriptionView = itemView.findViewById(R.id.description);
            priceView = itemView.findViewById(R.id.price);
            titleView = itemView.findViewById(R.id.title);
        }
    }

    public SubscriptionAdapter(List<PurchaseState> items, SubscriptionListener listener) {
        // The items are copied into this adapter's own list, so later changes to the caller's list
        // do not reach it.
        this.items.addAll(items);
        this.listener = listener;
    }

    /**
     * Uses only the first pricing phase: its formatted price, then a fixed tax suffix and a slash,
     * then a period label. The billing period is an ISO 8601 duration, so P3M picks the
     * three-month label, and anything else, such as P1M, picks the monthly one.
     */
    private String buildPriceText(ProductDetails.SubscriptionOfferDetails offerDetails) {
        String price = offerDetails.getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice() + "(ex BTW)/";
        price += offerDetails.getPricingPhases().getPricingPhaseList().get(0).getBillingPeriod().equals("P3M") ? "3 maanden" : "maand";

        return price;
    }

    private void onSubscribeClicked(PurchaseState subscription, View view) {
        this.listener.onSubscribe(subscription);
    }

    private void onCancelClicked(View view) {
        this.listener.onCancel();
    }

    @Override
    public void onBindViewHolder(@NonNull SubscriptionViewHolder holder, int position) {
        final PurchaseState subscription = items.get(position);
        holder.buyButton.setText(subscription.isPurchased() ? R.string.change : R.string.subscribe);
        holder.buyButton.setOnClickListener(v -> onSubscribeClicked(subscription, v));

        // Only purchased rows make the cancel button visible and give it a click handler; other
        // rows leave its visibility and handler as they are.
        if (subscription.isPurchased()) {
            holder.cancelButton.setVisibility(View.VISIBLE);
            holder.cancelButton.setOnClickListener(v -> onCancelClicked(v));
        }

        holder.descriptionView.setText(subscription.getBillingResult().getDescription());
        // Expects at least one subscription offer, and the first offer is the one shown.
        holder.priceView.setText(buildPriceText(subscription.getBillingResult().getSubscriptionOfferDetails().get(0)));
        holder.titleView.setText(subscription.getBillingResult().getTitle());
    }

    @NonNull
    @Override
    public SubscriptionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View parentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.subscription_list_content, parent, false);
        SubscriptionViewHolder viewHolder = new SubscriptionViewHolder(parentView);

        return viewHolder;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    interface SubscriptionListener {
        void onSubscribe(PurchaseState subscription);

        void onCancel();
    }
}
