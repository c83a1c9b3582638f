/*
 * Shows a tabbed search screen built from the launching intent: a list of Booking entries and a
 * starting index. Each booking becomes an action-bar tab titled with its title and a ViewPager
 * page created by UnifiedSearchAdapter, both in list order, so a tab position and a page index
 * always refer to the same booking. A tab listener and a page listener keep the two in step in
 * both directions. The custom header is installed before the content view is set, and the header
 * logo shows only in portrait. Both back and the up button leave through onBackPressed with a
 * swipe-back animation.
 */
package com.belnerex.pirateship.unified_search.activities;

import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belnerex.junkdrawer.DimensionHelpers;
import com.belnerex.pirateship.BuildConfig;
import com.belnerex.pirateship.R;
import com.belnerex.pirateship.activities.BaseActionBarActivity;
import com.belnerex.pirateship.rest.models.Booking;
import com.belnerex.pirateship.unified_search.adapters.UnifiedSearchAdapter;
import com.belnerex.pirateship.unified_search.utils.CustomTabActivityHelper;

import java.util.ArrayList;

public class UnifiedSearchActivity extends BaseActionBarActivity {
    /**
     * Intent extra keys the caller must set: the data key holds a parcelable ArrayList of Booking,
     * and the category key holds an int index into that list naming the page opened first.
     */
    public static final String KEY_UNIFIED_SEARCH_DATA = "unified_search_data";
    public static final String KEY_UNIFIED_SEARCH_CATEGORY = "unified_search_category";

    private int category;
    private ArrayList<Booking> bookings;
    protected ImageView headerLogo;
    public CustomTabActivityHelper mCustomTabActivityHelper;

    ViewPager mViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setupHeader calls getSupportActionBar straight away, so the base activity must already
        // provide an action bar at this point.
        setupHeader();

        super.setContentView(R.layout.activity_unified_search);

        // getExtras() must be non-null. A missing category reads as 0 and opens the first page,
        // while a missing list leaves bookings null and the tab loop below throws.
        category = getIntent().getExtras().getInt(KEY_UNIFIED_SEARCH_CATEGORY);
        bookings = getIntent().getExtras().getParcelableArrayList(KEY_UNIFIED_SEARCH_DATA);

        mViewPager = (ViewPager)findViewById(R.id.pager);

        headerLogo = (ImageView) findViewById(R.id.header_logo);

        // Build-time package check; the first comparison is always true for this build
        if (BuildConfig.APPLICATION_ID.equals("com.belnerex.holidaypirates") ||
                BuildConfig.APPLICATION_ID.equals("com.belnerex.urlaubspiraten")) {
            headerLogo.setPadding(0, (int) DimensionHelpers.getPixelsForDp(6, this), 0, 0);
        }

        // Orientation is read once here, so the logo follows the orientation in effect when
        // onCreate runs.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            headerLogo.setVisibility(View.VISIBLE);
        } else {
            headerLogo.setVisibility(View.GONE);
        }

        final ActionBar actionBar = getSupportActionBar();

        // Specify that tabs should be displayed in the action bar.
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

        // Enable the up button
        actionBar.setDisplayHomeAsUpEnabled(true);

        // One listener serves every tab and uses tab.getPosition() directly as the page index,
        // which works because tabs are added in the same order as the adapter's pages.
        ActionBar.TabListener tabListener = new ActionBar.TabListener() {
            @Override
            public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
                mViewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {}

            @Override
            public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {}
        };

        for (int i = 0; i < bookings.size(); i++) {
            actionBar.addTab(
                    actionBar.newTab()
                            .setText(bookings.get(i).getTitle())
                            .setTabListener(tabListener)
            );
        }

        UnifiedSearchAdapter mAdapter = new UnifiedSearchAdapter(getSupportFragmentManager(), bookings);
        mViewPager.setAdapter(mAdapter);

        mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // When swiping between pages, select the corresponding tab.
                actionBar.setSelectedNavigationItem(position);
            }
        });

        // Moving the pager to category fires onPageSelected, which selects the matching tab; for
        // example, category 2 opens the third booking's page and tab.
        mViewPager.setCurrentItem(category);

    }

    /**
     * Replaces the action bar's own display with a custom header layout and stretches it across
     * the full width; the zero insets remove the Toolbar's start and end padding around it. The
     * cast requires the custom view's parent to be a Toolbar.
     */
    protected void setupHeader() {
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.navigational_header_unified_search);
        View customNav = getSupportActionBar().getCustomView();
        Toolbar parent =(Toolbar) customNav.getParent();
        parent.setContentInsetsAbsolute(0, 0);
        ViewGroup.LayoutParams params = customNav.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        customNav.setLayoutParams(params);
    }

    @Override
    public String getAnalyticsScreenName() {
        return "UnifiedSearchActivity";
    }

    @Override
    public String getAnalyticsCategory() {
        return null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super.onBackPressed() so the custom enter and exit animations replace the
        // default ones for the finishing transition.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH){
            overridePendingTransition(R.anim.swipeback_stack_to_front, R.anim.swipeback_stack_right_out);
        }
    }
}
