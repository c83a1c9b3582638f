/*
 * Shows a welcome screen for alerts, as a dialog-style layout on tablets and a full layout
 * otherwise. Either the back button or the okay button ends it through finish, with okay also
 * logging an analytics event. On tablets, dismissing it opens AlertSettingsFragment with the same
 * arguments, chaining the welcome into the settings dialog.
 */
package com.belnerex.pirateship.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.belnerex.pirateship.ApplicationController;
import com.belnerex.pirateship.R;
import com.belnerex.pirateship.analytics.AnalyticsHelper;

/**
 * The fragment welcoming the user to alerts.
 */
public class AlertWelcomeFragment extends BaseDialogFragment {
    public static final String TAG = "AlertWelcomeFragment";

    /**
     * Null when the inflated layout has no title view.
     */
    @Nullable
    @Bind(R.id.title)
    TextView modalTitle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView;
        // Only the chosen layout decides whether the title and back button exist, so both are
        // bound as optional.
        if (ApplicationController.isTablet()) {
            rootView = inflater.inflate(R.layout.fragment_alert_welcome_dialog, container, false);
        } else {
            rootView = inflater.inflate(R.layout.fragment_alert_welcome, container, false);
        }
        ButterKnife.bind(this, rootView);
        if (modalTitle != null) {
            modalTitle.setText(getActivity().getString(R.string.alert));
        }
        return rootView;
    }

    @Override
    public String getAnalyticsCategory() {
        return null;
    }

    @Override
    public String getAnalyticsScreenName() {
        return null;
    }

    @Nullable
    @OnClick(R.id.back_button)
    public void closeModal() { finish(); }

    @OnClick(R.id.okay)
    public void okay() {
        AnalyticsHelper.trackEvent(AlertListFragment.BACKSTACK_KEY, "welcome", "close");
        finish();
    }

    /**
     * getActivity is checked because dismissal can happen once the fragment is detached, when
     * there is no fragment manager to show the next dialog from.
     */
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // On tablets, show the settings dialog once this one is dismissed
        if (ApplicationController.isTablet() && getActivity() != null) {
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            AlertSettingsFragment alertSettingsFragment = new AlertSettingsFragment();
            // Passing the same arguments lets the settings dialog see whatever this dialog was
            // given.
            alertSettingsFragment.setArguments(getArguments());
            alertSettingsFragment.show(fragmentManager, "AlertSettingsFragment");
        }
    }
}
