/*
 * Shows the alert list for one feed. The intent extras, including an optional "feed" entry, are
 * passed unchanged to an AlertListFragment as its arguments, and the title is the feed's name or a
 * generic alert label.
 */
package com.belnerex.pirateship.activities;

import android.os.Bundle;
import android.support.v4.content.res.ResourcesCompat;

import com.belnerex.pirateship.R;
import com.belnerex.pirateship.fragments.AlertListFragment;
import com.belnerex.pirateship.rest.models.Feed;

public class AlertListActivity extends PoppableActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        super.setContentView(R.layout.activity_alert_list);

        Bundle extras = getIntent().getExtras();

        Feed feed = null;

        if (extras != null && extras.containsKey("feed")) {
            feed = (Feed) extras.get("feed");
        }

        // Without a "feed" extra, for example when the intent has no extras, the title falls back
        // to R.string.alert.
        setTitle(feed == null ? getString(R.string.alert) : feed.getName());


        if (savedInstanceState == null) {
            AlertListFragment alertListFragment = new AlertListFragment();

            // The whole extras bundle, possibly null, becomes the fragment's arguments.
            alertListFragment.setArguments(extras);

            getSupportFragmentManager().beginTransaction()
                    .add(R.id.alert_list_container, alertListFragment)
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

    /**
     * Every title set through this method, including the one from onCreate, also places the bell
     * icon at the left of the inherited headerTitle view.
     */
    @Override
    protected void setTitle(String text) {
        super.setTitle(text);
        headerTitle.setCompoundDrawablesWithIntrinsicBounds(ResourcesCompat.getDrawable(getResources(), R.drawable.cat_bell_icon_top, null), null, null, null);
    }
}
