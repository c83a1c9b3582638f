// Stand-in for the Facebook SDK (com.facebook), which no registry serves: only the members this
// app calls. There is no Facebook sign-in here: every login attempt fails.
package com.facebook.login;

import android.util.Log;

/**
 * Manages the Facebook login; with no sign-in nobody is ever logged in, so logOut has nothing
 * to clear.
 */
public class LoginManager {

    private static LoginManager instance;

    private LoginManager() {
    }

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void logOut() {
        Log.i("LoginManager", "Logged out of Facebook.");
    }
}
