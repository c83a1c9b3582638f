/*
 * Reacts to a refreshed push token by clearing the stored "device added" and per-topic status
 * flags, then registering the device again through Topics.addDevice with its UUID and app version
 * name. When registration succeeds, or was already recorded, newDeviceAdded resubscribes both
 * topics using the user's saved on/off choice. Clearing the status flags first matters, because
 * Topics.subscribeToTopic skips any topic whose status flag is already true.
 */
package com.belnerex.pirateship.firebase_push;

import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.belnerex.pirateship.ApplicationController;
import com.belnerex.pirateship.util.DeviceUuidFactory;

public class PirateFcmIdService extends FirebaseInstanceIdService implements Topics.AddNewDevice {
    public static final String KEY_TOKEN_SENT = "token_sent";

    @Override
    public void onTokenRefresh() {
        super.onTokenRefresh();
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();

        // Logs the new token before the device registration is re-sent.
        Log.d("PUSH_TOKEN_REFRESHED", refreshedToken);
        sendRegistrationToServer();
    }

    private void sendRegistrationToServer() {
        // Clear shared prefs to re-add device.
        ApplicationController.putBoolean(Topics.KEY_DEVICE_ADDED, false);
        // Resetting the status keys lets the later subscribeToTopic calls reach the server again
        // with the new token.
        ApplicationController.putBoolean(TopicType.ERROR_FARE.getSharedPreferencesStatusKey(), false);
        ApplicationController.putBoolean(TopicType.SPECTACULAR.getSharedPreferencesStatusKey(), false);

        DeviceUuidFactory deviceUuidFactory = new DeviceUuidFactory(this);
        // Stays empty if the package lookup fails, so registration still goes ahead without a
        // version name.
        String version = "";

        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        Topics.addDevice(deviceUuidFactory.getDeviceUuid().toString(), version, this);
    }

    @Override
    public void newDeviceAdded() {
        SharedPreferences preferences = ApplicationController.getSharedPreferences();

        // The saved preference defaults to true, so a user who never changed the setting is
        // subscribed to both topics.
        Topics.subscribeToTopic(this, TopicType.ERROR_FARE, preferences.getBoolean(TopicType.ERROR_FARE.getSharedPreferencesKey(), true), null);
        Topics.subscribeToTopic(this, TopicType.SPECTACULAR, preferences.getBoolean(TopicType.SPECTACULAR.getSharedPreferencesKey(), true), null);
    }

    @Override
    public void newDeviceAddError() {
    }
}
