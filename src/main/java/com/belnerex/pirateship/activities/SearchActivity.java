/*
 * Shows a SearchFragment under the search title and forwards the launching intent's extras to the
 * fragment as its arguments.
 */
package com.belnerex.pirateship.activities;

import android.os.Bundle;

import com.belnerex.pirateship.R;
import com.belnerex.pirateship.fragments.SearchFragment;

/**
 * The activity that shows the search screen
 * Mostly, this just wraps a SearchFragment
 */

public class SearchActivity extends PoppableActionBarActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_search);
        super.setTitle(getString(R.string.search));

        // Skipped after recreation, because the restored fragment keeps the arguments it was first
        // given.
        if (savedInstanceState == null) {
            // Extras pass through unchanged and may be null, which leaves the fragment without
            // arguments.
            Bundle args = getIntent().getExtras();
            SearchFragment searchFragment = new SearchFragment();
            searchFragment.setArguments(args);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.search_container, searchFragment)
                    .commit();
        }
    }

    @Override
    public String getAnalyticsScreenName() {
        return null;
    }

    @Override
    public String getAnalyticsCategory() {
        return null;
    }

}
