// Stand-in for Firebase instance ids (com.google.firebase.iid), which no registry serves: only the
// members this app calls.
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.firebase.AppContext;

import java.util.UUID;

/**
 * Hands out this install's push token: made once at random and kept in SharedPreferences (in
 * memory only if no application context can be found).
 */
public class FirebaseInstanceId {

    private static final String PREFERENCES_NAME = "firebase_instance_id";
    private static final String KEY_TOKEN = "token";

    private static FirebaseInstanceId instance;

    private String token;

    private FirebaseInstanceId() {
    }

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    public synchronized String getToken() {
        Context context = AppContext.get();
        if (context == null) {
            if (token == null) {
                token = newToken();
            }
            return token;
        }
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        String storedToken = preferences.getString(KEY_TOKEN, null);
        if (storedToken == null) {
            storedToken = token != null ? token : newToken();
            preferences.edit().putString(KEY_TOKEN, storedToken).apply();
        }
        token = storedToken;
        return token;
    }

    private static String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
