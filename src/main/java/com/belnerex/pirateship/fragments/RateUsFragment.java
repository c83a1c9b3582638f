/*
 * Shows a screen with two choices: rate the app in its store, or report a problem. The buttons are
 * wired through ButterKnife in onCreateView, and each handler acts on the host activity.
 */
package com.belnerex.pirateship.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.belnerex.junkdrawer.IntentFactory;
import com.belnerex.pirateship.ApplicationController;
import com.belnerex.pirateship.BuildConfig;
import com.belnerex.pirateship.R;
import com.belnerex.pirateship.activities.MainActivity;
import com.belnerex.pirateship.activities.ReportProblemActivity;

import fr.nicolaspomepuy.discreetapprate.AppRate;

public class RateUsFragment extends BaseFragment {
    public static final String BACKSTACK_KEY = "rate_us";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_rate_us, container, false);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onSuspensionExpired() {

    }

    @Override
    public String getAnalyticsScreenName() {
        return null;
    }

    @Override
    public String getAnalyticsCategory() {
        return null;
    }

    // ------------------- UI ---------------------

    @OnClick(R.id.rate_us_button)
    public void rateUs() {
        // Marks the app as rated in settings and stops the rating prompt from appearing again
        // before opening the store, so the prompt stays off even if no store intent is found.
        ApplicationController.putBoolean(getActivity().getString(R.string.settings_key_app_rated), true);
        AppRate.with(getActivity()).neverShowAgain();
        Intent goToMarket;
        // Build types whose name contains "Amazon" open the Amazon store entry; every other build
        // opens the Play Store.
        if (BuildConfig.BUILD_TYPE.contains("Amazon"))
            goToMarket = IntentFactory.Amazon.getAppIntent(getActivity());
        else
            goToMarket = IntentFactory.PlayStore.getAppIntent(getActivity());

        // The factory may return null, and then nothing is launched.
        if (goToMarket != null) {
            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            startActivity(goToMarket);
        }
    }

    @OnClick(R.id.report_problem_button)
    public void reportProblem() {
        // On tablets the form replaces the details pane, unless a ReportProblemFragment is already
        // there, so repeated taps don't stack copies under the rate_us back-stack name. On phones
        // the form opens as its own activity.
        if (ApplicationController.isTablet()) {
            Fragment currentFragment = getActivity().getSupportFragmentManager().findFragmentById(R.id.details_container);
            if (currentFragment == null || !(currentFragment instanceof ReportProblemFragment)) {
                ((MainActivity) getActivity()).swapDetailsContainer(new ReportProblemFragment(), BACKSTACK_KEY);
            }
        } else {
            Intent reportProblemIntent = new Intent(getActivity(), ReportProblemActivity.class);
            startActivity(reportProblemIntent);
        }

    }
}
