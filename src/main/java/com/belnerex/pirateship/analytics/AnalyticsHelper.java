package com.belnerex.pirateship.analytics;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.belnerex.pirateship.ApplicationController;

public class AnalyticsHelper {

    /**
     * Protected so the static helper is not created directly, although a subclass still can be.
     */
    protected AnalyticsHelper() {}

    /**
     * Events with no explicit value are sent with value 1. Nothing is sent when the activity has
     * no category.
     */
    public static void trackEvent(AnalyticsActivity activity, String name, String data) {
        if(activity.getAnalyticsCategory() != null)
            trackEvent(activity.getAnalyticsCategory(), name, data, 1L);
    }

    public static void trackEvent(AnalyticsActivity activity, String name, String data,
                                  Long value) {
        if(activity.getAnalyticsCategory() != null)
            trackEvent(activity.getAnalyticsCategory(), name, data, value);
    }

    public static void trackEvent(String category, String name, String data) {
        trackEvent(category, name, data, 1L);
    }

    /**
     * Sends through the app tracker. If that tracker is null, the event is dropped without error.
     */
    public static void trackEvent(String category,String name, String data, Long value) {
        trackEvent(category, name, data, value, ApplicationController.getTracker(ApplicationController.TrackerName.APP_TRACKER));
    }


    /**
     * The activity category becomes the event category. The category and action arguments shift
     * down to become the action and the label.
     */
    public static void trackEvent(AnalyticsActivity activity, String category, String action, Tracker tracker) {
        // send an event only if the activity has a category
        if (activity.getAnalyticsCategory() != null)
            trackEvent(activity.getAnalyticsCategory(), category, action, 1L, tracker);
    }

    public static void trackEvent(AnalyticsActivity activity, String category, String action, Long value, Tracker tracker) {
        // send an event only if the activity has a category
        if (activity.getAnalyticsCategory() != null)
            trackEvent(activity.getAnalyticsCategory(), category, action, value, tracker);
    }


    /**
     * Wrapper around tracker.send() , only sends event if tracker is valid
     */
    public static void trackEvent(String category, String action, String label, Tracker tracker) {
        trackEvent(category, action, label, 1L, tracker);
    }

    /**
     * Wrapper around tracker.send() , only sends event if tracker is valid
     */
    public static void trackEvent(String category, String action, String label, Long value, Tracker tracker) {
        // A null tracker sends nothing.
        if(tracker != null)
            tracker.send(new HitBuilders.EventBuilder(category, action).setLabel(label).setValue(value).build());
    }

    /**
     * Passing true for interaction marks the hit as non-interaction. The app tracker is looked up
     * twice, once for the check and once for the send.
     */
    public static void trackEvent(String category,String name, String data, Long value, boolean interaction) {
        // track event
        if (ApplicationController.getTracker(ApplicationController.TrackerName.APP_TRACKER) != null)
            ApplicationController.getTracker(ApplicationController.TrackerName.APP_TRACKER).send(new HitBuilders.EventBuilder(category, name).setLabel(data).setValue(value).setNonInteraction(interaction).build());
    }


    public static void trackView(AnalyticsActivity activity, Tracker tracker) {
        // send a view only if the activity has a screen name
        if (activity.getAnalyticsScreenName() != null)
            trackView(activity.getAnalyticsScreenName(), tracker);
    }

    public static void trackView(String view, Tracker tracker) {
        // A null view or a null tracker sends nothing.
        if (view != null && tracker != null) {
            // This should send out a new view
            tracker.setScreenName(view);
            tracker.send(new HitBuilders.AppViewBuilder().build());
            // Set the screen name to null so other views without an analytics name don't use the old one
            tracker.setScreenName(null);
        }
    }

    public static void trackView(AnalyticsActivity activity) {
        // send a view only if the activity has a screen name
        if (activity.getAnalyticsScreenName() != null)
            trackView(activity.getAnalyticsScreenName());
    }

    public static void trackView(String view) {
        // Uses the app tracker. If it is null, trackView(String, Tracker) sends nothing.
        trackView(view, ApplicationController.getTracker(ApplicationController.TrackerName.APP_TRACKER));
    }

}
