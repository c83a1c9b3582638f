/*
 * Runs MainActivity in the tablet layout: the config qualifiers give a 1280 by 800 landscape
 * screen of smallest width 800dp, which selects the sw600dp resources. Each test waits with
 * Backend.idleUntil until the expected fragment class sits in R.id.list_container or
 * R.id.details_container, or until a title appears in a pane's text. Deals are tapped by finding
 * their Post row in the results list, and menu rows by working out their position in the drawer.
 * Pane text is gathered by walking the view tree recursively.
 */
package com.belnerex.pirateship.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belnerex.pirateship.Backend;
import com.belnerex.pirateship.R;
import com.belnerex.pirateship.adapters.MenuAdapter;
import com.belnerex.pirateship.fragments.ListFragment;
import com.belnerex.pirateship.fragments.LoginFragment;
import com.belnerex.pirateship.fragments.PostFragment;
import com.belnerex.pirateship.fragments.SettingsFragment;
import com.belnerex.pirateship.fragments.SlideshowFragment;
import com.belnerex.pirateship.rest.models.Post;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The tablet mode (res/*-sw600dp) on a large landscape screen: list and detail panes side by side. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
public class TabletJobTest {

    /**
     * Built fresh in setUp for each test, after the backend restart.
     */
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        Backend.restart();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void startShowsFeedAndSlideshowSideBySide() {
        View list = activity.findViewById(R.id.list_container);
        View details = activity.findViewById(R.id.details_container);
        // Both conditions must hold at once: the list pane has the Zanzibar deal and the detail
        // pane's slideshow has the Tokyo deal.
        Backend.idleUntil(() -> texts(list).contains("City pass for Zanzibar for 52 EUR")
                && texts(details).contains("Hotel in Tokyo for 62 EUR"));

        assertTrue(pane(R.id.list_container) instanceof ListFragment);
        assertTrue(pane(R.id.details_container) instanceof SlideshowFragment);
        // The list must have width and end left of the detail pane, and the detail pane must end
        // within the 1280-wide screen set by the qualifiers.
        assertTrue(list.getWidth() > 0 && list.getRight() <= details.getLeft() && details.getRight() <= 1280);
        // The slideshow's pages fill the detail pane, not the list's width.
        assertEquals(details.getWidth(), activity.findViewById(R.id.slideshow).getWidth());
    }

    @Test
    public void tappedDealFillsTheDetailPane() {
        ListView rows = activity.findViewById(R.id.results);
        Backend.idleUntil(() -> rowOf(rows, "Holiday in Maldives for 401 EUR") > 0);
        // The position comes from rowOf on the ListView's own adapter, so it counts header views
        // just as performItemClick expects. The null view and id 0 are what the click passes on.
        rows.performItemClick(null, rowOf(rows, "Holiday in Maldives for 401 EUR"), 0);

        View details = activity.findViewById(R.id.details_container);
        // The pane must hold a PostFragment and show the tapped title; the list pane is then
        // checked to be still in place.
        Backend.idleUntil(() -> pane(R.id.details_container) instanceof PostFragment
                && texts(details).contains("Holiday in Maldives for 401 EUR"));
        assertTrue(pane(R.id.list_container) instanceof ListFragment);

        // Back takes the deal out of the detail pane again.
        activity.onBackPressed();
        // Back restores the slideshow in the detail pane while the list stays.
        Backend.idleUntil(() -> pane(R.id.details_container) instanceof SlideshowFragment);
    }

    @Test
    public void moreRowsOpenInTheDetailPaneOrAsDialogs() {
        // Menu rows are clicked only once the list pane is attached.
        Backend.idleUntil(() -> pane(R.id.list_container) != null);
        clickMoreRow(MenuAdapter.MORE_SECTION_SETTINGS_POSITION);
        Backend.idleUntil(() -> pane(R.id.details_container) instanceof SettingsFragment);

        // Logged out, the account row shows the login screen as a dialog over both panes.
        clickMoreRow(MenuAdapter.MORE_SECTION_USER_ACCOUNT_POSITION);
        // The login screen is found by its "LoginFragment" tag because, as a dialog, it sits in no
        // container.
        Backend.idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("LoginFragment") != null);
        DialogFragment login = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("LoginFragment");
        assertTrue(login instanceof LoginFragment && login.getDialog().isShowing());
        assertTrue(pane(R.id.details_container) instanceof SettingsFragment);
    }

    private Fragment pane(int id) {
        // Returns null while no fragment is attached to that container.
        return activity.getSupportFragmentManager().findFragmentById(id);
    }

    private void clickMoreRow(int position) {
        ListView menu = activity.findViewById(R.id.menu_drawer);
        MenuAdapter adapter = (MenuAdapter) ((HeaderViewListAdapter) menu.getAdapter()).getWrappedAdapter();
        // The row is the header views, plus the MORE_SECTION header's global position, plus one to
        // step past that header, plus the row's place in the section. For example, 1 header view,
        // a section header at 6 and position 2 give row 10.
        menu.performItemClick(null, menu.getHeaderViewsCount()
                + adapter.getGlobalPositionForHeader(MenuAdapter.MORE_SECTION) + 1 + position, 0);
    }

    private static int rowOf(ListView rows, String title) {
        // Scanning starts after the header views and skips items that are not Post. It returns the
        // first exact title match, or -1 while the deal is not listed yet.
        for (int i = rows.getHeaderViewsCount(); i < rows.getAdapter().getCount(); i++) {
            Object item = rows.getAdapter().getItem(i);
            if (item instanceof Post && title.equals(((Post) item).getTitle())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Joins the text of every TextView under the view, depth first, each followed by a newline.
     * Callers use contains, so a title also matches inside a longer text.
     */
    private static String texts(View view) {
        StringBuilder texts = new StringBuilder();
        if (view instanceof TextView) {
            texts.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts.toString();
    }
}
