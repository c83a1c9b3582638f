package com.belnerex.pirateship.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.facebook.CallbackManager;
import com.google.android.gms.analytics.Tracker;
import com.belnerex.pirateship.ApplicationController;
import com.belnerex.pirateship.analytics.AnalyticsActivity;
import com.belnerex.pirateship.analytics.AnalyticsHelper;

import icepick.Icepick;

/**
 * Base of the fragments that are shown as a dialog on tablets and inside their own activity on
 * phones. Restores Icepick state (subclasses save it), sends the screen view on creation and
 * hands activity results to the Facebook callback manager when a subclass has set one.
 */
public abstract class BaseDialogFragment extends DialogFragment implements AnalyticsActivity {

    protected Tracker analyticsTracker;

    protected CallbackManager callbackManager;

    @Override
    public void trackAnalyticsView() {
        if (analyticsTracker != null) AnalyticsHelper.trackView(this, analyticsTracker);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Icepick.restoreInstanceState(this, savedInstanceState);
        analyticsTracker = ApplicationController.getTracker(ApplicationController.TrackerName.APP_TRACKER);
        trackAnalyticsView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Closes this screen: dismisses the dialog when shown as one, else finishes the host
     * activity.
     */
    public void finish() {
        if (getShowsDialog()) {
            dismiss();
        } else if (getActivity() != null) {
            getActivity().finish();
        }
    }
}
