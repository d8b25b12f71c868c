/*
 * Connects to the Play Billing client on construction and, once setup finishes, asks
 * asynchronously for the user's subscription purchases. The answer arrives in onPurchasesUpdated,
 * which keeps the list only on response code 0 and then tells the listener. Until then
 * hasActivePurchase returns false, so callers should wait for onPurchasesReady before asking about
 * a SKU.
 */
package com.valneno.android.app.tweedehands;

import android.content.Context;

import androidx.annotation.NonNull;

import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.PurchasesUpdatedListener;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import java.util.List;

public class PurchaseChecker implements PurchasesUpdatedListener {

    private final BillingClient billingClient;
    /**
     * Fired each time a successful purchase list has been stored.
     */
    interface PurchaseListener {
        void onPurchasesReady();
    }
    private List<Purchase> purchases;
    private final PurchaseListener listener;

    public PurchaseChecker(Context context, PurchaseListener listener) {
        this.listener = listener;
        billingClient = BillingClient.newBuilder(context)
                .enablePendingPurchases()
                .setListener(PurchaseChecker::handlePurchasesUpdated)
                .build();

        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                // Runs after setup whatever its result; "subs" limits the query to subscriptions.
                billingClient.queryPurchasesAsync("subs", PurchaseChecker.this::onPurchasesUpdated);
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Nothing to do on disconnect
            }
        });
    }

    /**
     * Returns false when no list has arrived or it is empty. Example: if two purchases list the
     * sku, the first purchased and the second not, the result is false.
     */
    public boolean hasActivePurchase(String sku) {
        if (purchases == null || purchases.isEmpty()) {
            return false;
        }
        // The last purchase containing the sku decides the result
        boolean active = false;
        for (Purchase purchase : purchases) {
            if (purchase.getSkus().contains(sku)) {
                // 1: purchased
                active = purchase.getPurchaseState() == 1;
            }
        }
        return active;
    }

    private static void handlePurchasesUpdated(BillingResult billingResult, List purchases) {

    }

    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @NonNull List<Purchase> purchases) {
        // Any other code keeps the previous list and does not notify the listener.
        if (billingResult.getResponseCode() == 0) {
            this.purchases = purchases;
            listener.onPurchasesReady();
        }
    }
}
