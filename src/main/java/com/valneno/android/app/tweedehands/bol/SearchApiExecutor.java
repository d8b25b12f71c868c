/*
 * Runs a search through the inherited openApiClient and passes the result to an optional listener,
 * notifying it before the base onPostExecute runs.
 */
package com.valneno.android.app.tweedehands.bol;

public class SearchApiExecutor extends AbstractApiExecutor<String, Void, SearchResults> {

    private SearchApiExecutorListener listener;

    public SearchApiExecutor(SearchApiExecutorListener listener) {
        this.listener = listener;
    }

    @Override
    protected SearchResults doInBackground(String... searchTerm) {
        // Only the first term is searched; calling with no arguments throws
        // ArrayIndexOutOfBoundsException.
        return openApiClient.search(searchTerm[0]);
    }

    @Override
    protected void onPostExecute(SearchResults searchResults) {
        // A null listener just skips the notification.
        if (null != listener) {
            listener.onSearchResults(searchResults);
        }

        super.onPostExecute(searchResults);
    }

    public interface SearchApiExecutorListener {
        void onSearchResults(SearchResults searchResults);
    }
}
