/*
 * Shows the user's settings: a switch that hides images, two push-topic subscription switches and
 * the app version. onCreateView binds the views, which also hooks the image switch to
 * deactivateImages, then sets every switch from shared preferences. Only after that does it
 * register this fragment as the topic switches' listener, so the initial setChecked calls start no
 * subscriptions. A topic switch change stores a status flag, asks Topics to apply the new state
 * and logs an event. Topics reports back through subscribeChangeDone or subscribeChangeError, and
 * an error flips the switch back.
 */
package com.belnerex.pirateship.fragments;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;

import com.belnerex.pirateship.ApplicationController;
import com.belnerex.pirateship.BuildConfig;
import com.belnerex.pirateship.R;
import com.belnerex.pirateship.activities.MainActivity;
import com.belnerex.pirateship.analytics.AnalyticsHelper;
import com.belnerex.pirateship.firebase_push.TopicType;
import com.belnerex.pirateship.firebase_push.Topics;

public class SettingsFragment extends BaseFragment implements Topics.TopicSubscription, CompoundButton.OnCheckedChangeListener {
    public static final String BACKSTACK_KEY = "settings";

    @Bind(R.id.switch_error_fare)
    CompoundButton errorFareSubscribedToggle;
    @Bind(R.id.switch_spectacular)
    CompoundButton spectacularSubscribedToggle;
    @Bind(R.id.switch_deactivate_images)
    CompoundButton deactivateImagesToggle;
    @Bind(R.id.version_information)
    TextView versionInformation;
    @Bind(R.id.layoutSubscriptions)
    ViewGroup layoutSubscriptions;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_settings, container, false);
        ButterKnife.bind(this, rootView);

        checkSharedPreferences();
        setVersionInformation();

        errorFareSubscribedToggle.setOnCheckedChangeListener(this);
        spectacularSubscribedToggle.setOnCheckedChangeListener(this);

        return rootView;
    }

    /**
     * Only defers to the superclass; no extra cleanup happens here.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Nullable
    @Override
    public String getAnalyticsCategory() {
        return null;
    }

    @Nullable
    @Override
    public String getAnalyticsScreenName() {
        // This screen reports a fixed analytics screen name, while the category stays null.
        return "Settings";
    }

    protected void checkSharedPreferences() {
        SharedPreferences sharedPreferences = ApplicationController.getSharedPreferences();

        // Images count as shown when no value is stored.
        boolean imagesDeactivated = sharedPreferences.getBoolean(getString(R.string.settings_key_deactivate_images), false);
        if (imagesDeactivated) {
            deactivateImagesToggle.setChecked(true);
        } else {
            deactivateImagesToggle.setChecked(false);
        }

        // Both topic subscriptions default to on when nothing is stored, so a fresh install shows
        // both switches checked.
        boolean errorFareSubscribed = sharedPreferences.getBoolean(TopicType.ERROR_FARE.getSharedPreferencesKey(), true);
        if (errorFareSubscribed) {
            errorFareSubscribedToggle.setChecked(true);
        } else {
            errorFareSubscribedToggle.setChecked(false);
        }

        boolean spectacularSubscribed = sharedPreferences.getBoolean(TopicType.SPECTACULAR.getSharedPreferencesKey(), true);
        if (spectacularSubscribed) {
            spectacularSubscribedToggle.setChecked(true);
        } else {
            spectacularSubscribedToggle.setChecked(false);
        }
    }

    @OnCheckedChanged(R.id.switch_deactivate_images)
    protected void deactivateImages(CompoundButton deactivateImagesToggle) {
        // checkSharedPreferences setting the stored state at start changes nothing.
        if (deactivateImagesToggle.isChecked() == ApplicationController.imagesDeactivated()) return;
        // Stores the new value and logs it. On tablets it then asks MainActivity to redraw its
        // results so the change shows at once.
        ApplicationController.putBoolean(getString(R.string.settings_key_deactivate_images), deactivateImagesToggle.isChecked());

        AnalyticsHelper.trackEvent("settings", "toggle", deactivateImagesToggle.isChecked() ? "on" : "off");

        if (ApplicationController.isTablet() && getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).notifyResultsDataSetChanged();
        }
    }

    /**
     * No refresh is needed when a suspension expires.
     */
    @Override
    public void onSuspensionExpired() {

    }

    public void setVersionInformation() {
        // Html.fromHtml renders the bold label, and the version text comes from the build's
        // VERSION_NAME.
        versionInformation.setText(Html.fromHtml("<strong>Version:</strong> " + BuildConfig.VERSION_NAME));
    }

    @Override
    public void subscribeChangeDone(TopicType topicType) {
        // Do nothing, toggles already show the new state.
    }

    @Override
    public void subscribeChangeError(TopicType topicType) {
        // Oh noes! there was a problem while subscribing/unsubscribing,so we need to restore the old value of the toggle,
        // The toggle already hold the new value so we just need to invert it, also we need to deactivate the OnCheckChanged listener
        // to avoid recursive calls to onCheckChanged.

        switch (topicType) {

            case ERROR_FARE:
                errorFareSubscribedToggle.setOnCheckedChangeListener(null);
                errorFareSubscribedToggle.setChecked(!errorFareSubscribedToggle.isChecked());
                errorFareSubscribedToggle.setOnCheckedChangeListener(this);
                break;

            case SPECTACULAR:
                spectacularSubscribedToggle.setOnCheckedChangeListener(null);
                spectacularSubscribedToggle.setChecked(!spectacularSubscribedToggle.isChecked());
                spectacularSubscribedToggle.setOnCheckedChangeListener(this);
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // Only the two topic switches reach this method; the image switch has its own listener
        // from the binder.
        switch (buttonView.getId()) {

            case R.id.switch_error_fare:
                // Sets the topic's status flag to false before the request, then passes the
                // switch's new state to Topics. The outcome comes back to subscribeChangeDone or
                // subscribeChangeError.
                ApplicationController.putBoolean(TopicType.ERROR_FARE.getSharedPreferencesStatusKey(), false);
                Topics.subscribeToTopic(getContext(), TopicType.ERROR_FARE, errorFareSubscribedToggle.isChecked(), this);
                AnalyticsHelper.trackEvent("settings", "error_fare", errorFareSubscribedToggle.isChecked() ? "on" : "off");
                break;

            case R.id.switch_spectacular:
                ApplicationController.putBoolean(TopicType.SPECTACULAR.getSharedPreferencesStatusKey(), false);
                Topics.subscribeToTopic(getContext(), TopicType.SPECTACULAR, spectacularSubscribedToggle.isChecked(), this);
                AnalyticsHelper.trackEvent("settings", "spectacular", spectacularSubscribedToggle.isChecked() ? "on" : "off");
                break;
        }
    }
}
