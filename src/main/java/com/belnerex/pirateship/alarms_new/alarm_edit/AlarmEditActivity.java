/*
 * The screen reports a fixed analytics screen name and no category. It treats any options menu
 * selection as back navigation.
 */
package com.belnerex.pirateship.alarms_new.alarm_edit;

import android.os.Bundle;
import android.view.MenuItem;

import com.belnerex.pirateship.R;
import com.belnerex.pirateship.activities.BaseActionBarActivity;

/**
 * Hosts the AlarmEditFragment, passing the intent extras on as its arguments.
 */
public class AlarmEditActivity extends BaseActionBarActivity {

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_alert_user_settings);
        // On recreation the fragment manager restores the existing fragment, so adding another one
        // here would put a second copy in the container.
        if (savedInstanceState == null) {
            AlarmEditFragment alarmEditFragment = new AlarmEditFragment();
            alarmEditFragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.alert_user_settings_container, alarmEditFragment).commit();
        }
    }

    @Override
    public String getAnalyticsScreenName() {
        return "alertsList";
    }

    @Override
    public String getAnalyticsCategory() {
        return null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item goes back, not only the home button. The activity has no other menu
        // handling.
        onBackPressed();
        return true;
    }

}
