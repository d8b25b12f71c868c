/*
 * Shows product suggestions for the SearchCriteria passed in the intent's "searchCriteria" extra.
 * onCreate reads the criteria and calls search, which filters the text and hands it to a
 * SearchApiExecutor. The executor's listener passes non-null results to showResults. showResults
 * picks a layout manager for viewMode, then sets a SuggestionGridAdapter over the products.
 * Without the extra, no search runs and the list stays empty.
 */
package com.valneno.android.app.tweedehands;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valneno.android.app.tweedehands.bol.SearchApiExecutor;
import com.valneno.android.app.tweedehands.bol.SearchResults;

import app.model.SearchCriteria;
import app.model.ViewStyle;

/**
 * An activity showing the suggestions found for the search criteria passed in its intent.
 */
public class SuggestionListActivity
        extends AppCompatActivity
{
    /**
     * Starts as GRID and nothing here changes it, so showResults uses the grid layout.
     */
    private ViewStyle      viewMode    = ViewStyle.GRID;
    private RecyclerView   resultsList = null;

    /**
     * Retrieves suggestions for the search criteria and displays them on screen.
     *
     * @param searchCriteria The search criteria used to search for suggestions.
     */
    private void search( final SearchCriteria searchCriteria )
    {
        final SearchApiExecutor.SearchApiExecutorListener listener = new SearchApiExecutor.SearchApiExecutorListener()
        {
            @Override
            public void onSearchResults( SearchResults results )
            {
                // A null result is dropped, leaving the list as it was.
                if ( results != null )
                {
                    showResults( results );
                }
            }
        };
        final SearchApiExecutor api = new SearchApiExecutor( listener );
        // Keep only letters, digits, spaces and the characters + - _ .
        api.execute( searchCriteria.getContains()
                                   .replaceAll( "[^a-zA-Z0-9 \\+\\-\\_\\.]", "" ) );
    }

    private void setGridLayout()
    {
        // The column count comes from the R.integer.column_number resource rather than a fixed
        // number.
        final GridLayoutManager gridLayout = new GridLayoutManager( this, getResources().getInteger( R.integer.column_number ) );
        resultsList.setLayoutManager( gridLayout );
    }

    private void setListLayout()
    {
        final LinearLayoutManager listLayout = new LinearLayoutManager( this );
        resultsList.setLayoutManager( listLayout );
    }

    private void showResults( final SearchResults results )
    {
        // The layout manager is chosen before the adapter is set, so new items are laid out with
        // it. A mode other than GRID or LIST keeps whatever manager the list already has.
        switch ( viewMode )
        {
            case GRID:
                setGridLayout();
                break;

            case LIST:
                setListLayout();
                break;

            default:
                // Nop
                break;
        }
        resultsList.setAdapter( new SuggestionGridAdapter( SuggestionListActivity.this, results.getProducts() ) );
    }

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_suggestion_list );
        resultsList = findViewById( R.id.suggestion_list );
        registerForContextMenu( resultsList );
        if ( getIntent() != null )
        {
            // A missing extra gives null, so the check below skips the search.
            final SearchCriteria criteria = (SearchCriteria) getIntent().getSerializableExtra( "searchCriteria" );
            if ( criteria != null )
            {
                search( criteria );
            }
        }
    }
}
