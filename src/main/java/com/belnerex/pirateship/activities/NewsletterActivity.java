/*
 * Shows a NewsletterFragment under the newsletter title, using the header and content handling of
 * PoppableActionBarActivity.
 */
package com.belnerex.pirateship.activities;

import android.os.Bundle;

import com.belnerex.pirateship.R;
import com.belnerex.pirateship.fragments.NewsletterFragment;

/**
 * The activity that lets the user sign up for the newsletter
 */

public class NewsletterActivity extends PoppableActionBarActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_newsletter);
        super.setTitle(getString(R.string.newsletter));

        // This is skipped on recreation, when the FragmentManager restores the fragment already
        // sitting in newsletter_container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.newsletter_container, new NewsletterFragment())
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
