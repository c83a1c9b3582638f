/*
 * Shows the posts of one alert feed in a paginated list and records the newest post seen on each
 * loaded page. fetchPage adds a loading row, then calls the all-feed endpoint or the per-feed
 * endpoint, and both REST callbacks return to handlePageLoaded or handleRetrofitFailure with the
 * requested direction. handlePageLoaded stores the page's first post as last seen, for this feed
 * and for the all feed, before the superclass adds the page. updateList then logs the page number,
 * redraws the list and tells the listener that refreshing is complete. When the list is empty, an
 * inflated error view shows a padded no-results message.
 */
package com.belnerex.pirateship.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belnerex.junkdrawer.DimensionHelpers;
import com.belnerex.pirateship.ApplicationController;
import com.belnerex.pirateship.R;
import com.belnerex.pirateship.analytics.AnalyticsHelper;
import com.belnerex.pirateship.business.Device;
import com.belnerex.pirateship.business.Feed;
import com.belnerex.pirateship.interfaces.OnChildRefreshedInterface;
import com.belnerex.pirateship.rest.models.PaginatedList;
import com.belnerex.pirateship.rest.models.Pagination;
import com.belnerex.pirateship.rest.models.Post;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class AlertAdapter<T extends OnChildRefreshedInterface> extends ResultsAdapter {

    /**
     * Picks the endpoint in fetchPage and is the key for the last-seen record in handlePageLoaded;
     * while it is null, fetchPage sends no request.
     */
    Feed feed;

    /**
     * Builds an adapter with no posts and no pagination yet. It returns null after logging when
     * parent is null, so callers must check the result.
     */
    public static<T extends OnChildRefreshedInterface> AlertAdapter createAlertAdapter(ListView parent, T onChildRefreshedListener, Feed feed){
        AlertAdapter alertAdapter = null;

        if(parent != null){
            alertAdapter = new AlertAdapter(parent, onChildRefreshedListener, null, null, feed);
        }else{
            Log.e("DEBUG", "SearchResultsAdapter must be passed a non-null ListView as it's parent.");
        }

        return alertAdapter;
    }

    /**
     * Same as the factory above, but seeded with posts already fetched and the pagination they
     * came with.
     */
    public static<T extends OnChildRefreshedInterface> AlertAdapter createAlertAdapter(ListView parent, T onChildRefreshedListener, ArrayList<Post> posts, Pagination pagination, Feed feed){
        AlertAdapter alertAdapter = null;

        if(parent != null){
            alertAdapter = new AlertAdapter(parent, onChildRefreshedListener, posts, pagination, feed);
        }else{
            Log.e("DEBUG", "SearchResultsAdapter must be passed a non-null ListView as it's parent.");
        }

        return alertAdapter;
    }


    protected AlertAdapter(ListView parent, T onChildRefreshedListener, ArrayList<Post> posts, Pagination pagination, Feed feed){
        // The trailing null fills the superclass's last parameter. shouldShowAd is cleared after
        // super returns, so the superclass value is overridden and this list shows no ads.
        super(parent, onChildRefreshedListener, posts, pagination, null);
        this.feed = feed;
        shouldShowAd = false;
    }

    public Feed getFeed() {
        return feed;
    }

    public void setFeed(Feed feed) {
        this.feed = feed;
    }

    @Override
    public boolean shouldListHeaderFloat(int position) {
        // None of the header views float in the alerts list
        return false;
    }

    @Override
    public void fetchPage(final Pagination.Direction loadingDirection) {
        // The loading row is added first, before the feed is checked or any request is chosen.
        addLoadingView(loadingDirection);

        if(feed != null) {
            // The all feed is found by equals against the instance built from the context and has
            // its own endpoint without an id; any other feed is requested by its numeric id passed
            // as a string.
            if(feed.equals(Feed.getAllFeed(listView.getContext()))){

                ApplicationController.getRestService().getAllFeedPosts(Device.getDevice().getDeviceId(), getQueryParams(loadingDirection), new Callback<PaginatedList<Post>>() {
                    @Override
                    public void success(PaginatedList<Post> postPaginatedList, Response response) {
                        // The captured direction travels with the result, so the page or the error
                        // lands on the side it was requested for.
                        handlePageLoaded(postPaginatedList, loadingDirection);
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        handleRetrofitFailure(error, loadingDirection);
                    }
                });

            }else{

                ApplicationController.getRestService().getFeedPosts(Device.getDevice().getDeviceId(), Integer.toString(feed.getFeedId()), getQueryParams(loadingDirection), new Callback<PaginatedList<Post>>() {
                    @Override
                    public void success(PaginatedList<Post> postPaginatedList, Response response) {
                        handlePageLoaded(postPaginatedList, loadingDirection);
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        handleRetrofitFailure(error, loadingDirection);
                    }
                });

            }


        }
    }

    @Override
    public void updateList() {
        // Track that we are now displaying this page of results
        AnalyticsHelper.trackEvent("alerts", "page", Integer.toString(getPageNumber()));

        // The page number is logged before the redraw, so each call counts as one viewed page.
        notifyDataSetChanged();

        // Notify the parent list that we are done adding results
        onChildRefreshedListener.childRefreshCompleted("results");

    }

    @Override
    protected void handlePageLoaded(PaginatedList paginatedList, Pagination.Direction loadingDirection){
        // Mark the post as seen!
        if(paginatedList.getElements() != null && paginatedList.getElements().size() > 0) {
            // The first post in the list is taken as the most recent one
            Post highestPostInSet = (Post) paginatedList.getElements().get(0);
            // For example, if the first post has id 120 and creation timestamp T, both this feed
            // and the all feed record 120 and T. When this feed is the all feed, it is written
            // only once. An empty or null element list skips this step but still reaches the
            // superclass.
            int lastSeenPostId = highestPostInSet.getPostId();
            int lastSeenCreatedAtTimestamp = highestPostInSet.getCreatedAt().getTimestamp();

            // Track the last seen post per feed
            Device.updateLastSeenPostInFeed(feed, lastSeenPostId, lastSeenCreatedAtTimestamp, listView.getContext());

            // Flag that we've seen all the alerts in the "all" feed too
            Feed allFeed = Feed.getAllFeed(listView.getContext());
            if(!feed.equals(allFeed)){
                Device.updateLastSeenPostInFeed(allFeed, lastSeenPostId, lastSeenCreatedAtTimestamp, listView.getContext());
            }
        }

        // Call the superclass to finish up the page loading
        super.handlePageLoaded(paginatedList, loadingDirection);

    }


    @Override
    protected View getErrorView() {
        // Inflated once, with listView only as the layout parent and not attached, then cached in
        // errorView and reused on later calls.
        if(errorView == null){
            LayoutInflater layoutInflater = (LayoutInflater)listView.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            errorView = layoutInflater.inflate(R.layout.loading_no_results, listView, false);
        }

        return errorView;
    }

    @Override
    public View setupErrorView(View errorView, Pagination.Direction loadingDirection, RetrofitError error){
        // Pad the message container on all sides
        LinearLayout messageContainerView = (LinearLayout)errorView.findViewById(R.id.error_message_container);

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) messageContainerView.getLayoutParams();

        if(layoutParams != null){
            // The margin is converted from the row padding dimension and applied to all four
            // sides. If the container has no layout params, nothing is changed and the null params
            // are set back.
            int margin = (int)DimensionHelpers.getPixelsForDp(R.dimen.list_row_padding_lr, listView.getContext(), true);
            layoutParams.setMargins(margin, margin, margin, margin);
        }

        messageContainerView.setLayoutParams(layoutParams);

        // Set the no-results message
        TextView messageTextView = (TextView)errorView.findViewById(R.id.error_message);

        // Make sure that these views are available before continuing just to be careful
        if(listView != null && listView.getContext() != null) {
            // The text is set only when the list and its context exist; otherwise the view keeps
            // the text from its layout.
            messageTextView.setText(listView.getContext().getString(R.string.search_no_results));
        }

        return errorView;
    }

}
