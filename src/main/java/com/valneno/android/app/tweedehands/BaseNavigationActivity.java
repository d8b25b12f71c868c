package com.valneno.android.app.tweedehands;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import app.model.Ad;

import storage.AdDatabase;

import util.AdImageLoader;
import util.ShareIntentFactory;

import java.util.List;

/**
 * Base activity providing the actions shared by the ad screens: favorites, tracking, images and sharing.
 */
public abstract class BaseNavigationActivity
        extends AppCompatActivity
        implements AdActionModeCallback.AdActionListener
{
    /**
     * Set in onCreate. Every favorite and tracking change is written through it.
     */
    private AdDatabase     favorites       = null;
    private ProgressDialog progressDialog  = null;
    /**
     * The handler used to display available images.
     */
    private Handler        imageHandler    = new Handler()
    {
        /**
         * <p>This method is called when a message pushed onto
         * the MessageQueue is processed</p>
         *
         * @param msg A {@link Message Message} object
         */
        @Override
        public void handleMessage( Message msg )
        {
            // imageHandler is created along with the activity, so handleMessage runs on that thread's
            // looper. The progress dialog is closed first, even when the activity is finishing,
            // unless the activity is destroyed (a rotation): its windows went with it.
            if ( progressDialog != null && progressDialog.isShowing() && !isDestroyed() )
            {
                progressDialog.dismiss();
            }
            // Showing a dialog on a finishing or destroyed activity fails, so the gallery is skipped then.
            // msg.obj is the List<String> that loadImages put in the message.
            if ( (msg != null) && (!isFinishing()) && (!isDestroyed()) )
            {
                final List<String> imageList = (List<String>) msg.obj;
                new ImageGalleryDialog( BaseNavigationActivity.this, imageList ).showDialog();
            }
        }
    };

    protected abstract void reload();

    /* Shared Ad Actions */
    private void toggleFavorite( final Ad ad )
    {
        ad.setFavorite( !ad.isFavorite() );
        updateFavoriteState( ad );
    }

    private void toggleSubscription( final Ad ad )
    {
        // Untracking clears the flag, saves the ad and cancels its scheduled job.
        if ( ad.isTracking() )
        {
            // Already tracked; stop tracking.
            ad.setTracking( Boolean.FALSE );
            updateFavoriteState( ad );
            final AdBidJobScheduler scheduler = new AdBidJobScheduler();
            scheduler.applyAction( this, ad, AdBidJobScheduler.JobAction.CANCEL );
        }
        else
        {
            // At most three ads may be tracked; the fourth attempt only shows a toast. Tracking
            // starts only after the user picks a frequency.
            if ( favorites.getTrackedAds().size() < 3 )
            {
                // Allowed to create subscriptions; create one.
                showUpdateFrequencyDialog( ad );
            }
            else
            {
                Toast.makeText( this, R.string.subscriptionsMessage, Toast.LENGTH_LONG ).show();
            }
        }
    }

    private void applyUpdateFrequency( final Ad ad, final int[] updateFrequencyValues, final DialogInterface dialog, final int which )
    {
        // Store subscription and schedule update
        ad.setTracking( Boolean.TRUE );
        // which indexes updateFrequencyValues, so that array must match updateFrequencyNames in
        // length and order. Example: picking the second name stores the second value.
        ad.setUpdateFrequency( updateFrequencyValues[ which ] );
        final AdBidJobScheduler scheduler = new AdBidJobScheduler();
        scheduler.updateJob( this, ad );
        updateFavoriteState( ad );
    }

    private void showUpdateFrequencyDialog( final Ad ad )
    {
        AlertDialog.Builder builder                  = new AlertDialog.Builder( this );
        final String[]      updateFrequencyNameArray = getResources().getStringArray( R.array.updateFrequencyNames );
        final int[]         updateFrequencyValues    = getResources().getIntArray( R.array.updateFrequencyValues );
        builder.setItems( updateFrequencyNameArray, ( dialog, which ) -> applyUpdateFrequency( ad, updateFrequencyValues, dialog, which ) );
        builder.setTitle( R.string.updateFrequencyTitle );
        builder.setNegativeButton( android.R.string.cancel, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick( DialogInterface dialog, int which )
            {
            }
        } );
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Saves the ad in the favorite's list.
     *
     * @param ad The ad to be added to the favorite's list.
     */
    private void updateFavoriteState( final Ad ad )
    {
        // This is an insert-or-update, so an ad that is tracked but not a favorite is still
        // stored.
        if ( favorites.adExists( ad ) )
        {
            favorites.updateAd( ad );
        }
        else
        {
            favorites.insertAd( ad );
        }
        reload();
    }

    protected abstract void refreshItem( final int position );

    protected void shareAd( final Ad ad )
    {
        startActivity( Intent.createChooser( ShareIntentFactory.createShareIntent( ad ), getString( R.string.app_name ) ) );
    }

    protected void loadImages( final Ad ad )
    {
        // The dialog is indeterminate and cancelable. Cancelling only hides it; the thread keeps
        // running and the gallery still opens when the URLs arrive.
        progressDialog = ProgressDialog.show( BaseNavigationActivity.this, BaseNavigationActivity.this.getText( R.string.retrieveImages ), BaseNavigationActivity.this.getText( R.string.pleaseWait ), true, true );
        // getImageUrls runs off the main thread, and its result comes back through imageHandler.
        Thread thread = new Thread()
        {
            @Override
            public void run()
            {
                final AdImageLoader loader    = new AdImageLoader();
                final List<String>  imageUrls = loader.getImageUrls( ad );
                final Message       msg       = imageHandler.obtainMessage( 1, imageUrls );
                imageHandler.sendMessage( msg );
            }
        };
        thread.start();
    }
    /**
     * Invoked when the contextual menu has been hidden.
     *
     * @param position The position in the list.
     */
    @Override
    public void onActionModeClosed( final int position )
    {
        refreshItem( position );
    }
    /**
     * Invoked when a menu item is clicked in the contextual menu.
     *
     * @param item  The item that has been selected.
     * @param ad The ad on which the action will be performed.
     * @return True if the event was handled; otherwise, false.
     */
    @Override
    public boolean onMenuItemSelected( final MenuItem item, final Ad ad )
    {
        return handleMenuItem( item, ad );
    }

    @Override
    public boolean onContextItemSelected( MenuItem item )
    {
        // Each context item carries its own intent holding the ad, set in buildContextMenu.
        final Ad ad = (Ad) item.getIntent().getSerializableExtra( "ad" );
        return handleMenuItem( item, ad );
    }

    @Override
    protected void onCreate( @Nullable final Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        favorites = AdDatabase.getInstance( this );
    }

    /**
     * The numeric cases are the ids buildContextMenu assigns, which are indexes in adMenuItems;
     * the R.id cases come from the menu resources. Cases 0 and 1 both toggle favorite, and cases 4
     * and 5 both toggle tracking.
     */
    protected boolean handleMenuItem( final MenuItem item, final Ad ad )
    {
        switch ( item.getItemId() )
        {
            case 2:
            case R.id.images:
            {
                /*
                 * Load images.
                 */
                loadImages( ad );
                return true;
            }
            case 3:
            case R.id.openInApp:
            {
                shareAd( ad );
                return true;
            }
            case 4:
            case 5:
            case R.id.toggle:
            {
                toggleSubscription( ad );
                return true;
            }
            case 0:
            case 1:
            case R.id.favoriteCreate:
            case R.id.favoriteRemove:
            {
                toggleFavorite( ad );
                return true;
            }
            default:
            {
                return false;
            }
        }
    }

    protected void buildContextMenu( final ContextMenu menu, final View v )
    {
        final String[] menuItems = getResources().getStringArray( R.array.adMenuItems );
        // The view's tag must be an Ad. onCreateContextMenu calls this only for tagged views.
        final Ad       ad        = (Ad) v.getTag();
        menu.clear();
        menu.setHeaderTitle( ad.getTitle() );
        // Each item's id and order equal its index in adMenuItems, matching the numeric cases in
        // handleMenuItem. Of items 0 and 1, only the one fitting the favorite state is added; of
        // items 4 and 5, only the one fitting the tracked state. All other items always appear.
        for ( int i = 0; i < menuItems.length; i++ )
        {
            Intent intent = new Intent();
            intent.putExtra( "ad", ad );
            String item = menuItems[ i ];
            switch ( i )
            {
                default:
                {
                    menu.add( Menu.NONE, i, i, item ).setIntent( intent );
                    break;
                }
                case 0:
                {
                    if ( !ad.isFavorite() )
                    {
                        menu.add( Menu.NONE, i, i, item ).setIntent( intent );
                    }
                    break;
                }
                case 1:
                {
                    if ( ad.isFavorite() )
                    {
                        menu.add( Menu.NONE, i, i, item ).setIntent( intent );
                    }
                    break;
                }
                case 4:
                {
                    if ( !ad.isTracking() )
                    {
                        menu.add( Menu.NONE, i, i, item ).setIntent( intent );
                    }
                    break;
                }
                case 5:
                {
                    if ( ad.isTracking() )
                    {
                        menu.add( Menu.NONE, i, i, item ).setIntent( intent );
                    }
                    break;
                }
            }
        }
    }

    protected AdDatabase getFavorites()
    {
        return favorites;
    }
}
