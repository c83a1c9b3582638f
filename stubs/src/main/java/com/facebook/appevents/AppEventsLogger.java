// Stand-in for the Facebook SDK (com.facebook), which no registry serves: only the members this
// app calls. There is no Facebook sign-in here: every login attempt fails.
package com.facebook.appevents;

import android.app.Application;
import android.util.Log;

/**
 * App event logging: logged with android.util.Log instead of sent.
 */
public class AppEventsLogger {

    private AppEventsLogger() {
    }

    public static void activateApp(Application application) {
        Log.i("AppEventsLogger", "App activated: " + application.getPackageName());
    }
}
