/*
 * Abstract base for screens that show a list of ads, with sort and view-mode controls in the
 * toolbar. Subclasses supply the ads through getAds and set up their list in onAdListReady, which
 * onCreate calls last. The sort field, sort direction and view mode are kept in fields. They are
 * fed into each AdListAdapter built here and shown in the options menu by onPrepareOptionsMenu,
 * which runs again each time a change calls supportInvalidateOptionsMenu. twoPane is set when the
 * layout has a detail container, and it decides whether a tapped ad opens in a fragment beside the
 * list or in a separate activity.
 */
package com.valneno.android.app.tweedehands;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.model.Ad;
import app.model.AdFilterCallback;
import app.model.SortOrder;
import app.model.ViewStyle;

import util.AppDefaults;

import java.util.List;

public abstract class BaseAdListActivity
        extends BaseNavigationActivity
        implements AdListAdapter.AdClickListener
{
    /**
     * Sort direction handed to every adapter built here. Together with sortField it decides both
     * the list order and which sort item onPrepareOptionsMenu checks.
     */
    private AdFilterCallback sortOrder  = AdFilterCallback.DESCENDING;
    private SortOrder   sortField = SortOrder.DATE;
    private ViewStyle  viewMode  = ViewStyle.LIST;
    /**
     * True only when onCreate finds R.id.ad_detail_container in the layout. It routes openAdDetail
     * and disables the view-mode menu item.
     */
    private boolean    twoPane   = false;
    /**
     * Null until refreshLayout runs; onCreate does not call it.
     */
    private RecyclerView adList   = null;

    /**
     * applySort skips rebuilding the list when this returns null, while toggleViewMode passes the
     * result straight to AdListAdapter.create.
     */
    protected abstract List<Ad> getAds();

    /**
     * Builds an adapter from the current field's comparator, sort direction and view mode, so a
     * subclass's first list matches the menu state.
     */
    protected AdListAdapter createAdapter( final List<Ad> ads )
    {
        return AdListAdapter.create( this, ads, SortComparators.comparatorFor( sortField ), sortOrder, viewMode );
    }

    protected RecyclerView getRecyclerView()
    {
        return adList;
    }

    protected ViewStyle getViewMode()
    {
        return viewMode;
    }

    /**
     * Invoked at the end of onCreate. Descendants can override this method to set up their list.
     */
    protected void onAdListReady()
    {
    }

    /**
     * Prepares the "adList" that will be used later.
     */
    protected void refreshLayout()
    {
        adList = findViewById( R.id.ad_list );
    }

    /**
     * The new values are always stored. The adapter is replaced only when a list with an adapter
     * is already showing and getAds returns a list; otherwise the values wait for the next
     * createAdapter call. The menu is invalidated either way so the check mark moves.
     */
    private void applySort( final SortOrder field, final AdFilterCallback sort )
    {
        sortField = field;
        sortOrder = sort;
        if ( (adList != null) && (adList.getAdapter() != null) && (getAds() != null) )
        {
            adList.setAdapter( AdListAdapter.create( this, getAds(), SortComparators.comparatorFor( sortField ), sortOrder, viewMode ) );
        }
        supportInvalidateOptionsMenu();
    }

    private void toggleViewMode()
    {
        // Flips LIST to GRID and GRID to LIST. Any other value leaves viewMode unchanged, but the
        // list is still rebuilt below.
        switch ( viewMode )
        {
            default:
            {
                break;
            }
            case LIST:
            {
                viewMode = ViewStyle.GRID;
                break;
            }
            case GRID:
            {
                viewMode = ViewStyle.LIST;
                break;
            }
        }
        // adList is looked up again and given an unsorted adapter for the new mode. applySort,
        // called with the unchanged sort values, then finds an adapter in place and swaps in a
        // sorted one.
        refreshLayout();
        getRecyclerView().setAdapter( AdListAdapter.create( this, getAds(), viewMode ) );
        applySort( sortField, sortOrder );
        supportInvalidateOptionsMenu();
    }

    /**
     * Checks the item matching the stored field and direction; for example, PRICE with ASCENDING
     * checks sort_price_asc. A direction other than the two listed checks nothing.
     */
    private void updateSortMenu( final Menu menu )
    {
        switch ( sortField )
        {
            default:
            {
                break;
            }
            case DATE:
            {
                if ( sortOrder.equals( AdFilterCallback.ASCENDING ) )
                {
                    menu.findItem( R.id.sort_date_asc ).setChecked( true );
                }
                else if ( sortOrder.equals( AdFilterCallback.DESCENDING ) )
                {
                    menu.findItem( R.id.sort_date_desc ).setChecked( true );
                }
                break;
            }
            case PRICE:
            {
                if ( sortOrder.equals( AdFilterCallback.ASCENDING ) )
                {
                    menu.findItem( R.id.sort_price_asc ).setChecked( true );
                }
                else if ( sortOrder.equals( AdFilterCallback.DESCENDING ) )
                {
                    menu.findItem( R.id.sort_price_desc ).setChecked( true );
                }
                break;
            }
        }
    }

    private void updateViewModeMenu( final Menu menu )
    {
        if ( twoPane )
        {
            // The view mode can't be changed in two-pane mode.
            menu.findItem( R.id.view_mode ).setEnabled( false );
        }
        else
        {
            // The icon reflects the current mode: GRID shows the grid icon and LIST shows the list
            // icon.
            switch ( viewMode )
            {
                default:
                {
                    break;
                }
                case GRID:
                {
                    menu.findItem( R.id.view_mode ).setIcon( R.drawable.baseline_grid_24 );
                    break;
                }
                case LIST:
                {
                    menu.findItem( R.id.view_mode ).setIcon( R.drawable.baseline_list_24 );
                    break;
                }
            }
        }
    }

    /**
     * Callback method to be invoked when an item in this AdapterView has been clicked.
     *
     * @param item The ad that was clicked.
     */
    @Override
    public void onItemClick( Ad item )
    {
        // The openAdInApp preference, defaulting to AppDefaults.DEFAULT_OPEN_AD_IN_APP, picks the
        // action. True passes the ad to shareAd's chooser; false opens the detail view.
        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences( this );
        if ( sharedPreferences.getBoolean( "openAdInApp", AppDefaults.DEFAULT_OPEN_AD_IN_APP ) )
        {
            shareAd( item );
        }
        else
        {
            openAdDetail( item );
        }
    }

    private void openAdDetail( final Ad ad )
    {
        // In two-pane mode the ad, stored under the "ad" argument, goes to a new AdDetailFragment
        // that replaces the one in the detail container. Otherwise AdDetailActivity starts with
        // the same "ad" extra.
        if ( twoPane )
        {
            final Bundle arguments = new Bundle();
            arguments.putSerializable( "ad", ad );
            Fragment fragment = new AdDetailFragment();
            fragment.setArguments( arguments );
            getSupportFragmentManager().beginTransaction().replace( R.id.ad_detail_container, fragment ).commit();
        }
        else
        {
            Intent detailIntent = new Intent( this, AdDetailActivity.class );
            detailIntent.putExtra( "ad", ad );
            startActivity( detailIntent );
        }
    }

    @Override
    protected void refreshItem( final int position )
    {
        // Redraws only the row at position, as one changed item. It needs adList to be set and to
        // hold an adapter.
        getRecyclerView().getAdapter().notifyItemRangeChanged( position, 1 );
    }

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_ad_list );

        Toolbar toolbar = findViewById( R.id.toolbar );
        setSupportActionBar( toolbar );
        toolbar.setTitle( getTitle() );
        final ActionBar actionBar = getSupportActionBar();
        if ( actionBar != null )
        {
            actionBar.setDisplayHomeAsUpEnabled( true );
        }

        if ( findViewById( R.id.ad_detail_container ) != null )
        {
            // The detail container view is only present in two-pane layouts.
            twoPane = true;
        }
        onAdListReady();
    }

    @Override
    public void onCreateContextMenu( ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo )
    {
        // Only views carrying a tag get the ad menu from buildContextMenu, which reads the tag as
        // the Ad. Untagged or null views fall back to the default menu.
        if ( (v != null) && (v.getTag() != null) )
        {
            buildContextMenu( menu, v );
        }
        else
        {
            super.onCreateContextMenu( menu, v, menuInfo );
        }
    }

    @Override
    public boolean onCreateOptionsMenu( Menu menu )
    {
        // The items are inflated here; their checked state and icon are set afterwards in
        // onPrepareOptionsMenu.
        getMenuInflater().inflate( R.menu.adlist_toolbar, menu );
        return super.onCreateOptionsMenu( menu );
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

    }

    @Override
    public boolean onOptionsItemSelected( final MenuItem item )
    {
        // Each sort item maps to a field and direction for applySort. The method returns true for
        // every handled id and false only for unknown ids, so other handlers can take those.
        if ( item.getItemId() == android.R.id.home )
        {
            onBackPressed();
        }
        else if ( item.getItemId() == R.id.sort_date_asc )
        {
            applySort( SortOrder.DATE, AdFilterCallback.ASCENDING );
        }
        else if ( item.getItemId() == R.id.sort_date_desc )
        {
            applySort( SortOrder.DATE, AdFilterCallback.DESCENDING );
        }
        else if ( item.getItemId() == R.id.sort_price_asc )
        {
            applySort( SortOrder.PRICE, AdFilterCallback.ASCENDING );
        }
        else if ( item.getItemId() == R.id.sort_price_desc )
        {
            applySort( SortOrder.PRICE, AdFilterCallback.DESCENDING );
        }
        else if ( item.getItemId() == R.id.view_mode )
        {
            toggleViewMode();
        }
        else
        {
            return false;
        }
        return true;
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    public boolean onPrepareOptionsMenu( final Menu menu )
    {
        // Runs after each invalidation, so the check marks and icon follow the latest applySort or
        // toggleViewMode.
        updateSortMenu( menu );
        updateViewModeMenu( menu );
        return super.onPrepareOptionsMenu( menu );
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }
}
