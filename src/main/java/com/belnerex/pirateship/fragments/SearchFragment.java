/*
 * Runs a text search over posts and shows the results in a sectioned list, under a header that
 * holds the search box and a result-count line. onCreateView binds the views, adds the header and
 * fills it from saved state or the argument text. It then creates the adapter and either restores
 * the saved posts and pagination or sends a new query. Pressing the box's action key stores the
 * text, refreshes the header and queries again. The adapter reports back through didReceivePosts
 * and childRefreshCompleted; the isRefreshing flag stops overlapping refreshes, and posts edited
 * in PostActivity are pushed into the adapter.
 */
package com.belnerex.pirateship.fragments;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.iainconnor.sectionedlistview.ParallaxSectionedListView;
import com.iainconnor.sectionedlistview.SectionedListViewOnItemClickListener;
import com.squareup.phrase.Phrase;
import com.belnerex.pirateship.ApplicationController;
import com.belnerex.pirateship.R;
import com.belnerex.pirateship.activities.IntentRequestCode;
import com.belnerex.pirateship.activities.MainActivity;
import com.belnerex.pirateship.activities.PostActivity;
import com.belnerex.pirateship.adapters.SearchResultsAdapter;
import com.belnerex.pirateship.analytics.AnalyticsHelper;
import com.belnerex.pirateship.interfaces.OnChildRefreshedInterface;
import com.belnerex.pirateship.interfaces.OnPostsReceivedInterface;
import com.belnerex.pirateship.interfaces.PostUpdatedInterface;
import com.belnerex.pirateship.rest.models.Post;

import java.util.ArrayList;

public class SearchFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        OnChildRefreshedInterface, OnPostsReceivedInterface, PostUpdatedInterface {
    public static final String BACKSTACK_KEY = "search";
    /**
     * Same string as SEARCH_TEXT_SAVED_STATE_KEY; the two are read from separate bundles (fragment
     * arguments versus saved state).
     */
    public static final String SEARCH_TEXT_BUNDLE_KEY = "search";
    @Bind(R.id.search_results_list)
    ParallaxSectionedListView resultsList;
    @Bind(R.id.search_pull_to_refresh)
    SwipeRefreshLayout pullToRefresh;
    SearchResultsAdapter searchResultsAdapter;
    View searchHeader;
    /**
     * Saved-state keys for the adapter's posts, pagination and search text and for the result
     * count; onSaveInstanceState writes all four together or none of them.
     */
    private final String RESULTS_SAVED_STATE_KEY = "results";
    private final String PAGINATION_SAVED_STATE_KEY = "pagination";
    private final String SEARCH_TEXT_SAVED_STATE_KEY = "search";
    private final String SEARCH_COUNT = "search_count";
    private FirebaseAnalytics mFirebaseAnalytics;

    String searchText;

    /**
     * True from onRefresh until childRefreshCompleted, so repeated pull gestures or suspension
     * expiries don't start overlapping first-page fetches.
     */
    boolean isRefreshing;
    /**
     * Row count last read from the adapter; it is saved so that a restored header can show it
     * before any new fetch.
     */
    private int resultCount = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AnalyticsHelper.trackEvent("search", "open", "tap");

        // Uses the caller's initial text if one was passed; otherwise searchText stays null until
        // the user types or setSearchText is called.
        if (getArguments() != null && getArguments().containsKey(SEARCH_TEXT_BUNDLE_KEY)) {
            searchText = getArguments().getString(SEARCH_TEXT_BUNDLE_KEY);
        }

        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        AnalyticsHelper.trackEvent("search", "close", "tap");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_search, container, false);
        ButterKnife.bind(this, rootView);

        // The header is inflated with the list as parent only for its layout params, not attached.
        // addHeaderView adds it, and it must exist before setupHeader looks up its children.
        searchHeader = inflater.inflate(R.layout.search_header_row, resultsList, false);
        resultsList.addHeaderView(searchHeader);

        // Order matters: setupHeader needs searchHeader. When it runs with saved state on a new
        // instance, searchResultsAdapter is still null, so the restored count is the one shown.
        setupHeader(savedInstanceState);
        setupPullToRefresh();
        setupResultsList(savedInstanceState);

        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves only when the adapter has posts, pagination and search text. Otherwise nothing is
        // written, and setupResultsList sends a fresh query next time.
        if (searchResultsAdapter != null && searchResultsAdapter.getPosts() != null
                && searchResultsAdapter.getPagination() != null && searchResultsAdapter.getSearchText() != null) {

            outState.putParcelableArrayList(RESULTS_SAVED_STATE_KEY, searchResultsAdapter.getPosts());
            outState.putParcelable(PAGINATION_SAVED_STATE_KEY, searchResultsAdapter.getPagination());
            outState.putString(SEARCH_TEXT_SAVED_STATE_KEY, searchResultsAdapter.getSearchText());
            outState.putInt(SEARCH_COUNT, resultCount);
        }
    }

    @Nullable
    @Override
    public String getAnalyticsCategory() {
        return null;
    }

    @Nullable
    @Override
    public String getAnalyticsScreenName() {
        return null;
    }

    @Override
    public void onRefresh() {
        // Ignores the gesture while an earlier refresh's fetch is still out; only
        // childRefreshCompleted clears the flag.
        if (!isRefreshing) {
            isRefreshing = true;
            searchResultsAdapter.fetchFirstPage();
        }
    }

    @Override
    public void childRefreshCompleted(String tag) {
        // Clears the guard and stops the spinner. The null check covers a call after the binder's
        // unbind has cleared the field.
        isRefreshing = false;

        if (pullToRefresh != null && pullToRefresh.isRefreshing()) {
            pullToRefresh.setRefreshing(false);
        }

    }

    @Override
    public void didReceivePosts(ArrayList<Post> posts) {

        // The posts are passed on, but setResultsCountText counts rows from the adapter instead of
        // from this list.
        setResultsCountText(posts);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Check if we're getting an updated post from the PostActivity.
        if (resultCode == Activity.RESULT_OK
                && requestCode == IntentRequestCode.POST_UPDATED.requestCode()
                && data != null
                && data.getExtras() != null
                && data.getExtras().containsKey(MainActivity.POST_UPDATED_RESULT_KEY)) {

            // Every guard above has passed, so the extra is known to be present before it is read.
            Post updatedPost = data.getExtras().getParcelable(MainActivity.POST_UPDATED_RESULT_KEY);

            updatePost(updatedPost);
        }
    }

    @Override
    public void updatePost(Post updatedPost) {
        // We'll always call update, because we don't know if the post exists in our data source.
        if (searchResultsAdapter != null && searchResultsAdapter.updatePost(updatedPost)) {
            // Redraws the list only when the adapter's updatePost returns true.
            searchResultsAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Replaces the text and rebuilds the header with no saved state, which resets resultCount to 0
     * and reinstalls the editor listener. It does not query; call sendQuery for that.
     */
    public void setSearchText(String searchText) {
        this.searchText = searchText;
        setupHeader(null);
    }

    /**
     * Pushes searchText into the adapter, logs a standard Firebase search event with the term,
     * then fetches the first page. The adapter must already exist, which setupResultsList ensures
     * before its own call.
     */
    public void sendQuery() {
        searchResultsAdapter.setSearchText(searchText);

        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.SEARCH_TERM, searchText);
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SEARCH, bundle);

        searchResultsAdapter.fetchFirstPage();

    }

    protected void setResultsCountText(ArrayList<Post> posts) {
        if (getActivity() != null) {


            // The count line lives in the list header rather than the fragment root, so it is
            // looked up there.
            TextView numberOfResults = ButterKnife.findById(searchHeader, R.id.search_number_of_results);

            // If this resource were 100, then 100 or more rows would show as "+100" and 42 rows as
            // "42".
            int SEARCH_MAX_RESULTS = getResources().getInteger(R.integer.search_max_results);

            if (searchResultsAdapter != null) {
                // Without an adapter the previous resultCount, such as a restored one, is kept.
                resultCount = searchResultsAdapter.getCount();
            }
            String countText = resultCount >= SEARCH_MAX_RESULTS ? "+"
                    + SEARCH_MAX_RESULTS : "" + resultCount;

            Resources res = getResources();

            // The plural form is chosen from the real count, while the shown number may be the
            // capped text; Phrase fills it into the {count} placeholder.
            String searchResultsCountString = Phrase
                    .from(res.getQuantityString(
                            R.plurals.plural_results_for, resultCount))
                    .put("count", countText).format().toString();

            numberOfResults.setText(searchResultsCountString);
        }
    }

    protected void setupPullToRefresh() {
        // Resets the guard each time the views are built, so a refresh left pending with an old
        // view doesn't block pulls on the new one.
        isRefreshing = false;
        pullToRefresh.setOnRefreshListener(this);
        pullToRefresh.setColorSchemeResources(
                R.color.pull_to_refresh_color_1,
                R.color.pull_to_refresh_color_2,
                R.color.pull_to_refresh_color_3,
                R.color.pull_to_refresh_color_4
        );
    }


    protected void setupHeader(Bundle savedStateInstance) {
        final EditText searchTextBox = ButterKnife.findById(searchHeader, R.id.search_text);
        final TextView searchTerm = ButterKnife.findById(searchHeader, R.id.search_term);

        // Passing null, as setSearchText and the editor action do, resets the count to 0 ahead of
        // a new query.
        resultCount = savedStateInstance != null ? savedStateInstance.getInt(SEARCH_COUNT) : 0;

        searchTextBox.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Only non-empty text triggers a search, and only on key-down, so the matching
                // key-up does not send a second query. Editor actions that arrive with no KeyEvent
                // are ignored.
                if (textView != null && textView.getText() != null && textView.getText().length() > 0) {
                    if (keyEvent != null
                            && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                        searchText = textView.getText().toString();
                        setupHeader(null);
                        sendQuery();
                    }
                }

                // Returning false leaves the action unconsumed, so the editor's default handling
                // still runs.
                return false;
            }
        });

        // Saved state takes precedence over the argument text; the count line is then rebuilt from
        // the restored resultCount.
        if (savedStateInstance != null) {
            searchTextBox.setText(savedStateInstance.getString(SEARCH_TEXT_SAVED_STATE_KEY));
            searchTerm.setText(savedStateInstance.getString(SEARCH_TEXT_SAVED_STATE_KEY));
            setResultsCountText(savedStateInstance.getParcelableArrayList(RESULTS_SAVED_STATE_KEY));
        } else if (searchText != null) {
            searchTextBox.setText(searchText);
            searchTerm.setText(searchText);
        }
    }

    protected void setupResultsList(Bundle savedStateInstance) {
        // A new adapter is made for each view creation, and this fragment, which implements the
        // refresh and posts callbacks, is passed in.
        searchResultsAdapter = SearchResultsAdapter.createSearchResultsAdapter(resultsList, this);

        // Restores without fetching only when both posts and pagination were saved; otherwise a
        // new query runs with the current searchText.
        if (savedStateInstance != null
                && savedStateInstance.containsKey(RESULTS_SAVED_STATE_KEY)
                && savedStateInstance.containsKey(PAGINATION_SAVED_STATE_KEY)) {

            searchResultsAdapter.setPosts(savedStateInstance.getParcelableArrayList(RESULTS_SAVED_STATE_KEY));
            searchResultsAdapter.setPagination(savedStateInstance.getParcelable(PAGINATION_SAVED_STATE_KEY));
            searchResultsAdapter.setSearchText(savedStateInstance.getString(SEARCH_TEXT_SAVED_STATE_KEY));
            searchResultsAdapter.updateList();
        } else {
            sendQuery();
        }

        resultsList.setAdapter(searchResultsAdapter);
        resultsList.setOnItemClickListener(new SectionedListViewOnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int section, int position, long id) {
                // On tablets the post opens inside MainActivity, and any other host ignores the
                // tap. On phones PostActivity is started for a result, so an edited post comes
                // back through onActivityResult.
                if (ApplicationController.isTablet()) {
                    if (getActivity() instanceof MainActivity) {
                        ((MainActivity) getActivity())
                                .openPost((Post) searchResultsAdapter.getItem(section, position));
                    }
                } else {
                    Intent moveToPost = new Intent(getActivity(), PostActivity.class);
                    moveToPost.putExtra("post", (Post) searchResultsAdapter.getItem(section, position));
                    startActivityForResult(moveToPost, IntentRequestCode.POST_UPDATED.requestCode());
                }
            }

            @Override
            public void onSectionHeaderClick(AdapterView<?> parent, View view, int section, long id) {

            }

            @Override
            public void onListHeaderClick(AdapterView<?> parent, View view, int header, long id) {

            }

            @Override
            public void onListFooterClick(AdapterView<?> parent, View view, int footerNumber, long id) {

            }
        });
    }

    /**
     * Expiry is handled like a pull-to-refresh and is subject to the same isRefreshing guard.
     */
    @Override
    public void onSuspensionExpired() {
        onRefresh();
    }
}
