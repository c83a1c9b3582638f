/*
 * Shows the alerts of one feed in a sectioned list with pull-to-refresh. The feed comes from the
 * fragment arguments in onCreate; onCreateView then binds views, hooks up refresh and builds the
 * AlertAdapter, which either restores saved posts and pagination or fetches the first page.
 * Refreshes from the swipe gesture or from a long suspension both go through onRefresh, which the
 * isRefreshing flag limits to one at a time until childRefreshCompleted clears it. Tapping a post
 * opens it inside MainActivity on tablets or in a new PostActivity otherwise.
 */
package com.belnerex.pirateship.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.iainconnor.sectionedlistview.ParallaxSectionedListView;
import com.iainconnor.sectionedlistview.SectionedListViewOnItemClickListener;
import com.belnerex.pirateship.ApplicationController;
import com.belnerex.pirateship.R;
import com.belnerex.pirateship.activities.MainActivity;
import com.belnerex.pirateship.activities.PostActivity;
import com.belnerex.pirateship.adapters.AlertAdapter;
import com.belnerex.pirateship.analytics.AnalyticsHelper;
import com.belnerex.pirateship.business.Feed;
import com.belnerex.pirateship.interfaces.OnChildRefreshedInterface;
import com.belnerex.pirateship.rest.models.Post;

/**
 * The fragment to show the list of alerts
 */
public class AlertListFragment extends BaseFragment implements
        SwipeRefreshLayout.OnRefreshListener,
        OnChildRefreshedInterface {
    /**
     * Also used as the analytics category when a post is opened.
     */
    public static final String BACKSTACK_KEY = "alerts";
    /**
     * Argument key for the feed, and the bundle key under which the adapter's feed is saved.
     */
    public static final String FEED_SAVED_STATE_KEY = "feed";

    private final String RESULTS_SAVED_STATE_KEY = "results";
    private final String PAGINATION_SAVED_STATE_KEY = "pagination";

    @Bind(R.id.alert_list_pull_to_refresh)
    SwipeRefreshLayout pullToRefresh;
    @Bind(R.id.alert_results_list)
    ParallaxSectionedListView resultsList;

    /**
     * Created in setupResultsList during onCreateView, so onRefresh assumes the view has already
     * been created.
     */
    AlertAdapter alertAdapter;
    Feed feed;
    /**
     * True from the start of a fetch in onRefresh until childRefreshCompleted, blocking
     * overlapping first-page fetches.
     */
    boolean isRefreshing;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The feed is read from the arguments, not from the saved state, so it is recovered on
        // recreation the same way the arguments are.
        if (getArguments() != null && getArguments().containsKey(FEED_SAVED_STATE_KEY)) {
            feed = getArguments().getParcelable(FEED_SAVED_STATE_KEY);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_alert_list, container, false);
        ButterKnife.bind(this, rootView);

        setupPullToRefresh();
        setupResultsList(savedInstanceState);

        // Header styling applies only on tablets hosted by MainActivity; any other host skips it.
        if (ApplicationController.isTablet() && getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).setupHeaderStyling(feed);
        }
        return rootView;
    }

    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // State is written only when the adapter has posts, pagination and feed, so
        // setupResultsList either finds results and pagination together or fetches again.
        if (alertAdapter != null
            && alertAdapter.getPosts() != null
            && alertAdapter.getPagination() != null
            && alertAdapter.getFeed() != null) {
            outState.putParcelableArrayList(RESULTS_SAVED_STATE_KEY, alertAdapter.getPosts());
            outState.putParcelable(PAGINATION_SAVED_STATE_KEY, alertAdapter.getPagination());
            outState.putParcelable(FEED_SAVED_STATE_KEY, alertAdapter.getFeed());
        }
    }

    @Override
    public String getAnalyticsCategory() {
        return null;
    }

    @Override
    public String getAnalyticsScreenName() {
        return null;
    }

    @Override
    public void onRefresh() {
        // A second swipe or an expired suspension while a fetch is running is ignored.
        if (!isRefreshing) {
            isRefreshing = true;
            alertAdapter.fetchFirstPage();
        }
    }

    @Override
    public void childRefreshCompleted(final String tag) {
        isRefreshing = false;

        // The view may already be gone, or the spinner already stopped, when the fetch finishes.
        if (pullToRefresh != null && pullToRefresh.isRefreshing()) {
            pullToRefresh.setRefreshing(false);
        }
    }

    protected void setupPullToRefresh() {
        isRefreshing = false;
        pullToRefresh.setOnRefreshListener(this);
        pullToRefresh.setColorSchemeResources(R.color.pull_to_refresh_color_1,
                R.color.pull_to_refresh_color_2,
                R.color.pull_to_refresh_color_3,
                R.color.pull_to_refresh_color_4);
    }

    public Feed getFeed() {
        return feed;
    }

    protected void setupResultsList(Bundle savedStateInstance) {
        // Setup the feed list
        alertAdapter = AlertAdapter.createAlertAdapter(resultsList, this, feed);
        // Restore posts from the saved state if there is one, otherwise fetch the first page
        if (savedStateInstance != null && savedStateInstance.containsKey(RESULTS_SAVED_STATE_KEY) && savedStateInstance.containsKey(PAGINATION_SAVED_STATE_KEY)) {
            alertAdapter.setPosts(savedStateInstance.<Post>getParcelableArrayList(RESULTS_SAVED_STATE_KEY));
            alertAdapter.setPagination(savedStateInstance.getParcelable(PAGINATION_SAVED_STATE_KEY));
            alertAdapter.setFeed(savedStateInstance.getParcelable(FEED_SAVED_STATE_KEY));
            alertAdapter.updateList();
        } else {
            alertAdapter.fetchFirstPage();
        }
        resultsList.setAdapter(alertAdapter);
        resultsList.setOnItemClickListener(new SectionedListViewOnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int section, int position, long l) {
                // The feed name is the event label; the tapped post is looked up in the adapter by
                // section and row.
                AnalyticsHelper.trackEvent(AlertListFragment.BACKSTACK_KEY, "open", feed.getName());

                // On tablets the post is opened in the main activity; otherwise a new activity is started
                if (ApplicationController.isTablet()) {
                    if (getActivity() instanceof MainActivity) {
                        ((MainActivity) getActivity()).openPost((Post) alertAdapter.getItem(section, position));
                    }
                } else {
                    // The post travels as a Parcelable extra under the key "post".
                    Intent moveToPost = new Intent(getActivity(), PostActivity.class);
                    moveToPost.putExtra("post", (Post) alertAdapter.getItem(section, position));
                    startActivity(moveToPost);
                }
            }

            // Header and footer clicks are ignored.
            public void onSectionHeaderClick(final AdapterView<?> adapterView, final View view, final int i, final long l) { }

            public void onListHeaderClick(final AdapterView<?> adapterView, final View view, final int i, final long l) { }

            public void onListFooterClick(final AdapterView<?> adapterView, final View view, final int i, final long l) { }
        });
    }

    /**
     * After a suspension of at least the base class's limit, the list reloads through the same
     * guarded path as a swipe.
     */
    @Override
    public void onSuspensionExpired() {
        onRefresh();
    }
}
