/*
 * Shows one sectioned list that holds either category results or featured posts, and swaps the
 * adapter in place when a tab in the list header is tapped. The chosen list is recorded in
 * currentListView, which the Icicle helper persists. On phones a slideshow header sits above the
 * tabs row, and both headers collapse to zero height unless the results adapter has no category or
 * the all category. Pull-to-refresh counts outstanding child fetches in numberOfChildrenRefreshing
 * and stops the spinner when childRefreshCompleted brings the count down to zero. A remote config
 * flag decides whether the tabs row shows a banner that opens the app's store page.
 */
package com.belnerex.pirateship.fragments;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.iainconnor.sectionedlistview.ParallaxSectionedListView;
import com.iainconnor.sectionedlistview.SectionedListViewOnItemClickListener;
import com.belnerex.junkdrawer.DimensionHelpers;
import com.belnerex.junkdrawer.ViewHelpers;
import com.belnerex.pirateship.ApplicationController;
import com.belnerex.pirateship.R;
import com.belnerex.pirateship.activities.MainActivity;
import com.belnerex.pirateship.adapters.FeaturedAdapter;
import com.belnerex.pirateship.adapters.ResultsAdapter;
import com.belnerex.pirateship.analytics.AnalyticsHelper;
import com.belnerex.pirateship.interfaces.OnChildRefreshedInterface;
import com.belnerex.pirateship.interfaces.PostUpdatedInterface;
import com.belnerex.pirateship.interfaces.SlideshowContainerInterface;
import com.belnerex.pirateship.rest.models.Ad;
import com.belnerex.pirateship.rest.models.Category;
import com.belnerex.pirateship.rest.models.Post;
import com.belnerex.pirateship.util.AdUtils;
import com.belnerex.pirateship.views.SloppySwipeRefreshLayout;

import icepick.Icicle;

public class ListFragment
        extends BaseFragment
        implements SwipeRefreshLayout.OnRefreshListener,
                   OnChildRefreshedInterface,
                   SlideshowContainerInterface,
                   PostUpdatedInterface,
                   View.OnClickListener {

    public static final String BACKSTACK_KEY = "listFragment";
    public static final String KEY_FIRST_TIME_AD = "first_time_ad";
    private static final String KEY_PLAY_STORE_SHOULD_SHOW = "show_new_app_on_playstore";
    private static final String KEY_PLAY_STORE_TEXT = "show_new_app_on_playstore_text";

    /**
     * Header row inflated in onCreateView that holds both tab buttons and the store banner views,
     * so every method that touches them needs onCreateView to have run.
     */
    LinearLayout tabs;
    LinearLayout slideshowContainer;
    /**
     * Set only on phones; on tablets it stays null and onRefresh looks up a separate fragment by
     * tag instead.
     */
    SlideshowFragment slideshowFragment;

    private ImageButton buttonPlayStore;
    private View layoutNewVersion;
    private TextView textPlayStore;

    private FirebaseRemoteConfig mFirebaseRemoteConfig;

    public enum ListViews {
        RESULTS,
        FEATURED,
    }
    private final String FEATURED_SECTION_NAME_SAVED_STATE_KEY = "featured_section_name";
    private final String CATEGORY_SAVED_STATE_KEY = "category";

    /**
     * Which adapter is attached to resultsList; click handling, analytics names and refresh all
     * branch on it. The Icicle helper saves and restores it, not onSaveInstanceState.
     */
    @Icicle
    ListViews currentListView;
    private final ListViews DEFAULT_LIST_VIEW = ListViews.RESULTS;

    /**
     * Null while no refresh is being counted. onRefresh sets it to the number of
     * childRefreshCompleted calls to wait for; for example, a phone showing results in the all
     * category waits for 2, one for the slideshow and one for the results.
     */
    Integer numberOfChildrenRefreshing;

    @Bind(R.id.main_results_pull_to_refresh)
    SloppySwipeRefreshLayout pullToRefresh;

    @Bind(R.id.results)
    ParallaxSectionedListView resultsList;
    ResultsAdapter resultsAdapter;
    FeaturedAdapter featuredAdapter;

    /**
     * Returns null until setupResultsList has created the adapter. A null category reports as the
     * all category's API name, so both cases give the same screen name.
     */
    @Override
    public String getAnalyticsScreenName() {
        if (this.resultsAdapter == null) {
            return null;
        }
        if (this.currentListView == ListViews.RESULTS) {
            return "Listing/" + (this.resultsAdapter.getCategory() == null ? Category.getAllCategory(getActivity()).getApiName() : this.resultsAdapter.getCategory().getApiName());
        }
        return "Listing/featured";
    }

    @Override
    public String getAnalyticsCategory() {
        return null;
    }

    /**
     * ButterKnife must bind first because the tabs and slideshow rows are inflated with
     * resultsList as their parent. The header show and hide calls come after setupResultsList
     * because they judge visibility from resultsAdapter's category.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_main, container, false);
        ButterKnife.bind(this, rootView);

        tabs = (LinearLayout) inflater.inflate(R.layout.results_list_row_tabs, resultsList, false);

        // Set tab labels
        ((Button) tabs.findViewById(R.id.results_tab)).setText(getString(R.string.newest_deals).toUpperCase(ApplicationController.getAppLocale()));
        ((Button) tabs.findViewById(R.id.featured_tab)).setText(getString(R.string.featured).toUpperCase(ApplicationController.getAppLocale()));

        // When nothing has set or restored currentListView, it defaults to RESULTS and the first
        // list view is logged once with category "default"; an existing value skips both steps.
        if (this.currentListView == null) {
            this.currentListView = DEFAULT_LIST_VIEW;

            // FA Social Event View Item List
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "default");
            FirebaseAnalytics.getInstance(getContext()).logEvent(FirebaseAnalytics.Event.VIEW_ITEM_LIST, bundle);
        }

        // The slideshow header exists only on phones; on tablets slideshowContainer stays null,
        // and showSlideshow and hideSlideshow then return early.
        if (!ApplicationController.isTablet()) {
            slideshowContainer = (LinearLayout) inflater.inflate(R.layout.results_list_slideshow, resultsList, false);
            resultsList.addHeaderView(slideshowContainer);

            // Get the slideshow fragment
            slideshowFragment = (SlideshowFragment) getChildFragmentManager().findFragmentById(R.id.slideshow_fragment);

            // Registers this fragment as the slideshow's container and as its refresh-completion
            // listener; those roles are answered by canSlideshowBeTouched, canSlideshowAutoadvance
            // and childRefreshCompleted below.
            slideshowFragment.setSlideshowContainerInterface(this);
            slideshowFragment.setOnChildRefreshedInterface(this);

            setupParallax();
        }

        buttonPlayStore = (ImageButton) tabs.findViewById(R.id.buttonPlayStore);
        layoutNewVersion = tabs.findViewById(R.id.layoutNewVersion);
        textPlayStore = (TextView) tabs.findViewById(R.id.textPlayStore);

        // Obtain the FirebaseRemoteConfig instance & apply settings
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled(false)
                .build();
        mFirebaseRemoteConfig.setConfigSettings(configSettings);

        // Set default values
        mFirebaseRemoteConfig.setDefaults(R.xml.remote_config_defaults);

        // Fetch values (with 6 hour cache expiration)
        long cacheExpiration = 21600; // 6 hours in seconds
        // The listener is tied to the activity, and displayPlayStore runs whether or not the fetch
        // succeeded, so after a failed fetch the banner follows previously activated values or the
        // XML defaults.
        mFirebaseRemoteConfig.fetch(cacheExpiration)
                .addOnCompleteListener(getActivity(), new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if (task.isSuccessful()) {
                            // After config data is successfully fetched, it must be activated before newly fetched
                            // values are returned.
                            mFirebaseRemoteConfig.activateFetched();
                        }
                        displayPlayStore();
                    }
                });

        // Added after the slideshow header, so on phones the tabs row sits below the slideshow.
        resultsList.addHeaderView(tabs);

        // setupTabs highlights from currentListView, which must already be defaulted above. Both
        // adapters are then created and start fetching, but only the one that matches
        // currentListView is attached.
        setupTabs(savedInstanceState);
        setupResultsList(savedInstanceState);
        setupFeaturedList(savedInstanceState);

        // Uses the category that setupResultsList may have restored from the bundle to decide
        // whether each header is expanded.
        if (!ApplicationController.isTablet()) {
            if (slideshowInListHeader()) {
                showSlideshow();
            }
            else {
                hideSlideshow();
            }
        }

        if (tabsInHeader()) {
            showTabs();
        }
        else {
            hideTabs();
        }

        setupPullToRefresh();

        // Tablet header styling is applied only when the host is a MainActivity.
        if (ApplicationController.isTablet() && getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).setupHeaderStyling();
        }

        return rootView;
    }

    /**
     * The banner stays hidden below Jelly Bean or when the remote flag is false. The click
     * listener is attached only in the visible branch.
     */
    private void displayPlayStore() {
        final boolean showPlayStore = mFirebaseRemoteConfig.getBoolean(KEY_PLAY_STORE_SHOULD_SHOW);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN || !showPlayStore) {
            layoutNewVersion.setVisibility(View.GONE);
        } else {
            final String text = mFirebaseRemoteConfig.getString(KEY_PLAY_STORE_TEXT);
            textPlayStore.setText(text);
            layoutNewVersion.setVisibility(View.VISIBLE);
            buttonPlayStore.setOnClickListener(this);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The category is saved only once the results adapter reports both posts and pagination;
        // setupResultsList reads it back under the same key to refetch that category's first page.
        if (resultsAdapter != null && resultsAdapter.getPosts() != null && resultsAdapter.getPagination() != null) {
            outState.putParcelable(CATEGORY_SAVED_STATE_KEY, resultsAdapter.getCategory());
        }

        // The featured section title is saved under its own key, and only when both featured and
        // voucher posts are present.
        if (featuredAdapter != null && featuredAdapter.getFeaturedPosts() != null && featuredAdapter.getVoucherPosts() != null) {
            outState.putString(FEATURED_SECTION_NAME_SAVED_STATE_KEY, featuredAdapter.getFeaturedPostsTitle());
        }
    }

    /**
     * Needs resultsAdapter to exist, that is onCreateView to have run. After the change it logs
     * the view, using an empty string for a null category, and recomputes both headers, since they
     * expand only for no category or the all category.
     */
    public void setCategory(Category category) {
        this.resultsAdapter.setCategory(category);

        // FA Social Event View Item List
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, category != null ? category.getName() : "");
        FirebaseAnalytics.getInstance(getContext()).logEvent(FirebaseAnalytics.Event.VIEW_ITEM_LIST, bundle);

        if (!ApplicationController.isTablet()) {
            // Show or hide slideshow
            if (slideshowInListHeader()) {
                showSlideshow();
            }
            else {
                hideSlideshow();
            }
        }

        // Show or hide tabs
        if (tabsInHeader()) {
            showTabs();
        }
        else {
            hideTabs();
        }
    }

    protected void highlightCurrentTab() {
        Button resultsTab = ButterKnife.findById(tabs, R.id.results_tab);
        Button featuredTab = ButterKnife.findById(tabs, R.id.featured_tab);

        // Any value other than RESULTS, including null, selects the featured tab.
        if (currentListView == ListViews.RESULTS) {
            resultsTab.setSelected(true);
            featuredTab.setSelected(false);
        }
        else {
            featuredTab.setSelected(true);
            resultsTab.setSelected(false);
        }

        featuredTab.requestLayout();
    }

    /**
     * The savedStateInstance parameter is not read. Each tab's click switches lists only when that
     * tab is not already current.
     */
    protected void setupTabs(Bundle savedStateInstance) {
        final Button resultsTab = ButterKnife.findById(tabs, R.id.results_tab);
        final Button featuredTab = ButterKnife.findById(tabs, R.id.featured_tab);

        highlightCurrentTab();

        // Switch tabs on click.
        resultsTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentListView != ListViews.RESULTS) {
                    setListView(ListViews.RESULTS);
                }
            }
        });

        featuredTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentListView != ListViews.FEATURED) {
                    setListView(ListViews.FEATURED);
                }
            }
        });
    }

    public ResultsAdapter getResultsAdapter() {
        return resultsAdapter;
    }

    public FeaturedAdapter getFeaturedAdapter() {
        return featuredAdapter;
    }

    /**
     * One listener serves both lists because it reads currentListView at click time, so
     * setListView can swap adapters without installing a new one.
     */
    protected void updateOnClickListener() {
        this.resultsList.setOnItemClickListener(new SectionedListViewOnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int section, int position, long l) {
                Post clickedPost;

                if (currentListView == ListViews.RESULTS) {
                    // A null category is tracked under the all category's API name.
                    AnalyticsHelper.trackEvent("listing", "open", ListFragment.this.resultsAdapter.getCategory() != null ? ListFragment.this.resultsAdapter.getCategory().getApiName() : Category.getAllCategory(ListFragment.this.getActivity()).getApiName());
                    clickedPost = (Post) ListFragment.this.resultsAdapter.getItem(section, position);

                    // Non-positive post ids stand for native ads, indexed by the negated id
                    if (clickedPost.getPostId() <= 0) {
                        // For example, a post id of -2 gives adId 2, the ad at index 2 of
                        // AdUtils.getAds(). Its Play store URL opens in a view intent and the
                        // method returns without opening a post.
                        int adId = clickedPost.getPostId() * -1;
                        Ad ad = AdUtils.getAds().get(adId);

                        AnalyticsHelper.trackEvent("Native Ad", "6min promo clicked", "");

                        String url = ad.getStore_url().getPlay();
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(url));
                        startActivity(i);

                        return;
                    }
                }
                else {
                    AnalyticsHelper.trackEvent("listing", "open", "featured");
                    clickedPost = (Post) ListFragment.this.featuredAdapter.getItem(section, position);
                }

                ((MainActivity) getActivity()).openPost(clickedPost);
            }

            @Override
            public void onSectionHeaderClick(AdapterView<?> adapterView, View view, int i, long l) {

            }

            @Override
            public void onListHeaderClick(AdapterView<?> adapterView, View view, int i, long l) {

            }

            @Override
            public void onListFooterClick(AdapterView<?> adapterView, View view, int footerNumber, long l) {

            }
        });
    }

    /**
     * Creates a new adapter and starts its fetch even when the featured tab is not showing, so its
     * data is already requested before the tab is chosen. The bundle parameter is not read.
     */
    protected void setupFeaturedList(Bundle savedStateInstance) {
        featuredAdapter = FeaturedAdapter.createFeaturedAdapter(resultsList, this);
        featuredAdapter.fetchResults();

        if (currentListView == ListViews.FEATURED) {
            resultsList.setAdapter(featuredAdapter);
            updateOnClickListener();
        }
    }

    /**
     * A saved category is set before the first page is fetched, so that fetch targets it; without
     * one, the adapter fetches with the category it was created with. The ad request is issued
     * before either fetch.
     */
    protected void setupResultsList(Bundle savedStateInstance) {
        resultsAdapter = ResultsAdapter.createResultsAdapter(resultsList, this);
        resultsAdapter.getAd();

        if (savedStateInstance != null && savedStateInstance.containsKey(CATEGORY_SAVED_STATE_KEY)) {
            resultsAdapter.setCategory(savedStateInstance.getParcelable(CATEGORY_SAVED_STATE_KEY));
            resultsAdapter.fetchFirstPage();
        }
        else {
            resultsAdapter.fetchFirstPage();
        }

        if (currentListView == ListViews.RESULTS) {
            resultsList.setAdapter(resultsAdapter);
            updateOnClickListener();
        }
    }

    /**
     * Phone only, because slideshowContainer is inflated only there; the slideshow header is
     * passed to the list's parallax support with a factor of -0.3F.
     */
    protected void setupParallax() {
        resultsList.parallaxViewBy(slideshowContainer, -0.3F);
    }

    /**
     * Ignored while an earlier refresh still has positive outstanding children. The counter starts
     * at 0 and gains one each for the phone slideshow header, a visible tablet slideshow found by
     * tag, and the results first page. The featured branch adds 2 for its single fetchResults
     * call, so a featured refresh waits for two completions. For example, a tablet with a visible
     * slideshow on the featured list waits for 1 + 2 = 3.
     */
    @Override
    public void onRefresh() {
        if (numberOfChildrenRefreshing != null && numberOfChildrenRefreshing > 0) return;
        numberOfChildrenRefreshing = 0;

        if (slideshowInListHeader()) {
            numberOfChildrenRefreshing++;
            slideshowFragment.fetchPosts();
        }

        if (ApplicationController.isTablet()) {
            Fragment slideshowFragment = getActivity().getSupportFragmentManager().findFragmentByTag("slideshow");
            if (slideshowFragment != null && slideshowFragment.isVisible()) {
                numberOfChildrenRefreshing++;
                ((SlideshowFragment)slideshowFragment).fetchPosts();
            }
        }

        if (currentListView == ListViews.RESULTS) {
            numberOfChildrenRefreshing++;
            resultsAdapter.fetchFirstPage();
        } else {
            numberOfChildrenRefreshing = numberOfChildrenRefreshing + 2;
            featuredAdapter.fetchResults();
        }
    }

    /**
     * A null counter means no refresh is being counted, so stray completions are dropped; the tag
     * is not read. The counter is cleared and the spinner stopped only while the spinner shows.
     * Otherwise the count stays at zero or below, and the next onRefresh resets it to 0 because
     * its guard blocks only positive counts.
     */
    @Override
    public void childRefreshCompleted(String tag) {
        if (numberOfChildrenRefreshing == null) return;

        numberOfChildrenRefreshing--;
        if (numberOfChildrenRefreshing <= 0 && pullToRefresh != null && pullToRefresh.isRefreshing()) {
            numberOfChildrenRefreshing = null;
            pullToRefresh.setRefreshing(false);
        }
    }

    public ListViews getCurrentListView() {
        return this.currentListView;
    }

    /**
     * Does nothing when the list is unchanged. A missing adapter is built through its setup method
     * with a null bundle, and that also attaches it, since currentListView is already updated.
     * Switching to featured also logs a view event, and every real switch updates screen tracking
     * and the tab highlight.
     */
    public void setListView(ListViews listView) {
        if (listView != this.currentListView) {

            currentListView = listView;

            if (currentListView == ListViews.RESULTS) {
                if (this.resultsAdapter == null) {
                    setupResultsList(null);
                }
                else {
                    resultsList.setAdapter(resultsAdapter);
                }
            }
            else if (currentListView == ListViews.FEATURED) {
                if (this.featuredAdapter == null) {
                    setupFeaturedList(null);
                }
                else {
                    resultsList.setAdapter(featuredAdapter);
                }

                // FA Social Event View Item List
                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "featured_posts");
                FirebaseAnalytics.getInstance(getContext()).logEvent(FirebaseAnalytics.Event.VIEW_ITEM_LIST, bundle);
            }

            trackAnalyticsView();
            highlightCurrentTab();
        }
    }

    /**
     * An adapter is redrawn only when its updatePost returns true; either adapter may be null
     * before onCreateView.
     */
    @Override
    public void updatePost(Post updatedPost) {
        if (resultsAdapter != null && resultsAdapter.updatePost(updatedPost)) {
            resultsAdapter.notifyDataSetChanged();
        }
        if (featuredAdapter != null && featuredAdapter.updatePost(updatedPost)) {
            featuredAdapter.notifyDataSetChanged();
        }
    }

    /**
     * False before resultsAdapter exists; otherwise true for no category or a category equal to
     * the all category.
     */
    protected boolean tabsInHeader() {
        return resultsAdapter != null && (resultsAdapter.getCategory() == null || Category.getAllCategory(getActivity()).equals(resultsAdapter.getCategory()));
    }

    /**
     * Same rule as tabsInHeader, but always false on tablets, which have no slideshow header.
     */
    protected boolean slideshowInListHeader() {
        return !ApplicationController.isTablet() && resultsAdapter != null && (resultsAdapter.getCategory() == null || Category.getAllCategory(getActivity()).equals(resultsAdapter.getCategory()));
    }

    protected void setupPullToRefresh() {
        pullToRefresh.setOnRefreshListener(this);
        pullToRefresh.setColorSchemeResources(R.color.pull_to_refresh_color_1, R.color.pull_to_refresh_color_2, R.color.pull_to_refresh_color_3, R.color.pull_to_refresh_color_4);

        // Sloppy mode is enabled only on phones.
        if (!ApplicationController.isTablet()) {
            pullToRefresh.setSloppy(true);
        }
    }

    public SlideshowFragment getSlideshowFragment() {
        return this.slideshowFragment;
    }

    @Override
    public boolean canSlideshowBeTouched() {
        // resultsList is null outside the bound view lifetime, since unbind clears it.
        return resultsList != null;
    }

    @Override
    public boolean canSlideshowAutoadvance() {
        // Autoadvance is allowed only while the list is scrolled to its top.
        return resultsList != null && ViewHelpers.isListViewAtTop(resultsList);
    }

    /**
     * The tabs are collapsed and restored through their height instead of being removed, so the
     * header row stays in the list. The shown height is the tabs_height dimension converted to
     * pixels.
     */
    protected void showTabs() {
        // Returns early when the tabs row or its container is absent, such as before onCreateView.
        if (tabs == null || tabs.findViewById(R.id.tabs_container) == null) return;

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tabs.findViewById(R.id.tabs_container).getLayoutParams();

        if (layoutParams != null) {
            layoutParams.height = (int) DimensionHelpers.getPixelsForDp(R.dimen.tabs_height, getActivity(), true);
            tabs.findViewById(R.id.tabs_container).setLayoutParams(layoutParams);
        }
    }

    protected void hideTabs() {
        if (tabs == null || tabs.findViewById(R.id.tabs_container) == null) return;

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tabs.findViewById(R.id.tabs_container).getLayoutParams();

        if (layoutParams != null) {
            layoutParams.height = 0;
            tabs.findViewById(R.id.tabs_container).setLayoutParams(layoutParams);
        }
    }

    /**
     * The height is the larger of slideshow_min_height in pixels and a third of the screen height;
     * on a 1920-pixel-tall screen the third is 640, which is used unless the minimum converts to
     * more.
     */
    protected void showSlideshow() {
        if (slideshowContainer == null || slideshowContainer.findViewById(R.id.slideshow_fragment) == null) return;

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) slideshowContainer.findViewById(R.id.slideshow_fragment).getLayoutParams();

        if (layoutParams != null) {
            int slideshowMinHeight = (int) DimensionHelpers.getPixelsForDp(R.dimen.slideshow_min_height, getActivity(), true);
            int slideshowMaxHeight = DimensionHelpers.getScreenHeight(getActivity()) / 3;
            layoutParams.height = Math.max(slideshowMinHeight, slideshowMaxHeight);
            slideshowContainer.findViewById(R.id.slideshow_fragment).setLayoutParams(layoutParams);
        }
    }

    /**
     * Zero height hides the slideshow while its fragment stays in the header; on tablets the null
     * container makes this return early.
     */
    protected void hideSlideshow() {
        if (slideshowContainer == null || slideshowContainer.findViewById(R.id.slideshow_fragment) == null) return;

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) slideshowContainer.findViewById(R.id.slideshow_fragment).getLayoutParams();

        if (layoutParams != null) {
            layoutParams.height = 0;
            slideshowContainer.findViewById(R.id.slideshow_fragment).setLayoutParams(layoutParams);
        }
    }

    /**
     * Only the store button is routed here. The market URI is tried first, and if no activity
     * handles it the https store page opens instead. A null context, as when the fragment is
     * detached, skips the click.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.buttonPlayStore:
                final Context context = getContext();
                if (context != null) {
                    final String appPackageName = context.getPackageName();
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                    } catch (ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                    }
                }
                break;
        }
    }

    /**
     * Runs a full refresh, subject to onRefresh's guard against overlapping refreshes.
     */
    @Override
    public void onSuspensionExpired() {
        onRefresh();
    }
}
