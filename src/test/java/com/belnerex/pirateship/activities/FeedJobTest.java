/*
 * Runs the feed, FEATURED tab, side menu, search and new-app banner jobs under Robolectric on a
 * phone-sized screen, with the Backend restarted before each test. Most tests call start, which
 * launches the app through FeedSteps and keeps main and the feed list. Tests that change server
 * state first, such as the ad's store address or the remote config, do so before start. The
 * voucher-error test builds MainActivity itself. Started screens are read with next, menu rows are
 * found by their label and clicked by position, and searches go through the side menu's search
 * box.
 */
package com.belnerex.pirateship.activities;

import static com.belnerex.pirateship.activities.FeedSteps.click;
import static com.belnerex.pirateship.activities.FeedSteps.feedFragment;
import static com.belnerex.pirateship.activities.FeedSteps.follow;
import static com.belnerex.pirateship.activities.FeedSteps.row;
import static com.belnerex.pirateship.activities.FeedSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.belnerex.pirateship.Backend;
import com.belnerex.pirateship.R;
import com.belnerex.pirateship.adapters.FeaturedAdapter;
import com.belnerex.pirateship.adapters.ResultsAdapter;
import com.belnerex.pirateship.fragments.SlideshowItemFragment;
import com.belnerex.pirateship.rest.models.Post;
import com.belnerex.pirateship.unified_search.activities.UnifiedSearchActivity;
import com.google.gson.JsonArray;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.HttpURLConnection;
import java.net.URL;

/** Jobs 1, 2, 3 and 6 on a phone from the app's start: the feed, FEATURED tab, side menu, search and new-app banner. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h820dp")
public class FeedJobTest {

    private MainActivity main;
    private ListView feed;

    @Before
    public void setUp() throws Exception {
        // Only the restart happens here, so a test can change server state before it calls start.
        Backend.restart();
    }

    private void start() {
        main = FeedSteps.startMain();
        feed = main.findViewById(R.id.results);
    }

    @Test
    public void feedShowsDealRowsAnAdAtItsSlotAndASlideshowThatAdvancesAndOpensItsDeal() {
        start();
        // Positions count past the list's header views, so row 0 is the newest deal.
        View newest = row(feed, 0);
        assertEquals("OTHER", text(newest, R.id.category));
        assertEquals("15", text(newest, R.id.comment_count));
        assertEquals("City pass for Zanzibar for 52 EUR", text(newest, R.id.title));
        assertEquals(View.VISIBLE, newest.findViewById(R.id.thumbnail).getVisibility());

        // Position 3 holds the ad; clicking it opens its store address with the feed referrer.
        assertEquals("Plan trips with our partner app", text(row(feed, 3), R.id.title));
        click(feed, 3);
        assertEquals("market://details?id=com.example.partnerapp&referrer=feed", next().getDataString());

        ViewPager slideshow = main.findViewById(R.id.slideshow);
        // The slideshow has its 5 items and has moved from item 0 to item 1 on its own; item 1
        // opens deal 29.
        Backend.idleUntil(() -> slideshow.getAdapter().getCount() == 5 && slideshow.getCurrentItem() == 1);
        ((SlideshowItemFragment) slideshow.getAdapter().instantiateItem(slideshow, 1)).getView().performClick();
        assertEquals(29, ((Post) next().getParcelableExtra("post")).getPostId());
    }

    @Test
    public void scrollingPagesByCursorToTheLastPageAndPullToRefreshStartsOver() {
        start();
        ResultsAdapter results = feedFragment(main).getResultsAdapter();
        // Each pass scrolls to the last row, which asks for the next page by cursor, and waits
        // first for page 2, then for page 3.
        for (int page = 2; page <= 3; page++) {
            // Copied into an effectively final local for the lambda.
            int wanted = page;
            feed.setSelection(feed.getCount() - 1);
            Backend.idleUntil(() -> results.getPageNumber() == wanted);
        }
        // Three pages give 31 entries, the last being post 1, and no next cursor is left.
        assertEquals(31, results.getPosts().size());
        assertEquals(1, ((Post) results.getPosts().get(30)).getPostId());
        assertFalse(results.isCanPageNext());
        assertNull(results.getPagination().getNext());
        // A further scroll at the end, with the main looper idled, loads nothing and leaves no
        // loading footer.
        feed.setSelection(feed.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, feed.getFooterViewsCount());

        feedFragment(main).onRefresh();
        Backend.idleUntil(() -> results.getPosts() != null && results.getPageNumber() == 1);
        // Refresh goes back to page 1 with its 11 entries; the next test's 10 without the ad shows
        // one of them is the ad.
        assertEquals(11, results.getPosts().size());
        ViewPager slideshow = main.findViewById(R.id.slideshow);
        Backend.idleUntil(() -> slideshow.getAdapter().getCount() == 5 && slideshow.getCurrentItem() == 1);
    }

    @Test
    public void anAdWhoseStoreUrlNamesNoAppTakesNoSlot() throws Exception {
        // The ads sit in the Backend's state; the first one's store address is changed to one
        // without an app id before launch.
        JsonArray ads = (JsonArray) SettingsJobTest.serverState(Backend.restart(), "ads");
        ads.get(0).getAsJsonObject().addProperty("play", "market://search?q=partner");
        start();
        // Without its slot, the first page holds 10 entries instead of 11.
        assertEquals(10, feedFragment(main).getResultsAdapter().getPosts().size());
    }

    @Test
    public void featuredTabShowsPricedDealsThenVouchersUnderTheirTypeNames() {
        start();
        // Section headers come before their posts: DEALS at 0 with deals at 1 to 3, hotel vouchers
        // from 4, car rental vouchers from 8.
        FeaturedAdapter featured = showFeatured();
        assertEquals("DEALS", text(row(feed, 0), R.id.title));
        assertEquals("City pass for Zanzibar for 52 EUR", text(row(feed, 1), R.id.title));
        // A priced deal shows the prefix and the price in separate views.
        assertEquals("for", text(row(feed, 1), R.id.prefix));
        assertEquals("52", text(row(feed, 1), R.id.price));
        assertEquals("HOTEL VOUCHERS", text(row(feed, 4), R.id.title));
        assertEquals("Flights to Amsterdam for 137 EUR", text(row(feed, 5), R.id.title));
        assertEquals("CAR RENTAL VOUCHERS", text(row(feed, 8), R.id.title));
        click(feed, 5);
        assertEquals(25, ((Post) next().getParcelableExtra("post")).getPostId());
    }

    @Test
    public void vouchersThatFailedToLoadShowAnErrorRowWhoseRetryLoadsThem() throws Exception {
        // With the Backend stopped, MainActivity is built directly, since startMain waits for ads
        // and a first page.
        Backend.restart().stop();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        feed = main.findViewById(R.id.results);
        FeaturedAdapter featured = showFeatured();
        // The adapter holds four rows, with the vouchers' error row at position 3.
        assertEquals(4, featured.getCount());
        assertEquals("Something went wrong while loading the vouchers. Please try again.", text(row(feed, 3), R.id.error_message));

        Backend.restart();
        row(feed, 3).findViewById(R.id.retry_button).performClick();
        // After the restart, retry loads the 2 voucher posts and the hotel header comes back at
        // row 4.
        Backend.idleUntil(() -> featured.getVoucherPosts() != null && featured.getVoucherPosts().size() == 2);
        assertEquals("HOTEL VOUCHERS", text(row(feed, 4), R.id.title));
    }

    @Test
    public void menuBookingAndMoreRowsOpenTheirScreens() {
        start();
        // Package holidays opens the search screen with category 0 and Flights with category 1.
        assertEquals(0, openMenuRow("Package holidays").getIntExtra("unified_search_category", -1));
        Intent flights = openMenuRow("Flights");
        assertEquals(UnifiedSearchActivity.class.getName(), flights.getComponent().getClassName());
        assertEquals(1, flights.getIntExtra("unified_search_category", -1));
        // Hotels opens a web address under the REST API domain.
        assertEquals(main.getString(R.string.rest_api_domain) + "/search/hotels", openMenuRow("Hotels").getDataString());

        // Labels and screens pair by index, so both arrays must keep the same order and length.
        int[] labels = {R.string.my_user_account, R.string.settings, R.string.rate_us, R.string.about_us, R.string.qa};
        Class<?>[] screens = {LoginActivity.class, SettingsActivity.class, RateUsActivity.class, AboutUsActivity.class, FaqActivity.class};
        for (int i = 0; i < labels.length; i++) {
            assertEquals(screens[i].getName(), openMenuRow(main.getString(labels[i])).getComponent().getClassName());
        }
        assertEquals(main.getString(R.string.facebook_link), openMenuRow(main.getString(R.string.on_facebook)).getDataString());
    }

    @Test
    public void aMenuCategoryFiltersTheFeedAndBackClearsTheFilter() {
        start();
        ResultsAdapter results = feedFragment(main).getResultsAdapter();
        ListView menu = main.findViewById(R.id.menu_drawer);
        // Waits until the menu has loaded the Flight category.
        Backend.idleUntil(() -> menuRow("Flight") > 0);
        menu.performItemClick(null, menuRow("Flight"), 0);
        Backend.idleUntil(() -> results.getPosts() != null);
        assertEquals("Flight", main.headerTitle.getText().toString());
        int deals = 0;
        for (Object post : results.getPosts()) {
            // Rows whose post id is 0 or below are skipped; each deal must be in category 1, and
            // there must be 5.
            if (((Post) post).getPostId() > 0) {
                assertEquals(1, ((Post) post).getCategory().getCategoryId());
                deals++;
            }
        }
        assertEquals(5, deals);

        // Back clears the filter: no category, the full 11 entries and the logo in the header
        // again.
        main.onBackPressed();
        Backend.idleUntil(() -> results.getPosts() != null);
        assertNull(results.getCategory());
        assertEquals(11, results.getPosts().size());
        assertEquals(View.VISIBLE, main.headerLogo.getVisibility());
    }

    @Test
    public void aSearchShowsTheCountAndTheMatchingRowsAndAResultOpensItsDeal() {
        start();
        SearchActivity search = search("paris");
        ListView results = search.findViewById(R.id.search_results_list);
        // The header's count text is filled after the results arrive, so both the rows and that
        // text are waited for.
        Backend.idleUntil(() -> results.getCount() > results.getHeaderViewsCount()
                && !text(results, R.id.search_number_of_results).isEmpty());
        assertEquals("paris", text(results, R.id.search_term));
        // One match reads "1 result for"; 30 matches read "30 results for".
        assertEquals("1 result for", text(results, R.id.search_number_of_results));
        assertEquals("Hotel in Paris for 104 EUR", text(row(results, 0), R.id.title));
        click(results, 0);
        assertEquals(26, ((Post) shadowOf(search).getNextStartedActivity().getParcelableExtra("post")).getPostId());

        ListView all = search("eur").findViewById(R.id.search_results_list);
        Backend.idleUntil(() -> all.getCount() > all.getHeaderViewsCount() && !text(all, R.id.search_number_of_results).isEmpty());
        assertEquals("30 results for", text(all, R.id.search_number_of_results));
    }

    @Test
    public void theNewAppBannerShowsTheRemoteConfigTextAndOpensTheStore() throws Exception {
        // Sets the banner's remote config values on the local Backend with a form POST before
        // launch, so the first start reads them.
        HttpURLConnection console = (HttpURLConnection) new URL("http://localhost:8765/remoteconfig").openConnection();
        console.setDoOutput(true);
        console.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        console.getOutputStream().write("show_new_app_on_playstore=true&show_new_app_on_playstore_text=Try+our+new+app".getBytes("UTF-8"));
        assertEquals(200, console.getResponseCode());
        start();
        Backend.idleUntil(() -> main.findViewById(R.id.layoutNewVersion).getVisibility() == View.VISIBLE);
        // The banner sits inside the feed list, so its text is looked up there.
        assertEquals("Try our new app", text(main.findViewById(R.id.results), R.id.textPlayStore));
        main.findViewById(R.id.buttonPlayStore).performClick();
        // The store address is built from the app's own package name.
        assertEquals("market://details?id=" + main.getPackageName(), next().getDataString());
    }

    @Test
    public void aSearchWithoutMatchesShowsTheNoResultsRow() {
        start();
        ListView results = search("submarine").findViewById(R.id.search_results_list);
        // No match puts a footer with the no-results message under a header reading 0 results.
        Backend.idleUntil(() -> results.getFooterViewsCount() > 0 && !text(results, R.id.search_number_of_results).isEmpty());
        assertEquals("0 results for", text(results, R.id.search_number_of_results));
        assertEquals(main.getString(R.string.search_no_results), text(results, R.id.error_message));
    }

    private Intent next() {
        return shadowOf(main).getNextStartedActivity();
    }

    private FeaturedAdapter showFeatured() {
        // The tab switch swaps the feed's adapter; the wait covers both the featured deals and the
        // vouchers.
        main.findViewById(R.id.featured_tab).performClick();
        FeaturedAdapter featured = feedFragment(main).getFeaturedAdapter();
        Backend.idleUntil(() -> featured.getFeaturedPosts() != null && featured.getVoucherPosts() != null);
        return featured;
    }

    private int menuRow(String label) {
        ListView menu = main.findViewById(R.id.menu_drawer);
        for (int i = 0; i < menu.getCount(); i++) {
            // getView with no view to reuse builds a fresh row; rows without a label view are
            // skipped, and -1 means no row matched.
            View row = menu.getAdapter().getView(i, null, menu);
            if (row.findViewById(R.id.menu_row_label) != null && label.equals(text(row, R.id.menu_row_label))) {
                return i;
            }
        }
        return -1;
    }

    private Intent openMenuRow(String label) {
        // The wait ends once the label is found at a position above 0.
        Backend.idleUntil(() -> menuRow(label) > 0);
        ((ListView) main.findViewById(R.id.menu_drawer)).performItemClick(null, menuRow(label), 0);
        return next();
    }

    private SearchActivity search(String term) {
        EditText box = main.findViewById(R.id.menu_drawer).findViewById(R.id.search_text);
        box.setText(term);
        // The search box sits in the menu drawer; the IME search action submits it.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        return follow(SearchActivity.class, next());
    }
}
