/*
 * Lists the push topics the app supports, each with a string resource for its server-side topic
 * name, a preference key for the user's on/off choice and a preference key recording whether that
 * choice has reached the server.
 */
package com.belnerex.pirateship.firebase_push;

import com.belnerex.pirateship.R;

public enum TopicType {
    /**
     * The status key is set true by Topics after a successful server call and reset to false when
     * the push token refreshes.
     */
    ERROR_FARE(R.string.topic_error_fare, "settings_key_error_fare", "settings_key_error_fare_status"),
    SPECTACULAR(R.string.topic_spectacular, "settings_key_spectacular", "settings_key_spectacular_status");

    private int firebaseKey;
    private String sharedPreferencesKey;
    private String sharedPreferencesStatusKey;

    public int getFirebaseKey() {
        return firebaseKey;
    }

    public String getSharedPreferencesKey() {
        return sharedPreferencesKey;
    }

    public String getSharedPreferencesStatusKey() {
        return sharedPreferencesStatusKey;
    }

    TopicType(int firebaseKey, String sharedPreferencesKey, String sharedPreferencesStatusKey) {
        this.firebaseKey = firebaseKey;
        this.sharedPreferencesKey = sharedPreferencesKey;
        this.sharedPreferencesStatusKey = sharedPreferencesStatusKey;
    }
}
