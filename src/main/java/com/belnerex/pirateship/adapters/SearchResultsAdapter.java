/*
 * Runs post searches in a ListView. It extends ResultsAdapter, adds the current search text to the
 * query parameters, requests one page of posts per fetchPage call, and reports the received posts
 * to a listener that implements both the child-refresh and the posts-received interfaces. The
 * listener given at construction goes to the superclass and is also kept here under its narrower
 * type, so fetchPage can call didReceivePosts on it. The search text can change between fetches
 * and is read each time parameters are built, so a later page request uses whatever text is
 * current then. Ads and floating headers are turned off. The error view shows a no-results message
 * and a retry button that fetches again in the same direction.
 */
package com.belnerex.pirateship.adapters;

import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belnerex.junkdrawer.DimensionHelpers;
import com.belnerex.pirateship.ApplicationController;
import com.belnerex.pirateship.R;
import com.belnerex.pirateship.analytics.AnalyticsHelper;
import com.belnerex.pirateship.interfaces.OnChildRefreshedInterface;
import com.belnerex.pirateship.interfaces.OnPostsReceivedInterface;
import com.belnerex.pirateship.rest.models.Category;
import com.belnerex.pirateship.rest.models.PaginatedList;
import com.belnerex.pirateship.rest.models.Pagination;
import com.belnerex.pirateship.rest.models.Post;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SearchResultsAdapter<T extends OnChildRefreshedInterface & OnPostsReceivedInterface> extends ResultsAdapter {

    /**
     * Search term sent with each page request; when null or empty, no search parameter is added.
     */
    String searchText;
    /**
     * Same object as the listener given to the superclass, typed here so didReceivePosts can be
     * called on it without a cast.
     */
    T onPostReceivedListener;

    /**
     * Creates a SearchResultsAdapter for the given ListView.
     *
     * @param parent The ListView for which to give the SearchResultsAdapter a
     *               reference of.
     * @return SearchResultsAdapter, or null on error
     */
    public static <T extends OnChildRefreshedInterface & OnPostsReceivedInterface> SearchResultsAdapter createSearchResultsAdapter(ListView parent, T onChildRefreshedListener) {

        // Stays null when parent is null, so callers must check the result.
        SearchResultsAdapter adapter = null;

        if (parent != null) {

            // Starts with no data, pagination, category or search text; setSearchText can supply
            // the term before the first fetch.
            adapter = new SearchResultsAdapter<T>(parent, onChildRefreshedListener, null, null, null, null);

        } else {
            Log.e("DEBUG", "SearchResultsAdapter must be passed a non-null ListView as it's parent.");
        }

        return adapter;
    }

    /**
     * Creates a SearchResultsAdapter for the given ListView.
     *
     * @param parent       The ListView for which to give the SearchResultsAdapter a
     *                     reference of.
     * @param existingData ArrayList of Posts with which to populate this
     *                     Adapter.
     * @param pagination   the pagination object associated with this
     *                     adapter's data, or null
     * @param category     the category associated (in any way) with this
     *                     adapter's data
     * @return SearchResultsAdapter, or null on error
     */
    public static <T extends OnChildRefreshedInterface & OnPostsReceivedInterface> SearchResultsAdapter createSearchResultsAdapter(ListView parent, T onChildRefreshedListener, ArrayList<Post> existingData, Pagination pagination, Category category, String searchText) {

        SearchResultsAdapter adapter = null;

        if (parent != null) {

            adapter = new SearchResultsAdapter<T>(parent, onChildRefreshedListener, existingData, pagination, category, searchText);

        } else {
            Log.e("DEBUG", "SearchResultsAdapter must be passed a non-null ListView as it's parent.");
        }

        return adapter;
    }

    /**
     * Protected, so instances come from the factory methods, which turn away a null ListView
     * first.
     */
    protected SearchResultsAdapter(ListView parent, T onChildRefreshedListener, ArrayList<Post> existingData, Pagination pagination, Category category, String searchText) {

        super(parent, onChildRefreshedListener, existingData, pagination, category);

        onPostReceivedListener = onChildRefreshedListener;

        this.searchText = searchText;

        // Set after super(...) returns, so this value is the one in effect once construction
        // finishes.
        shouldShowAd = false;
    }

    public String getSearchText() {
        return searchText;
    }

    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }

    @Override
    protected HashMap<String, String> getQueryParams(Pagination.Direction loadingDirection) {

        // Starts from the superclass parameters for this direction and only adds the search entry;
        // for searchText "boat" the map gains one entry under the key from
        // R.string.query_param_search with the value "boat".
        HashMap<String, String> queryParams = super.getQueryParams(loadingDirection);

        if (searchText != null && searchText.length() > 0) {

            // listView comes from the superclass, and its context supplies the parameter name
            // string.
            queryParams.put(listView.getContext().getString(R.string.query_param_search), searchText);
        }

        return queryParams;
    }

    @Override
    public boolean shouldListHeaderFloat(int index) {
        return false;
    }

    /**
     * Fetches the next/previous page of Post data.
     */
    @Override
    public void fetchPage(final Pagination.Direction loadingDirection) {

        // The loading row is added before the request is sent; the callback then passes the same
        // direction to handlePageLoaded or handleRetrofitFailure.
        addLoadingView(loadingDirection);

        ApplicationController.getRestService().getPosts(getQueryParams(loadingDirection), new Callback<PaginatedList<Post>>() {

            @Override
            public void success(PaginatedList<Post> postPaginatedList, Response response) {

                // The page goes to the superclass first, even when it is null; the listener hears
                // about posts only when a list came back.
                handlePageLoaded(postPaginatedList, loadingDirection);

                if (postPaginatedList != null) {

                    onPostReceivedListener.didReceivePosts(postPaginatedList.getElements());
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {

                handleRetrofitFailure(retrofitError, loadingDirection);
            }
        });
    }

    @Override
    public void updateList() {

        super.updateList();

        // Each list update records a search event carrying the current text, which may be null.
        AnalyticsHelper.trackEvent("search", "search", searchText);
    }

    @Override
    public View setupErrorView(View v, final Pagination.Direction loadingDirection, RetrofitError error) {

        // The error message container gets the list row padding as its margin on all four sides,
        // converted from dp to pixels.
        LinearLayout linearLayout = (LinearLayout) v.findViewById(R.id.error_message_container);

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) linearLayout.getLayoutParams();

        if (params != null) {

            int margin = (int) DimensionHelpers.getPixelsForDp(R.dimen.list_row_padding_lr, listView.getContext(), true);

            params.setMargins(margin, margin, margin, margin);
        }

        linearLayout.setLayoutParams(params);

        TextView errorMessage = (TextView) v.findViewById(R.id.error_message);

        // The message is replaced only when the ListView and its context exist; otherwise the
        // layout's own text stays.
        if (listView != null && listView.getContext() != null) {

            errorMessage.setText(listView.getContext().getString(R.string.search_no_results));
        }

        Button retryButton = (Button) v.findViewById(R.id.retry_button);

        // Retry calls fetchPage again with the direction that failed, which adds a new loading
        // view and sends a new request.
        retryButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                fetchPage(loadingDirection);
            }
        });

        return v;
    }
}
