package com.valneno.android.app.tweedehands;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryPurchasesParams;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.BillingClient;

import app.model.PurchaseState;

import util.SignatureVerifier;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Lists the subscription products and starts purchase or change flows. The overrides
 * onQueryPurchasesResponse, onProductDetailsResponse and onPurchasesUpdated receive the callbacks:
 * the first caches the purchases before it requests product details, the second stores the
 * details and rebuilds the list, and the third handles purchase updates.
 */
public class SubscriptionListActivity
        extends AppCompatActivity
        implements SubscriptionAdapter.SubscriptionListener,
                   PurchasesUpdatedListener,
                   PurchasesResponseListener,
                   ProductDetailsResponseListener
{
    /**
     * Decoded once when the class loads. isValidSignature turns these bytes back into a String on
     * every check.
     */
    private static final byte[]                verificationKey       = Base64.decode( "TUlJQklqQU5CZ2txaGtpRzl3MEJBUUVGQUFPQ0FROEFNSUlCQ2dLQ0FRRUFtaUFyWXBidlg4RTk2ZzBsTmpZWU5KK3NYT1BtTlREaVBmYzNEa1pVTFlXQjJTYzAzWHNob1ArTmFyT1ZhME1WbWJBVzZlbnlGNHlKUzk0NytaQ0I1WGFhbFRvMWx2OFFWWklRWGlNNlJlNlRacUlHdnR4ZUYrUnZUVjc3Szc1LzV6dkNZaGowNE0wTldpS0J6STRSaEJrVzJjbEMwUVZUaGxBcE5XN1VKcERTWDdIZExEOGpIRmRZM21ScVJ3WEY3SjBYTWJZZUh4UmdlRWxyVmljTXg1TmRTeEw4MUY4ZVZoYmtHNllvb2NGUzBxM0dlTmRWdk9pVUNucnZMZmQ3RjRCbWwrL1hqcUpxbFdTeTJNeEhyckdlQjBvOU10ck84cmk2OFlIc3kyQVVNbTNDZnkzYWQxUU40Ukt6Tld4cUh2MmhhYWw1c1hGa2R0T2RCSEdhUXdJREFRQUI=".getBytes(), Base64.NO_PADDING );

    /**
     * Filled by onProductDetailsResponse. onSubscribe reads index 0 as basic and index 1 as ultimate.
     */
    private List<com.android.billingclient.api.ProductDetails> productDetails        = null;
    /**
     * Cached by onQueryPurchasesResponse and read by hasActivePurchase while the list is built.
     */
    private List<Purchase>                            purchases             = null;
    private BillingClient         billingClient         = null;
    private RecyclerView subscriptionList = null;

    /**
     * Acknowledges the specified purchase.
     *
     * @param purchase The purchase.
     */
    private void acknowledgePurchase( @NonNull final Purchase purchase )
    {
        final AcknowledgePurchaseParams params = AcknowledgePurchaseParams
                .newBuilder()
                .setPurchaseToken( purchase.getPurchaseToken() )
                .build();
        billingClient.acknowledgePurchase( params, result -> onAcknowledged( result ) );
    }

    /**
     * Adds the specified product to the list of subscriptions.
     *
     * @param items       The list of subscriptions.
     * @param details     The product details.
     * @param isPurchased A value indicating whether the product is already purchased.
     */
    private void addItem( @NonNull final List<PurchaseState> items, @NonNull final com.android.billingclient.api.ProductDetails details, final boolean isPurchased )
    {
        final PurchaseState item = new PurchaseState();
        item.setPurchased( isPurchased );
        item.setBillingResult( details );
        items.add( item );
    }

    /**
     * Queries existing subscriptions for the specified products.
     *
     * @param currentItem The current product.
     * @param newItem     The product to upgrade to.
     */
    private void queryExistingSubscriptions( @NonNull final com.android.billingclient.api.ProductDetails currentItem, @NonNull final com.android.billingclient.api.ProductDetails newItem )
    {
        final QueryPurchasesParams params = QueryPurchasesParams
                .newBuilder()
                .setProductType( "subs" )
                .build();
        // Purchases are queried again here instead of reusing the cached purchases field. The
        // upgrade flow starts from this fresh response.
        billingClient.queryPurchasesAsync( params, ( result, response ) -> startUpgradeFlow( currentItem, newItem, result, response ) );
    }

    private void queryActiveSubscriptions()
    {
        /*
         * Query the user's subscription purchases to determine the current subscription status.
         */
        final QueryPurchasesParams params = QueryPurchasesParams.newBuilder()
                                  .setProductType( "subs" )
                                  .build();
        billingClient.queryPurchasesAsync( params, this );
    }

    /**
     * Builds one item per product, in productDetails order. Example: basic purchased and ultimate
     * not gives a list holding only basic; neither purchased gives both, both unpurchased.
     */
    @NonNull
    private List<PurchaseState> buildItems()
    {
        final List<PurchaseState> items = new ArrayList<>();
        /*
         * For each product add a subscription item, marked when the product is purchased.
         */
        for ( final com.android.billingclient.api.ProductDetails product : productDetails )
        {
            addItem( items, product, hasActivePurchase( product.getProductId() ) );
        }

        /*
         * If there are any subscribed items in the list then filter out the not subscribed items.
         */
        boolean hasSubscription = false;
        for ( final PurchaseState item : items )
        {
            if ( item.isPurchased() )
            {
                hasSubscription = true;
                break;
            }
        }

        // When nothing is purchased, every product stays so the user can pick one.
        if ( hasSubscription )
        {
            items.removeIf( SubscriptionListActivity::isNotSubscribed );
        }

        return items;
    }

    /**
     * Gets a value indicating whether the specified product is already subscribed.
     *
     * @param product The product id.
     * @return true if the specified product is already subscribed; otherwise, false.
     */
    private boolean hasActivePurchase( @NonNull String product )
    {
        // Example: an entry listing the product with getPurchaseState() equal to 1, followed by another
        // entry for it where getPurchaseState() is not 1, gives false. No entry for the product, or an empty list, also
        // gives false.
        boolean hasPurchase = false;
        for ( Purchase purchase : purchases )
        {
            if ( purchase.getProducts()
                         .contains( product ) )
            {
                /*
                 * The last purchase containing the product decides the result.
                 */
                if ( purchase.getPurchaseState() == 1 )
                {
                    hasPurchase = true;
                }
                else
                {
                    hasPurchase = false;
                }
            }
        }
        return hasPurchase;
    }

    private void showPurchaseMessage()
    {
        Toast.makeText( this, R.string.subscriptionsPurchageMessage, Toast.LENGTH_LONG ).show();
    }

    private void onAcknowledged( com.android.billingclient.api.BillingResult result )
    {
        // The toast is shown only when result.getResponseCode() is 0; any other value passes silently.
        if ( result.getResponseCode() == 0 )
        {
            // The callback may arrive off the main thread, so the toast is posted through
            // runOnUiThread.
            runOnUiThread( this::showPurchaseMessage );
        }
    }

    /**
     * If the purchase query succeeded then starts the upgrade flow from the purchase of the current product.
     *
     * @param currentItem The current product.
     * @param newItem     The product to upgrade to.
     * @param result      Billing result.
     * @param response    Returns the result of a purchase query.
     */
    private void startUpgradeFlow( com.android.billingclient.api.ProductDetails currentItem, com.android.billingclient.api.ProductDetails newItem, com.android.billingclient.api.BillingResult result, final List<Purchase> response )
    {
        // A failed or empty query ends here without any message to the user.
        if ( result.getResponseCode() == 0 && !response.isEmpty() )
        {
            Purchase currentPurchase = null;
            for ( final Purchase purchase : response )
            {
                // The first purchase listing the current product is the one replaced. If none
                // lists it, no flow starts.
                if ( purchase.getProducts()
                             .contains( currentItem.getProductId() ) )
                {
                    currentPurchase = purchase;
                    break;
                }
            }
            if ( currentPurchase != null )
            {
                // Always takes the first element of newItem.getSubscriptionOfferDetails(); an empty list throws
                // IndexOutOfBoundsException.
                final String planId = ((com.android.billingclient.api.ProductDetails.SubscriptionOfferDetails) newItem.getSubscriptionOfferDetails()
                                                                                      .get( 0 )).getOfferToken();
                final com.android.billingclient.api.BillingFlowParams.ProductDetailsParams params = com.android.billingclient.api.BillingFlowParams.ProductDetailsParams.newBuilder()
                                                                                                      .setProductDetails( newItem )
                                                                                                      .setOfferToken( planId )
                                                                                                      .build();
                // Unlike launchPurchase, these params also carry currentPurchase.getPurchaseToken(), which ties
                // the new flow to the existing purchase.
                final com.android.billingclient.api.BillingFlowParams billingFlowParams   = com.android.billingclient.api.BillingFlowParams.newBuilder()
                                                                       .setSubscriptionUpdateParams( com.android.billingclient.api.BillingFlowParams.SubscriptionUpdateParams.newBuilder()
                                                                                  .setOldPurchaseToken( currentPurchase.getPurchaseToken() )
                                                                                  .build() )
                                                                       .setProductDetailsParamsList( Collections.singletonList( params ) )
                                                                       .build();
                // Launch the billing flow for upgrade
                billingClient.launchBillingFlow( this, billingFlowParams );
            }
        }
    }

    private static boolean isNotSubscribed( @NonNull PurchaseState item )
    {
        return !item.isPurchased();
    }

    private void updateAdapter()
    {
        final SubscriptionAdapter adapter = new SubscriptionAdapter( buildItems(), this );
        subscriptionList.setAdapter( adapter );
    }

    private void onChangeConfirmed( com.android.billingclient.api.ProductDetails currentItem, com.android.billingclient.api.ProductDetails newItem, DialogInterface dialog, int which )
    {
        queryExistingSubscriptions( currentItem, newItem );
    }

    /**
     * Do nothing when 'Ok' clicked.
     *
     * @param dialog The dialog that received the click.
     * @param which  The button that was clicked (ignored).
     */
    private static void ignoreDialogClick( final DialogInterface dialog, final int which )
    {
    }

    private void launchPurchase( @NonNull com.android.billingclient.api.ProductDetails subscription )
    {
        // Always takes the first element of subscription.getSubscriptionOfferDetails(); an empty list throws
        // IndexOutOfBoundsException.
        final String planId = ((com.android.billingclient.api.ProductDetails.SubscriptionOfferDetails) subscription.getSubscriptionOfferDetails()
                                                                                   .get( 0 )).getOfferToken();
        final com.android.billingclient.api.BillingFlowParams.ProductDetailsParams params = com.android.billingclient.api.BillingFlowParams.ProductDetailsParams.newBuilder()
                                                                                              .setProductDetails( subscription )
                                                                                              .setOfferToken( planId )
                                                                                              .build();
        // No reference to an earlier purchase is given here, so this starts a new purchase rather
        // than a change.
        final com.android.billingclient.api.BillingFlowParams billingFlowParams = com.android.billingclient.api.BillingFlowParams.newBuilder()
                                                               .setProductDetailsParamsList( Collections.singletonList( params ) )
                                                               .build();
        billingClient.launchBillingFlow( this, billingFlowParams );
    }

    private void showChangeDialog( @NonNull com.android.billingclient.api.ProductDetails currentItem, @NonNull com.android.billingclient.api.ProductDetails newItem )
    {
        AlertDialog.Builder builder = new AlertDialog.Builder( this );
        // MessageFormat fills {0} with the current product's getTitle() and {1} with the new product's.
        // Single quotes in the string resource must be doubled, or they stop the placeholders from
        // being filled.
        builder.setMessage( MessageFormat.format( getString( R.string.subscriptionsChangeMessage ), currentItem.getTitle(), newItem.getTitle() ) );
        builder.setTitle( R.string.subscriptions );
        builder.setPositiveButton( android.R.string.ok, ( dialog, which ) -> onChangeConfirmed( currentItem, newItem, dialog, which ) );
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void showInfoDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder( this );
        builder.setMessage( getString( R.string.subscriptionsInformationBasic ) + getString( R.string.subscriptionsInformationUltimate ) + getString( R.string.subscriptionsInformationCancel ) );
        builder.setTitle( R.string.subscriptions );
        builder.setPositiveButton( android.R.string.ok, ( dialog, which ) -> ignoreDialogClick( dialog, which ) );
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Any exception from the verifier counts as an invalid signature, so one malformed purchase
     * does not stop the loop in onPurchasesUpdated.
     */
    private boolean isValidSignature( String signedData, String signature )
    {
        try
        {
            return SignatureVerifier.verify( new String( verificationKey ), signedData, signature );
        }
        catch ( Exception ex )
        {
            return false;
        }
    }

    @Override
    public void onProductDetailsResponse( @NonNull final com.android.billingclient.api.BillingResult billingResult, @Nullable final List<com.android.billingclient.api.ProductDetails> productDetailsList )
    {
        // On any other value, the old details and the shown list stay unchanged. updateAdapter
        // replaces the RecyclerView adapter, so it goes through runOnUiThread.
        if ( billingResult.getResponseCode() == 0 )
        {
            productDetails = productDetailsList;
            runOnUiThread( this::updateAdapter );
        }
    }

    @Override
    public void onPurchasesUpdated( @NonNull final com.android.billingclient.api.BillingResult billingResult, @Nullable final List<Purchase> purchases )
    {
        // Purchases that fail the signature check are left unacknowledged, and no message is
        // shown.
        if ( billingResult.getResponseCode() == 0 && purchases != null && !purchases.isEmpty() )
        {
            /*
             * Acknowledge each purchase with a valid signature.
             */
            for ( final Purchase purchase : purchases )
            {
                if ( isValidSignature( purchase.getOriginalJson(), purchase.getSignature() ) )
                {
                    acknowledgePurchase( purchase );
                }
            }
        }
    }

    @Override
    public void onQueryPurchasesResponse( final com.android.billingclient.api.BillingResult result, @Nullable final List<Purchase> purchases )
    {
        // The purchases are stored before the details request below, so they are already in place
        // when the list is built from those details.
        if ( result.getResponseCode() == 0 )
        {
            /*
             * Cache the list of purchases.
             */
            this.purchases = purchases;

            /*
             * Get the available subscription details.
             */
            final List<com.android.billingclient.api.QueryProductDetailsParams.Product> products = new ArrayList<>();
            // Both products use the subs type, matching the purchase queries in this class.
            products.add( com.android.billingclient.api.QueryProductDetailsParams.Product
                                  .newBuilder()
                                  .setProductId( "tweedehands.subscription.basic" )
                                  .setProductType( "subs" )
                                  .build() );
            products.add( com.android.billingclient.api.QueryProductDetailsParams.Product
                                  .newBuilder()
                                  .setProductId( "tweedehands.subscription.ultimate" )
                                  .setProductType( "subs" )
                                  .build() );
            final com.android.billingclient.api.QueryProductDetailsParams params = com.android.billingclient.api.QueryProductDetailsParams
                    .newBuilder()
                    .setProductList( products )
                    .build();
            billingClient.queryProductDetailsAsync( params, this );
        }
    }

    @Override
    public void onSubscribe( @NonNull final PurchaseState subscription )
    {
        // A purchased item opens a change dialog toward the other product: basic goes to ultimate,
        // anything else goes to basic. productDetails must hold at least two entries here.
        if ( subscription.isPurchased() )
        {
            com.android.billingclient.api.ProductDetails basic              = productDetails.get( 0 );
            com.android.billingclient.api.ProductDetails ultimate           = productDetails.get( 1 );
            com.android.billingclient.api.ProductDetails currentSubscription = subscription.getBillingResult();
            showChangeDialog( currentSubscription, currentSubscription.getProductId()
                                                                      .equals( basic.getProductId() ) ? ultimate : basic );
        }
        else
        {
            launchPurchase( subscription.getBillingResult() );
        }
    }

    @Override
    public void onCancel()
    {
        // Opens the store's subscription page in whichever app handles the URL. Cancelling is done
        // there, not in this app.
        startActivity( new Intent( Intent.ACTION_VIEW, Uri.parse( "https://play.google.com/store/account/subscriptions" ) ) );
    }

    @Override
    protected void onCreate( final Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_subscription_list );

        subscriptionList = findViewById( R.id.subscription_list );

        Toolbar toolbar = findViewById( R.id.toolbar );
        setSupportActionBar( toolbar );
        final ActionBar actionBar = getSupportActionBar();
        if ( actionBar != null )
        {
            actionBar.setDisplayHomeAsUpEnabled( true );
        }

        billingClient = BillingClient
                .newBuilder( this )
                .enablePendingPurchases()
                .setListener( this )
                .build();
        // Nothing is queried until onBillingSetupFinished runs; onBillingServiceDisconnected does nothing.
        billingClient.startConnection( new BillingClientStateListener()
        {
            @Override
            public void onBillingServiceDisconnected()
            {
                // Nop
            }

            @Override
            public void onBillingSetupFinished( @NonNull com.android.billingclient.api.BillingResult billingResult )
            {
                queryActiveSubscriptions();
            }
        } );
    }

    @Override
    public boolean onCreateOptionsMenu( final Menu menu )
    {
        getMenuInflater().inflate( R.menu.subscription_toolbar, menu );
        return true;
    }

    @Override
    protected void onDestroy()
    {
        if ( billingClient != null )
        {
            billingClient.endConnection();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected( @NonNull final MenuItem item )
    {
        if ( item.getItemId() == R.id.info )
        {
            showInfoDialog();
            return true;
        }
        return super.onOptionsItemSelected( item );
    }
}
