// Stand-in for the Facebook SDK (com.facebook), which no registry serves: only the members this
// app calls. There is no Facebook sign-in here: every login attempt fails.
package com.facebook;

import android.content.Intent;

/**
 * Receives the activity results of Facebook screens; no Facebook screen is ever opened here,
 * so no result is ever one of its own.
 */
public interface CallbackManager {

    /**
     * Returns whether the result belonged to a Facebook screen.
     */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * Makes CallbackManagers.
     */
    class Factory {
        public static CallbackManager create() {
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    return false;
                }
            };
        }
    }
}
