// Part of the Firebase stand-ins (Firebase is not served by any registry).
package com.google.firebase;

import android.content.Context;

/**
 * Finds the running application's context for the stand-ins whose static getInstance() takes
 * none (the real library learns it at start-up).
 */
public final class AppContext {

    private AppContext() {
    }

    /**
     * The current Application, or null when it cannot be found.
     */
    public static Context get() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }
}
