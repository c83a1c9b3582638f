package com.belnerex.pirateship.analytics;

/**
 * Implemented by screens that report to analytics. AnalyticsHelper skips events when the category
 * is null and skips views when the screen name is null.
 */
public interface AnalyticsActivity {

    /**
     *
     * @return The view name to use in your analytics. For google analytics you can nest the views possible using a '/'.
     * Example: {name}/{action} would create two levels 'name' being the parent of 'action'
     */
    public String getAnalyticsScreenName();

    /**
     * This base category is a parent to activity events. All events should be sub-categories of this type.
     * @return The category to use for your analytics.
     */
    public String getAnalyticsCategory();

    /**
     * Sends the screen view to analytics.
     */
    public void trackAnalyticsView();

}
