// Stand-in for the SwipeBack library (com.hannesdorfmann.swipeback), which no registry serves:
// only the members this app calls.
package com.hannesdorfmann.swipeback;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Plain stand-in: sets the activity's content view and inflates the swipe-back view, without
 * any swipe gesture. The content is handed to Activity.setContentView(View), so an activity
 * that overrides setContentView(int) to call attach does not recurse.
 */
public class SwipeBack {

    /**
     * How the swipe-back view is placed relative to the content.
     */
    public enum Type {
        BEHIND
    }

    private final Activity activity;
    private View swipeBackView;

    private SwipeBack(Activity activity) {
        this.activity = activity;
    }

    public static SwipeBack attach(Activity activity, Type type, Position position, int dragMode) {
        return new SwipeBack(activity);
    }

    public SwipeBack setContentView(int layoutResId) {
        // A throwaway parent gives the root view the layout params written in the layout.
        View content = LayoutInflater.from(activity).inflate(layoutResId, new FrameLayout(activity), false);
        activity.setContentView(content);
        return this;
    }

    /**
     * Inflates the view shown behind the content while swiping; with no swipe it is never shown.
     */
    public SwipeBack setSwipeBackView(int layoutResId) {
        swipeBackView = LayoutInflater.from(activity).inflate(layoutResId, new FrameLayout(activity), false);
        return this;
    }
}
