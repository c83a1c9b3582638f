// Stand-in for the Facebook SDK (com.facebook), which no registry serves: only the members this
// app calls. There is no Facebook sign-in here: every login attempt fails.
package com.facebook;

import android.content.Context;

/**
 * SDK set-up; the stand-in has nothing to set up.
 */
public final class FacebookSdk {

    private FacebookSdk() {
    }

    public static void sdkInitialize(Context context) {
    }
}
