/*
 * Feeds a sectioned ListView with featured posts in section 0 and voucher posts, grouped by
 * voucher type, in each later section. Each list is in one of three states: null while loading (a
 * spinner row), empty after a failure (an error row with a retry button), or non-empty (real
 * rows). The section count, the row counts, the view types and getView all branch on these same
 * states, so they must change together. fetchResults sets both lists to null, then starts two REST
 * requests whose callbacks fill the lists and call updateList, which redraws the list and reports
 * a tag to the listener.
 */
package com.belnerex.pirateship.adapters;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.iainconnor.sectionedlistview.BaseSectionedAdapter;
import com.squareup.phrase.Phrase;
import com.belnerex.junkdrawer.DimensionHelpers;
import com.belnerex.junkdrawer.ViewHelpers;
import com.belnerex.pirateship.ApplicationController;
import com.belnerex.pirateship.R;
import com.belnerex.pirateship.interfaces.OnChildRefreshedInterface;
import com.belnerex.pirateship.rest.RestApi;
import com.belnerex.pirateship.rest.models.Post;
import com.belnerex.pirateship.view_holders.LoadingErrorViewHolder;
import com.belnerex.pirateship.view_holders.LoadingSpinnerViewHolder;
import com.belnerex.pirateship.view_holders.ResultsRowViewHolder;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * A sectioned adapter showing the featured posts in the first section, followed by one section per voucher type.
 */
public class FeaturedAdapter<T extends OnChildRefreshedInterface> extends BaseSectionedAdapter {
    public static final String FEATURED_REFRESH_TAG = "featured";
    public static final String VOUCHER_REFRESH_TAG = "vouchers";
    private static final int FEATURED_HEADER_VIEW_TYPE = 0;
    private static final int VOUCHERS_HEADER_VIEW_TYPE = 0;
    private static final int FEATURED_VIEW_TYPE = 0;
    private static final int VOUCHERS_VIEW_TYPE = 1;
    private static final int FEATURED_SECTION = 0;
    private static final int VOUCHERS_SECTION = 1;
    private final int LOADING_VIEW_TYPE = 3;
    private final int LOADING_ERROR_VIEW_TYPE = 4;
    /**
     * Supplies the Context for inflating rows and resources, and the header-view count used by
     * shouldListHeaderFloat.
     */
    ListView listView;
    /**
     * Null means the request is still loading; an empty list means it failed or returned nothing.
     */
    ArrayList<Post> featuredPosts;
    /**
     * One inner list per voucher type; voucher section s reads index s - 1.
     */
    ArrayList<ArrayList<Post>> voucherPosts;
    /**
     * Receives FEATURED_REFRESH_TAG or VOUCHER_REFRESH_TAG from updateList(String) once each
     * request finishes.
     */
    T onChildRefreshedListener;
    /**
     * Set by fetchResults from the deals string and shown upper-cased in the section 0 header;
     * null gives a blank header.
     */
    String featuredPostsTitle;

    private FeaturedAdapter(ListView parent, T onChildRefreshedListener, ArrayList<Post> featuredPosts,
                            ArrayList<ArrayList<Post>> voucherPosts) {
        listView = parent;
        this.featuredPosts = featuredPosts;
        this.voucherPosts = voucherPosts;
        this.onChildRefreshedListener = onChildRefreshedListener;
    }

    /**
     * Returns null and logs an error when parent is null, because every row and resource lookup
     * goes through the ListView's context. Both lists start null, so rows show spinners until
     * fetchResults fills them.
     */
    public static <T extends OnChildRefreshedInterface> FeaturedAdapter createFeaturedAdapter(ListView parent,
                                                                                             T onChildRefreshedListener) {
        FeaturedAdapter featuredAdapter = null;

        if (parent != null) {
            featuredAdapter = new FeaturedAdapter(parent, onChildRefreshedListener, null, null);
        } else {
            Log.e("DEBUG", "FeaturedAdapter must be passed a non-null ListView as it's parent.");
        }

        return featuredAdapter;
    }

    /**
     * Same null check as the other factory, but lists that are already loaded are shown at once,
     * without needing fetchResults.
     */
    public static <T extends OnChildRefreshedInterface> FeaturedAdapter createFeaturedAdapter(ListView parent,
                                                                                             T onChildRefreshedListener, ArrayList<Post> featuredPosts, ArrayList<ArrayList<Post>> voucherPosts) {
        FeaturedAdapter featuredAdapter = null;

        if (parent != null) {
            featuredAdapter = new FeaturedAdapter(parent, onChildRefreshedListener, featuredPosts, voucherPosts);
        } else {
            Log.e("DEBUG", "FeaturedAdapter must be passed a non-null ListView as it's parent.");
        }

        return featuredAdapter;
    }

    @Override
    public boolean doesSectionHaveHeader(int section) {
        // Allow all sections to have a header
        return true;
    }

    @Override
    public boolean shouldListHeaderFloat(int headerViewIndex) {
        // Only the header whose index equals the ListView's header-view count minus one floats;
        // for example, with 2 header views only index 1 floats.
        return headerViewIndex == listView.getHeaderViewsCount() - 1;
    }

    @Override
    public int getItemViewType(int section, int position) {

        // The type follows the three list states: null gives LOADING_VIEW_TYPE (3), empty gives
        // LOADING_ERROR_VIEW_TYPE (4), and otherwise the row type is 0 for featured or 1 for
        // vouchers.
        int featuredDealsViewType;

        if (section == FEATURED_SECTION) {
            if (featuredPosts == null) {
                featuredDealsViewType = LOADING_VIEW_TYPE;
            } else {
                featuredDealsViewType = featuredPosts.size() == 0 ? LOADING_ERROR_VIEW_TYPE : FEATURED_VIEW_TYPE;
            }
        } else {
            // It's a voucher
            if (voucherPosts == null) {
                featuredDealsViewType = LOADING_VIEW_TYPE;
            } else {
                featuredDealsViewType = voucherPosts.size() == 0 ? LOADING_ERROR_VIEW_TYPE : VOUCHERS_VIEW_TYPE;
            }
        }

        return featuredDealsViewType;
    }

    @Override
    public int getHeaderItemViewType(int headerViewIndex) {
        // Both constants are 0, so every header shares one type, which matches
        // getHeaderViewTypeCount returning 1.
        if (headerViewIndex == FEATURED_SECTION) {
            return FEATURED_HEADER_VIEW_TYPE;
        } else {
            return VOUCHERS_HEADER_VIEW_TYPE;
        }
    }

    @Override
    public int getItemViewTypeCount() {
        // Types 0, 1, 3 and 4 are in use, so a count of 5 keeps the largest type, 4, below the
        // count.
        return 5;
    }

    @Override
    public int getHeaderViewTypeCount() {
        return 1;
    }

    @Override
    public Object getItem(int section, int position) {
        Object selectedDeal;

        if (section == FEATURED_SECTION) {
            // Returns null for a position outside the list, such as the single placeholder row
            // shown while loading or after a failure.
            selectedDeal = featuredPosts != null && featuredPosts.size() > position ?
                    featuredPosts.get(position) :
                    null;
        } else {
            // Voucher section s maps to group s - 1; the group index and the position are both
            // bounds-checked before reading.
            selectedDeal = voucherPosts != null && voucherPosts.size() > section - 1 && voucherPosts.get(section - 1).size() > position ?
                    voucherPosts.get(section - 1).get(position) :
                    null;
        }

        return selectedDeal;
    }

    @Override
    public long getItemId(int section, int position) {
        // Packs the section and position together; for example, section 2, position 5 gives 2005.
        // Ids stay distinct only while positions stay below 1000.
        return section * 1000 + position;
    }

    @Override
    public View getView(int section, int position, View convertView, ViewGroup parent) {
        View row;
        Object[] rowAndHolder;

        // The same checks as getCountInSection pick between real rows and the single loading or
        // error row, so position here always lies inside the list being read.
        if (section == FEATURED_SECTION && featuredPosts != null && featuredPosts.size() != 0) {
            // Each branch passes its own view type number as the tag, the same value
            // getItemViewType reports for that state.
            String expectedTag = Integer.toString(FEATURED_VIEW_TYPE);
            rowAndHolder = ViewHelpers.processViewHolderPattern(listView.getContext(), R.layout.results_list_row,
                    expectedTag,
                    parent, convertView, ResultsRowViewHolder.class);
            row = (View) rowAndHolder[0];
            ResultsRowViewHolder viewHolder = (ResultsRowViewHolder) rowAndHolder[1];

            // The true flag and the context go to ResultsRowViewHolder.populate together with the
            // post.
            viewHolder.populate(featuredPosts.get(position), true, listView.getContext());
        } else if (section != FEATURED_SECTION && voucherPosts != null && voucherPosts.size() != 0) {
            String expectedTag = Integer.toString(VOUCHERS_VIEW_TYPE);
            rowAndHolder = ViewHelpers.processViewHolderPattern(listView.getContext(), R.layout.voucher_list_row,
                    expectedTag,
                    parent, convertView, VoucherRowViewHolder.class);
            row = (View) rowAndHolder[0];
            VoucherRowViewHolder viewHolder = (VoucherRowViewHolder) rowAndHolder[1];

            // Section s reads group s - 1, because section 0 belongs to the featured posts.
            Post voucherPost = voucherPosts.get(section - 1).get(position);

            viewHolder.getTitle().setText(voucherPost.getTitle());
        } else {
            if (section == FEATURED_SECTION) {
                if (featuredPosts == null) { // Still loading
                    String expectedTag = Integer.toString(LOADING_VIEW_TYPE);
                    rowAndHolder = ViewHelpers.processViewHolderPattern(listView.getContext(), R.layout.loading_spinner,
                            expectedTag,
                            parent, convertView, LoadingSpinnerViewHolder.class);
                    row = (View) rowAndHolder[0];
                    LoadingSpinnerViewHolder viewHolder = (LoadingSpinnerViewHolder) rowAndHolder[1];

                    // The loader height is applied only when the row already has layout params to
                    // change.
                    AbsListView.LayoutParams layoutParams = (AbsListView.LayoutParams) row.getLayoutParams();
                    if (layoutParams != null) {
                        layoutParams.height = (int) DimensionHelpers.getPixelsForDp(R.dimen.menu_row_loader_height,
                                listView.getContext(), true);
                        row.setLayoutParams(layoutParams);
                    }
                } else { // Loading failed or returned no results

                    String expectedTag = Integer.toString(LOADING_ERROR_VIEW_TYPE);
                    rowAndHolder = ViewHelpers.processViewHolderPattern(listView.getContext(), R.layout.loading_error,
                            expectedTag,
                            parent, convertView, LoadingErrorViewHolder.class);
                    row = (View) rowAndHolder[0];
                    LoadingErrorViewHolder viewHolder = (LoadingErrorViewHolder) rowAndHolder[1];

                    LinearLayout linearLayout = viewHolder.getContainer();
                    LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) linearLayout.getLayoutParams();
                    // Margins are set only when the container already has LinearLayout params.
                    if (linearLayoutParams != null) {
                        int lrMargin = (int) DimensionHelpers.getPixelsForDp(R.dimen.list_row_padding_lr,
                                listView.getContext(), true);
                        linearLayoutParams.setMargins(lrMargin, lrMargin, lrMargin, lrMargin);
                    }

                    linearLayout.setLayoutParams(linearLayoutParams);

                    // Fills the "action" key of the generic error text with the featured-specific
                    // action string.
                    viewHolder.getMessage()
                            .setText(Phrase.from(listView.getContext(), R.string.generic_loading_error)
                                    .put("action", listView.getContext().getString(R.string.featured_loading_error_action))
                                    .format().toString());
                    viewHolder.getRetry().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Reset the posts so that getView() shows the loading view again
                            featuredPosts = null;
                            // Notifying before the refetch redraws the spinner right away;
                            // fetchResults then sets both lists to null and requests them both
                            // again.
                            notifyDataSetChanged();
                            fetchResults();
                        }
                    });
                }

            } else {
                // Voucher
                if (voucherPosts == null) { // Still loading
                    String expectedTag = Integer.toString(LOADING_VIEW_TYPE);
                    rowAndHolder = ViewHelpers.processViewHolderPattern(listView.getContext(), R.layout.loading_spinner,
                            expectedTag,
                            parent, convertView, LoadingSpinnerViewHolder.class);
                    row = (View) rowAndHolder[0];
                    LoadingSpinnerViewHolder viewHolder = (LoadingSpinnerViewHolder) rowAndHolder[1];

                    // Same height handling as the featured loading row.
                    AbsListView.LayoutParams layoutParams = (AbsListView.LayoutParams) row.getLayoutParams();
                    if (layoutParams != null) {
                        layoutParams.height = (int) DimensionHelpers.getPixelsForDp(R.dimen.menu_row_loader_height,
                                listView.getContext(), true);
                        row.setLayoutParams(layoutParams);
                    }
                } else { // Loading failed or returned no results

                    String expectedTag = Integer.toString(LOADING_ERROR_VIEW_TYPE);
                    rowAndHolder = ViewHelpers.processViewHolderPattern(listView.getContext(), R.layout.loading_error,
                            expectedTag,
                            parent, convertView, LoadingErrorViewHolder.class);
                    row = (View) rowAndHolder[0];
                    LoadingErrorViewHolder viewHolder = (LoadingErrorViewHolder) rowAndHolder[1];

                    LinearLayout linearLayout = viewHolder.getContainer();
                    LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) linearLayout.getLayoutParams();
                    if (linearLayoutParams != null) {
                        int lrMargin = (int) DimensionHelpers.getPixelsForDp(R.dimen.list_row_padding_lr,
                                listView.getContext(), true);
                        linearLayoutParams.setMargins(lrMargin, lrMargin, lrMargin, lrMargin);
                    }

                    linearLayout.setLayoutParams(linearLayoutParams);

                    // Same template as the featured error, with the voucher action string in the
                    // "action" key.
                    viewHolder.getMessage()
                            .setText(Phrase.from(listView.getContext(), R.string.generic_loading_error)
                                    .put("action", listView.getContext().getString(R.string.voucher_loading_error_action))
                                    .format().toString());
                    viewHolder.getRetry().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Reset the posts so that getView() shows the loading view again
                            voucherPosts = null;
                            // Retrying vouchers also refetches the featured posts, because
                            // fetchResults always restarts both requests.
                            notifyDataSetChanged();
                            fetchResults();
                        }
                    });
                }
            }
        }

        return row;
    }

    @Override
    public View getHeaderView(int section, View convertView, ViewGroup parent) {
        // Tag "0" matches the single header type reported by getHeaderItemViewType.
        String expectedTag = Integer.toString(0);
        Object[] rowAndHolder = ViewHelpers.processViewHolderPattern(listView.getContext(),
                R.layout.featured_list_header_row,
                expectedTag,
                parent, convertView, HeaderViewHolder.class);
        View row = (View) rowAndHolder[0];
        HeaderViewHolder headerViewHolder = (HeaderViewHolder) rowAndHolder[1];

        if (section == FEATURED_SECTION) {
            // Upper-cases the title with the app locale.
            headerViewHolder.getHeaderTitle().setText(featuredPostsTitle != null ? featuredPostsTitle.toUpperCase(
                    ApplicationController.getAppLocale()) : "");
        } else {
            // The header text comes from the group's first post. Groups built in fetchResults()
            // are never empty, because each is created together with its first post. While the
            // vouchers load or after they failed there is no group, and the header stays blank.
            headerViewHolder.getHeaderTitle().setText(voucherPosts != null && voucherPosts.size() != 0 && voucherPosts.get(section - 1).get(0).getVoucherTypeName() != null ? voucherPosts
                    .get(section - 1).get(0).getVoucherTypeName().toUpperCase(ApplicationController.getAppLocale()) : "");
        }


        return row;
    }

    @Override
    public int getSectionCount() {
        // There is always one featured section, plus one section per voucher group. While vouchers
        // are null or empty, one voucher section holds the loading or error row.
        return 1 + (voucherPosts != null && voucherPosts.size() != 0 ? voucherPosts.size() : 1);
    }

    @Override
    public int getCountInSection(int section) {
        // A null or empty list still takes one row, for the spinner or the error. For example, 3
        // voucher groups give 4 sections, and section 2 has as many rows as voucherPosts.get(1).
        if (section == FEATURED_SECTION) {
            return featuredPosts != null && featuredPosts.size() != 0 ? featuredPosts.size() : 1;
        } else {
            return voucherPosts != null && voucherPosts.size() != 0 ? voucherPosts
                    .get(section - 1).size() : 1;
        }
    }

    /**
     * Only assigns the list; call updateList afterwards to redraw the rows.
     */
    public void setFeaturedPosts(ArrayList<Post> featuredPosts) {
        this.featuredPosts = featuredPosts;
    }

    public void setVoucherPosts(ArrayList<ArrayList<Post>> voucherPosts) {
        this.voucherPosts = voucherPosts;
    }

    public void updateList() {
        notifyDataSetChanged();
    }

    /**
     * Redraws first, then tells the listener which request finished.
     */
    public void updateList(String refreshTag) {
        notifyDataSetChanged();
        onChildRefreshedListener.childRefreshCompleted(refreshTag);
    }

    /**
     * Replaces the first stored post that equals updatedPost, searching featured posts before
     * vouchers, and returns true if one was replaced. Both lists must be non-null, since they are
     * read without checks. The method does not redraw, so call updateList afterwards.
     */
    public boolean updatePost(Post updatedPost) {

        boolean postWasUpdated = false;

        if (updatedPost != null) {

            // Checking the featured deals
            for (int i = 0; i < featuredPosts.size() && //
                    !postWasUpdated; i++) {
                Post curr = featuredPosts.get(i);
                if (curr != null && curr.equals(updatedPost)) {
                    featuredPosts.set(i, updatedPost);
                    postWasUpdated = true;
                }
            }

            // Checking the vouchers
            for (int i = 0; i < voucherPosts.size(); i++) {
                // The !postWasUpdated check ends the search in every group once one match has been
                // replaced.
                for (int j = 0; j < voucherPosts.get(i).size() && !postWasUpdated; j++) {
                    Post curr = voucherPosts.get(i).get(j);
                    if (curr != null && curr.equals(updatedPost)) {
                        voucherPosts.get(i).set(j, updatedPost);
                        postWasUpdated = true;
                    }
                }
            }
        }

        return postWasUpdated;
    }

    public void fetchResults() {
        // Setting both lists to null before the requests start makes the next redraw show spinners
        // in both sections.
        featuredPosts = null;
        voucherPosts = null;
        notifyDataSetChanged();

        // This overwrites any title set earlier through setFeaturedPostsTitle.
        featuredPostsTitle = listView.getContext().getString(R.string.deals).toUpperCase();

        ApplicationController.getRestService().getFeatured(3, new Callback<ArrayList<Post>>() {
            @Override
            public void success(ArrayList<Post> posts, Response response) {
                // A successful but empty response also gives an empty list, so it shows the error
                // row just like a failure.
                featuredPosts = posts;
                updateList(FEATURED_REFRESH_TAG);
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                // The getView() sees the ArrayList is empty and prints the special error
                featuredPosts = new ArrayList<>();
                updateList(FEATURED_REFRESH_TAG);
                RestApi.logError(retrofitError);
            }
        });

        ApplicationController.getRestService().getVouchers(100, new Callback<ArrayList<Post>>() {
            @Override
            public void success(ArrayList<Post> posts, Response response) {
                // Group the vouchers by type, one list per type, in order of first appearance
                voucherPosts = new ArrayList<>();

                // Types A, B, A give [[A, A], [B]]: the first post starts group 0, B matches no
                // group and opens a new one, and the second A joins group 0. With no posts the
                // list stays empty, which shows the error row.
                for (Post post : posts) {
                    boolean isAdded = false;

                    // The first post creates group 0 and is placed in it, so every later
                    // comparison can read a group's first post.
                    if (voucherPosts.size() == 0) {
                        voucherPosts.add(new ArrayList<Post>());
                    }

                    if (voucherPosts.get(0).size() == 0) {
                        voucherPosts.get(0).add(post);
                        continue;
                    }

                    // A post is compared with the first post of each group, so it joins the group
                    // whose type equals its own.
                    for (ArrayList<Post> postsTemp : voucherPosts) {
                        if (postsTemp.get(0).getVoucherType().equals(post.getVoucherType())) {
                            postsTemp.add(post);
                            isAdded = true;
                        }
                    }

                    // A post whose type matches no group starts a new group at the end, which
                    // keeps the groups in order of first appearance.
                    if (!isAdded) {
                        voucherPosts.add(new ArrayList<Post>());
                        voucherPosts.get(voucherPosts.size() - 1).add(post);
                    }
                }

                updateList(VOUCHER_REFRESH_TAG);
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                // The getView() sees the ArrayList is empty and prints the special error
                voucherPosts = new ArrayList<>();
                updateList(VOUCHER_REFRESH_TAG);
                RestApi.logError(retrofitError);
            }
        });

    }

    /**
     * Holds the header row's title, bound in processView from the view with id title.
     */
    public static class HeaderViewHolder extends ViewHelpers.ViewHolder {

        @Bind(R.id.title)
        TextView headerTitle;

        public HeaderViewHolder(View rowView, Object tag) {
            super(rowView, tag);
        }

        @Override
        public void processView(View rowView) {
            // Fills the @Bind fields from the row view.
            ButterKnife.bind(this, rowView);
        }

        public TextView getHeaderTitle() {
            return headerTitle;
        }
    }

    /**
     * Holds the voucher row's title, which getView sets to the post's title.
     */
    public static class VoucherRowViewHolder extends ViewHelpers.ViewHolder {
        @Bind(R.id.title)
        TextView title;

        public VoucherRowViewHolder(View rowView, Object tag) {
            super(rowView, tag);
        }

        @Override
        public void processView(View rowView) {
            ButterKnife.bind(this, rowView);
        }

        public TextView getTitle() {
            return title;
        }
    }

    /**
     * Returns the live list, not a copy; null means loading and empty means failed.
     */
    public ArrayList<Post> getFeaturedPosts() {
        return featuredPosts;
    }

    public ArrayList<ArrayList<Post>> getVoucherPosts() {
        return voucherPosts;
    }

    public String getFeaturedPostsTitle() {
        return featuredPostsTitle;
    }

    /**
     * Takes effect on the next redraw, until fetchResults replaces the title.
     */
    public void setFeaturedPostsTitle(String featuredPostsTitle) {
        this.featuredPostsTitle = featuredPostsTitle;
    }
}
