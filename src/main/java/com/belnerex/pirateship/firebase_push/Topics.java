/*
 * Holds the server calls for push registration, with progress kept in shared preferences.
 * addDevice registers the device once and stores KEY_DEVICE_ADDED; until that flag is cleared,
 * later calls skip the server and report success straight away. subscribeToTopic sends a topic
 * on/off choice only while that topic's status flag is false, then saves the choice and marks it
 * sent. Both calls need a push token and silently do nothing without one.
 */
package com.belnerex.pirateship.firebase_push;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.firebase.iid.FirebaseInstanceId;
import com.belnerex.pirateship.ApplicationController;
import com.belnerex.pirateship.analytics.AnalyticsHelper;
import com.belnerex.pirateship.business.CurrentUser;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class Topics {
    public static final String KEY_SUBSCRIBE_TO_TOPICS = "device_added_successfully";
    /**
     * Resolves to device_added_successfully_1, so this flag is stored separately from any value
     * kept under the base key.
     */
    public static final String KEY_DEVICE_ADDED = KEY_SUBSCRIBE_TO_TOPICS + "_1";

    public interface TopicSubscription {
        void subscribeChangeDone(TopicType topic);
        void subscribeChangeError(TopicType topic);
    }

    public interface AddNewDevice {
        void newDeviceAdded();
        void newDeviceAddError();
    }

    public static void subscribeToTopic(Context context, final TopicType topic, final boolean subscribe, final TopicSubscription listener) {
        // Nothing to do until the push token is available.
        if (FirebaseInstanceId.getInstance().getToken() == null) return;

        SharedPreferences sharedPreferences = ApplicationController.getSharedPreferences();
        // A missing status entry counts as not yet sent.
        boolean topicSubscribed = sharedPreferences.getBoolean(topic.getSharedPreferencesStatusKey(), false);

        // Once the status flag is true, the call returns without contacting the server or calling
        // the listener, so the status key must be reset to push a new choice.
        if (!topicSubscribed) {
            final String keyFirebaseString = context.getString(topic.getFirebaseKey());

            ApplicationController.getRestService().subscribeOnTopic(FirebaseInstanceId.getInstance().getToken(), keyFirebaseString, subscribe, new Callback<Object>() {
                @Override
                public void success(Object o, Response response) {
                    // Preferences change only on success; after a failure the status flag stays
                    // false, so the next call tries again.
                    ApplicationController.putBoolean(topic.getSharedPreferencesKey(), subscribe);
                    ApplicationController.putBoolean(topic.getSharedPreferencesStatusKey(), true);
                    AnalyticsHelper.trackEvent("push", subscribe ? "subscribed" : "unsubscribed", keyFirebaseString);

                    if (listener != null) listener.subscribeChangeDone(topic);
                }

                @Override
                public void failure(RetrofitError error) {
                    if (listener != null) listener.subscribeChangeError(topic);
                }
            });
        }
    }

    /**
     * The listener is required: it is called unconditionally on success, on failure and when the
     * device was already added.
     */
    public static void addDevice(String hardwareId, String appVersion, final AddNewDevice listener) {
        if (!ApplicationController.getSharedPreferences().getBoolean(KEY_DEVICE_ADDED, false)) {
            if (FirebaseInstanceId.getInstance().getToken() != null) {
                ApplicationController.getRestService()
                        .addNewMobileDevice(hardwareId, appVersion, FirebaseInstanceId.getInstance().getToken(), CurrentUser.getUser() != null ? String.valueOf(CurrentUser.getUser().getUserId()) : null, new Callback<Object>() {
                            @Override
                            public void success(Object o, Response response) {
                                ApplicationController.putBoolean(KEY_DEVICE_ADDED, true);
                                listener.newDeviceAdded();
                            }

                            @Override
                            public void failure(RetrofitError error) {
                                listener.newDeviceAddError();
                            }
                        });
            }
        } else {
            // Reports success synchronously when the device was already added, so callers like
            // PirateFcmIdService go straight on to topic subscription.
            listener.newDeviceAdded();
        }
    }
}
