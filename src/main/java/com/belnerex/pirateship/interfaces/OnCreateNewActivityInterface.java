package com.belnerex.pirateship.interfaces;

import android.app.Activity;
import android.os.Bundle;

/**
 * Interface for when a new activity needs to be created from within a fragment (though will work from an activity as well)
 */
public interface OnCreateNewActivityInterface {

    /**
     * Bundle extra key for retrieving bundle extras from intent
     *
     * {@link android.content.Intent#getBundleExtra(String)}
     */
    public final static String BUNDLE_EXTRAS_KEY = "BUNDLE_EXTRAS_KEY";

    /**
     * Method used for bubbling up a new activity to the parent activity.
     *
     * @param activityClass  Class of the activity to create
     * @param bundleExtras   Bundle to pass to the created activity
     * @param requestId      Id of the request
     */
    public <T extends Activity> void createNewActivity(Class<T> activityClass, Bundle bundleExtras, int requestId);
}
