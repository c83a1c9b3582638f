/*
 * Shows one section of posts fetched page by page from the REST service, optionally filtered by a
 * category and mixed with ad placeholder rows. fetchPage shows a spinner and sends the stored
 * cursor plus the category id. A successful response goes through handlePageLoaded, which checks
 * the page, adds its posts, advances the pagination and calls updateList. A failure shows a retry
 * row and also calls updateList, which redraws and tells the listener that the refresh tagged
 * REFRESH_TAG finished. Binding a row in getView starts the next fetch near either end and fades
 * each position in the first time it is reached.
 */
package com.belnerex.pirateship.adapters;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.squareup.phrase.Phrase;
import com.belnerex.junkdrawer.DimensionHelpers;
import com.belnerex.junkdrawer.ViewHelpers;
import com.belnerex.pirateship.ApplicationController;
import com.belnerex.pirateship.R;
import com.belnerex.pirateship.analytics.AnalyticsHelper;
import com.belnerex.pirateship.interfaces.OnChildRefreshedInterface;
import com.belnerex.pirateship.rest.RestApi;
import com.belnerex.pirateship.rest.models.Ad;
import com.belnerex.pirateship.rest.models.Category;
import com.belnerex.pirateship.rest.models.PaginatedList;
import com.belnerex.pirateship.rest.models.Pagination;
import com.belnerex.pirateship.rest.models.Post;
import com.belnerex.pirateship.util.AdUtils;
import com.belnerex.pirateship.view_holders.ResultsRowViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ResultsAdapter<T extends OnChildRefreshedInterface> extends PaginatedAdapter {

    private final static int RESULTS_SECTION = 0;
    private final static int RESULT_VIEW_TYPE = 0;

    public final static String REFRESH_TAG = "results";

    /**
     * appendPosts checks this before inserting any ad placeholder.
     */
    protected boolean shouldShowAd = true;

    ArrayList<Post> posts;
    Category category;
    /**
     * Holds the same list as the superclass field; the constructor sets both from parent.
     */
    ListView listView;
    T onChildRefreshedListener;

    /**
     * Highest position already animated; starting at -1 lets row 0 animate.
     */
    private int maxPosition = -1;

    protected ResultsAdapter(ListView parent, T onChildRefreshedListener, ArrayList<Post> posts, Pagination pagination, Category category) {
        super(parent, pagination);
        listView = parent;
        this.posts = posts;
        this.onChildRefreshedListener = onChildRefreshedListener;
        this.category = category;
    }

    /**
     * Returns null and logs when parent is null, so callers must check the result. The new adapter
     * has no posts, pagination or category.
     */
    public static <T extends OnChildRefreshedInterface> ResultsAdapter createResultsAdapter(ListView parent, T onChildRefreshedListener) {
        ResultsAdapter newAdapter = null;

        if (parent != null) {
            newAdapter = new ResultsAdapter<>(parent, onChildRefreshedListener, null, null, null);
        } else {
            Log.e("DEBUG", "ResultListAdapter must be passed a non-null ListView as it's parent.");
        }
        return newAdapter;
    }

    /**
     * The given pagination is adopted through the base constructor, which sets the flags from its
     * cursors. Null posts stay null until a page arrives.
     */
    public static <T extends OnChildRefreshedInterface> ResultsAdapter createResultsAdapter(ListView parent, T onChildRefreshedListener,
                                                                                           ArrayList<Post> posts, Pagination pagination, Category category) {
        ResultsAdapter newAdapter = null;

        if (parent != null) {
            newAdapter = new ResultsAdapter<>(parent, onChildRefreshedListener, posts, pagination, category);
        } else {
            Log.e("DEBUG", "ResultListAdapter must be passed a non-null ListView as it's parent.");
        }
        return newAdapter;
    }

    @Override
    public void resetPaginatedData() {
        // With posts null, getCountInSection gives 0 and the next page starts a new list through
        // setPosts.
        posts = null;
    }

    /**
     * Scans every installed application for an exact package-name match. appendPosts runs this
     * once per cached ad on each call.
     */
    public static boolean isPackageExisted(Context context, String targetPackage) {
        boolean installed = false;
        PackageManager pm = context.getPackageManager();
        List<ApplicationInfo> packages = pm.getInstalledApplications(0);
        for (ApplicationInfo packageInfo : packages) {
            if (packageInfo.packageName.equals(targetPackage)) {
                installed = true;
                break;
            }
        }
        return installed;
    }

    // Extracts the package id from a store URL and shows the ad only if that package isn't installed.
    public static boolean shouldShowAd(Context context, String play) {
        boolean show = false;
        // An empty URL, or one without an id, gives false.
        if(play.contains("id=")){
            String temp = play;
            // Example: for "details?id=a.b&x=1", the text from "id=" is "id=a.b&x=1", its first
            // '&' is at 6, and characters 3 to 6 give "a.b". Without '&' the id runs to the end.
            // Only the first "id=" counts, and play must be non-null.
            temp = temp.substring(temp.indexOf("id="));
            int index = temp.indexOf("&");
            index = index == -1? temp.length() : temp.indexOf("&");
            temp = temp.substring(3, index);
            // An empty id, as in "id=&x=1", leaves show false.
            if (temp.length() != 0) {
                show = !isPackageExisted(context, temp);
            }
        }
        return show;
    }

    /**
     * Keeps the caller's list itself, so later appends, prepends and ad inserts change that list;
     * null becomes an empty list.
     */
    public void setPosts(ArrayList<Post> posts) {

        this.posts = posts != null ? posts : new ArrayList<Post>();
    }

    /**
     * A null page is ignored; with no current list, the page becomes the list.
     */
    public void prependPosts(ArrayList<Post> posts) {

        if (this.posts == null) {
            setPosts(posts);
        } else if (posts != null) {
            this.posts.addAll(0, posts);
        }
    }

    /**
     * A null page returns before any ad is considered; otherwise every cached ad is tried after
     * the posts are added.
     */
    public void appendPosts(ArrayList<Post> posts) {
        if (posts == null) return;

        if (this.posts == null) {
            setPosts(posts);
        } else {
            this.posts.addAll(posts);
        }
        ArrayList<Ad> ads = AdUtils.getAds();
        for(int i = 0; i < ads.size(); i++) {
            int position = ads.get(i).getPosition();
            // notInstalled holds the result of shouldShowAd, so it is true only when the ad's package
            // is not on the device.
            boolean notInstalled = ResultsAdapter.shouldShowAd(listView.getContext(), ads.get(i).getStore_url().getPlay());
            // An ad goes at index position - 1 only when that index is inside the list and holds a
            // real post. Example: with 20 posts and an ad at position 5, index 4 is a post, so the
            // placeholder goes there and the post moves to 5. After the next page, index 4 holds
            // the placeholder and the ad is skipped. With 3 posts the ad waits for a longer list.
            // Earlier inserts in this loop shift later indexes.
            if(position > 0 && position < this.posts.size() && this.posts.get(position -1 ).getPostId() > 0 && shouldShowAd && notInstalled){
                // Ad placeholders are marked with non-positive post ids.
                Post adPost = new Post();
                // The first ad gets id 0 and later ones -1, -2 and so on, following their index in
                // the ad list.
                adPost.setPostId(-1 * i);
                this.posts.add(position - 1, adPost);
                notifyDataSetChanged();
            }
        }
    }

    public Category getCategory() {
        return category;
    }

    public void setCategory(Category category) {
        this.category = category;
    }

    /**
     * The post at this index may be an ad placeholder.
     */
    protected void setupResultRow(int position, ResultsRowViewHolder viewHolder) {
        Post post = posts.get(position);
        viewHolder.populate(post, false, listView.getContext());
    }

    @Override
    public boolean doesSectionHaveHeader(int section) {
        return false;
    }

    @Override
    public boolean shouldListHeaderFloat(int i) {
        // True only for the index of the last header view currently added to the list.
        return i == listView.getHeaderViewsCount() - 1;
    }

    @Override
    public int getItemViewType(int section, int position) {
        return RESULT_VIEW_TYPE;
    }

    @Override
    public int getHeaderItemViewType(int i) {
        return 0;
    }

    @Override
    public int getItemViewTypeCount() {
        return 1;
    }

    @Override
    public int getHeaderViewTypeCount() {
        return 0;
    }

    @Override
    public Object getItem(int section, int position) {
        // Returns null instead of throwing for another section, no posts, or a position past the
        // end.
        return section == RESULTS_SECTION && posts != null && posts.size() > position ? posts.get(position) : null;
    }

    @Override
    public long getItemId(int section, int position) {
        // Uses the row position, not the post id, so ids change when posts are prepended or
        // placeholders are inserted.
        return position;
    }

    @Override
    public View getView(int section, int position, View convertView, ViewGroup parent) {
        View rowView = null;
        if (section == RESULTS_SECTION) {
            Post post = posts.get(position);

            String expectedTag = Integer.toString(RESULT_VIEW_TYPE);

            Object[] rowAndHolder = ViewHelpers.processViewHolderPattern(listView.getContext(), R.layout.results_list_row, expectedTag, parent, convertView, ResultsRowViewHolder.class);
            rowView = (View) rowAndHolder[0];
            ResultsRowViewHolder viewHolder = (ResultsRowViewHolder) rowAndHolder[1];
            setupResultRow(position, viewHolder);

            // Is loading position possible?
            checkIfPageShouldBeFetched(section, position);

            // Run animation if it hasn't been run on this item.
            if (maxPosition < position) {
                // Positions at or below the mark, such as rows reached again by scrolling up, are
                // left as they are; new ones fade in over 300 ms.
                maxPosition = position;

                YoYo.with(Techniques.FadeInUp)
                        .duration(300)
                        .playOn(rowView);
            }

        }

        // Any other section would get null; getSectionCount reports only section 0.
        return rowView;
    }

    @Override
    public View getHeaderView(int section, View convertView, ViewGroup parent) {
        return null;
    }

    @Override
    public int getSectionCount() {
        return 1;
    }

    @Override
    public int getCountInSection(int section) {
        return section == RESULTS_SECTION && posts != null ? posts.size() : 0;
    }

    public ArrayList<Post> getPosts() {
        return posts;
    }

    @Override
    public View setupLoadingView(View loadingView, Pagination.Direction loadingDirection) {

        // Gives the spinner a row background and the loader height. The height is only changed
        // when the inflated view already carries layout params.
        loadingView.setBackgroundResource(R.drawable.list_row_background);

        AbsListView.LayoutParams newLayoutParams = (AbsListView.LayoutParams) loadingView.getLayoutParams();

        if (newLayoutParams != null) {
            newLayoutParams.height = (int) DimensionHelpers.getPixelsForDp(R.dimen.menu_row_loader_height, listView.getContext(), true);
        }

        loadingView.setLayoutParams(newLayoutParams);

        return loadingView;
    }

    @Override
    public View setupErrorView(View errorView, final Pagination.Direction loadingDirection, RetrofitError error) {

        LinearLayout errorMessageContainer = (LinearLayout) errorView.findViewById(R.id.error_message_container);

        LinearLayout.LayoutParams newLayoutParams = (LinearLayout.LayoutParams) errorMessageContainer.getLayoutParams();

        if (newLayoutParams != null) {
            int margin = (int) DimensionHelpers.getPixelsForDp(R.dimen.list_row_padding_lr, listView.getContext(), true);
            newLayoutParams.setMargins(margin, margin, margin, margin);
        }

        errorMessageContainer.setLayoutParams(newLayoutParams);

        TextView message = (TextView) errorView.findViewById(R.id.error_message);

        // The message template's "action" placeholder is filled with the results-specific wording.
        message.setText(Phrase.from(listView.getContext(), R.string.generic_loading_error)
                .put("action", listView.getContext().getString(R.string.results_loading_error_action))
                .format()
                .toString());

        Button retryButton = (Button) errorView.findViewById(R.id.retry_button);

        // The listener is replaced on every call because the one error view is reused. A retry
        // fetches the failed direction again, and addLoadingView then swaps the error row for the
        // spinner.
        retryButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                fetchPage(loadingDirection);
            }

        });

        return errorView;
    }

    @Override
    public void fetchPage(final Pagination.Direction loadingDirection) {

        // The spinner goes up before the request, so handlePageLoaded and addErrorView can take it
        // down.
        addLoadingView(loadingDirection);

        // The query carries the stored cursor for this direction and, when filtered, the category
        // id; the first page sends only the category.
        ApplicationController.getRestService().getPosts(getQueryParams(loadingDirection), new Callback<PaginatedList<Post>>() {

            @Override
            public void success(PaginatedList<Post> postPaginatedList, Response response) {

                handlePageLoaded(postPaginatedList, loadingDirection);

            }

            @Override
            public void failure(RetrofitError retrofitError) {

                handleRetrofitFailure(retrofitError, loadingDirection);

            }
        });

    }

    private boolean firstTime() {
        // Reads a shared-preference flag that defaults to true until getAd writes false.
        return ApplicationController.getSharedPreferences().getBoolean("first_time_ad", true);
    }

    /**
     * Requests ads only when none are cached. The result is stored for appendPosts, and the promo
     * event is tracked once, on the first non-empty response, after which the flag is written
     * false. Failures are only logged.
     */
    public void getAd() {
        if(AdUtils.getAds().size() == 0) {
            ApplicationController.getRestService().getAd(new Callback<ArrayList<Ad>>() {

                @Override
                public void success(ArrayList<Ad> adArray, Response response) {
                    AdUtils.storeAds(adArray);
                    if (firstTime() && adArray.size() > 0) {
                        AnalyticsHelper.trackEvent("Native Ad", "6min promo displayed", "");
                        ApplicationController.putBoolean("first_time_ad", false);
                    }
                }

                @Override
                public void failure(RetrofitError retrofitError) {
                    Log.d("LOG", retrofitError.getMessage());
                }
            });
        }
    }

    @Override
    protected HashMap<String, String> getQueryParams(Pagination.Direction loadingDirection) {

        HashMap<String, String> queryParms = super.getQueryParams(loadingDirection);

        // A null category or the all-category adds no parameter; any other category adds its
        // numeric id under the configured key.
        if (category != null && !category.equals(Category.getAllCategory(listView.getContext()))) {
            queryParms.put(listView.getContext().getString(R.string.query_param_category), Integer.toString(category.getCategoryId()));
        }

        return queryParms;
    }

    /**
     * NEXT appends and may insert ad placeholders; PREVIOUS prepends without them; a null
     * direction adds nothing.
     */
    protected void addPosts(PaginatedList<Post> postPaginatedList, Pagination.Direction loadingDirection) {
        if (loadingDirection == Pagination.Direction.NEXT) {
            appendPosts(postPaginatedList.getElements());
        } else if (loadingDirection == Pagination.Direction.PREVIOUS) {
            prependPosts(postPaginatedList.getElements());
        }
    }

    /**
     * updateList runs even on failure, so the listener still hears that the refresh ended; the
     * page counter is left unchanged.
     */
    protected void handleRetrofitFailure(RetrofitError retrofitError, Pagination.Direction loadingDirection) {
        addErrorView(loadingDirection, retrofitError);

        updateList();

        RestApi.logError(retrofitError);
    }

    public void updateList() {
        // Tracks the current page number, then redraws and notifies the listener, which must be
        // non-null.
        AnalyticsHelper.trackEvent("listing", "page", Integer.toString(getPageNumber()));

        notifyDataSetChanged();

        onChildRefreshedListener.childRefreshCompleted(REFRESH_TAG);
    }

    /**
     * Replaces the first post equal to updatedPost and stops there. Returns false for null or when
     * nothing matches, and posts must be non-null.
     */
    public boolean updatePost(Post updatedPost) {

        boolean postWasUpdated = false;

        if (updatedPost != null) {
            for (int ii = 0; ii < posts.size() && !postWasUpdated; ii++) {
                Post curr = posts.get(ii);
                if (curr != null && curr.equals(updatedPost)) {
                    posts.set(ii, updatedPost);
                    postWasUpdated = true;
                }
            }
        }

        return postWasUpdated;
    }

    protected void handlePageLoaded(PaginatedList<Post> postPaginatedList, Pagination.Direction loadingDirection) {
        // Done first, so every outcome leaves no spinner for this direction. A null page does
        // nothing more, and the listener is not told the refresh ended.
        removeLoadingView(loadingDirection);

        if (postPaginatedList != null) {
            // An empty or null element list is still used while a previous cursor is stored;
            // without one, it is handled as a failure below.
            if ((pagination != null && pagination.getPrevious() != null) || (postPaginatedList.getElements() != null && postPaginatedList.getElements().size() != 0)) {

                // Only use the page if it belongs to the currently selected category.
                if (category == null || category.equals(Category.getAllCategory(listView.getContext())) || (postPaginatedList.getElements() != null && (postPaginatedList.getElements().size() == 0 || postPaginatedList.getElements().get(0).getCategory() != null && postPaginatedList.getElements().get(0).getCategory().equals(category)))) {
                    // The first element's category decides the check; an empty page has none and
                    // is used, as with the all-category. A page that fails it is dropped without
                    // updatePagination or updateList, and the paging flag cleared before the fetch
                    // stays false. Posts are added before updatePagination, and
                    // updateList runs last so it tracks the new page number.
                    addPosts(postPaginatedList, loadingDirection);
                    updatePagination(postPaginatedList.getPagination(), loadingDirection);
                    updateList();
                }
            } else {
                // Shows the error row with no error. addErrorView clears this direction's flag,
                // and updateList is not called.
                addErrorView(loadingDirection, null);
            }
        }
    }

}
