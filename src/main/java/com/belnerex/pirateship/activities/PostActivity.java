/*
 * Wraps a PostFragment and hands it the launching intent's extras unchanged as its arguments.
 * Unlike the other header screens, it sets no header title here.
 */
package com.belnerex.pirateship.activities;

import android.os.Bundle;

import com.belnerex.pirateship.R;
import com.belnerex.pirateship.fragments.PostFragment;

/**
 * The activity that holds a post
 * Basically, this is just a wrapper for PostFragment
 */

public class PostActivity extends PoppableActionBarActivity {

    public static final String BUNDLE_KEY_NEW_COMMENT = "BUNDLE_KEY_NEW_COMMENT";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_post);

        if (savedInstanceState == null) {
            // Extras may be null, in which case the fragment is created without arguments.
            Bundle args = getIntent().getExtras();
            PostFragment postFragment = new PostFragment();
            postFragment.setArguments(args);

            getSupportFragmentManager().beginTransaction()
                    .add(R.id.post_container, postFragment)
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
