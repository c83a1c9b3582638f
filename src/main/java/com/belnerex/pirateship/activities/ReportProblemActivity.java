/*
 * Shows a ReportProblemFragment under the report-problem title. Like the other header screens, it
 * adds the fragment only when there is no saved state and otherwise leaves the restored one in
 * place.
 */
package com.belnerex.pirateship.activities;

import android.os.Bundle;

import com.belnerex.pirateship.R;
import com.belnerex.pirateship.fragments.ReportProblemFragment;

/**
 * The activity that allows the user to report a problem in the App
 */

public class ReportProblemActivity extends PoppableActionBarActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_report_problem);
        // Passing a String selects PoppableActionBarActivity's overload, so the text goes to the
        // custom header rather than the action bar title.
        super.setTitle(getString(R.string.report_problem));

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.report_problem_container, new ReportProblemFragment())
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
