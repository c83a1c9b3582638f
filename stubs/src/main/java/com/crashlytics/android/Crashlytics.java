// Stand-in for Crashlytics (com.crashlytics.android), which no registry serves: only the members
// this app calls.
package com.crashlytics.android;

import android.util.Log;

import io.fabric.sdk.android.Kit;

/**
 * Crash reporting kit: reported exceptions are logged with android.util.Log instead of sent.
 */
public class Crashlytics extends Kit {

    public static void logException(Throwable throwable) {
        Log.e("Crashlytics", "Reported exception", throwable);
    }
}
