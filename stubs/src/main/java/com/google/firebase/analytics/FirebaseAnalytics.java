// Stand-in for Firebase analytics (com.google.firebase.analytics), which no registry serves: only
// the members this app calls.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

/**
 * Logs analytics events with android.util.Log instead of sending them.
 */
public class FirebaseAnalytics {

    private static final String TAG = "FirebaseAnalytics";

    private static FirebaseAnalytics instance;

    /**
     * Event names.
     */
    public static class Event {
        public static final String APP_OPEN = "app_open";
        public static final String SEARCH = "search";
        public static final String SHARE = "share";
        public static final String VIEW_ITEM = "view_item";
        public static final String VIEW_ITEM_LIST = "view_item_list";
    }

    /**
     * Event parameter names.
     */
    public static class Param {
        public static final String CONTENT_TYPE = "content_type";
        public static final String ITEM_CATEGORY = "item_category";
        public static final String ITEM_ID = "item_id";
        public static final String ITEM_NAME = "item_name";
        public static final String SEARCH_TERM = "search_term";
    }

    private FirebaseAnalytics() {
    }

    /**
     * The context goes unused here; the real library uses it to set up its shared instance.
     */
    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    /**
     * Any name is logged unchecked; the real library rejects invalid event names.
     */
    public void logEvent(String name, Bundle params) {
        Log.i(TAG, "Event " + name + (params != null ? " " + params : ""));
    }
}
