/*
 * Opens the create-or-edit screen for an alert feed. The intent extras go to an
 * AlertSettingsFragment, and the activity keeps a reference to that fragment, either the new one
 * or the one restored after recreation. When the extras carry an existing feed, meaning one with
 * an id that is not the all-feed, the activity adds a header delete button that forwards to the
 * fragment's deleteFeed; otherwise the screen is titled as a new alert.
 */
package com.belnerex.pirateship.activities;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.Bind;

import com.belnerex.pirateship.R;
import com.belnerex.pirateship.business.Feed;
import com.belnerex.pirateship.fragments.AlertSettingsFragment;

public class AlertSettingsActivity extends PoppableActionBarActivity {

    AlertSettingsFragment alertSettingsFragment;

    @Bind(R.id.header_button_container)
    protected LinearLayout headerButtonContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        super.setContentView(R.layout.activity_alert_settings);

        Bundle extras = getIntent().getExtras();

        if (savedInstanceState == null) {
            alertSettingsFragment = new AlertSettingsFragment();

            alertSettingsFragment.setArguments(extras);

            getSupportFragmentManager().beginTransaction()
                    .add(R.id.alert_settings_container, alertSettingsFragment)
                    .commit();
        } else {
            // After recreation the restored fragment is looked up again so that the delete
            // button's listener reaches the fragment currently on screen.
            alertSettingsFragment = (AlertSettingsFragment) getSupportFragmentManager().findFragmentById(R.id.alert_settings_container);
        }


        Feed feed = null;

        if (extras != null && extras.containsKey("feed") && extras.getParcelable("feed") != null) {
            feed = extras.getParcelable("feed");
        }

        // This title is overwritten by both branches below, and the second check also counts the
        // all-feed as a new alert.
        super.setTitle(feed != null && feed.getFeedId() != null ? getString(R.string.edit_alert) : getString(R.string.new_alert));

        if (feed == null || feed.getFeedId() == null || feed.equals(Feed.getAllFeed(this))) {
            super.setTitle(getString(R.string.new_alert));
        } else {
            LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Inflated with the container as the parent for layout parameters but not attached, so
            // it is added to the container explicitly below.
            final Button deleteButton = (Button) layoutInflater.inflate(R.layout.header_delete_button, headerButtonContainer, false);

            if (deleteButton != null) {
                headerButtonContainer.addView(deleteButton);

                deleteButton.setText(getString(R.string.delete));

                deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertSettingsFragment.deleteFeed(deleteButton);

                    }
                });

            }

            super.setTitle(getString(R.string.edit_alert));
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
