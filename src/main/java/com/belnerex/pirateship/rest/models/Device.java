/*
 * Describes a device as registered for push notifications: its identifiers, the push token, the
 * feeds it follows and three flags for kinds of pushes. Gson fills it from JSON, with the "token"
 * key mapped onto pushToken. It is not Parcelable, unlike the date, post and feed models beside
 * it.
 */
package com.belnerex.pirateship.rest.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Device extends Base {

    protected String deviceId;

    protected String hardwareId;

    protected String pushwooshId;

    @SerializedName("token")
    protected String pushToken;

    /**
     * Uses the fully qualified business.Feed type, so this list holds that type and not the API
     * model Feed declared in this package.
     */
    protected ArrayList<com.belnerex.pirateship.business.Feed> feeds;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getPushwooshId() {
        return pushwooshId;
    }

    public void setPushwooshId(String pushwooshId) {
        this.pushwooshId = pushwooshId;
    }

    public String getPushToken() {
        return pushToken;
    }

    public void setPushToken(String pushToken) {
        this.pushToken = pushToken;
    }

    public ArrayList<com.belnerex.pirateship.business.Feed> getFeeds() {
        return feeds;
    }

    public void setFeeds(ArrayList<com.belnerex.pirateship.business.Feed> feeds) {
        this.feeds = feeds;
    }

    public String getHardwareId() {
        return hardwareId;
    }

    public void setHardwareId(String hardwareId) {
        this.hardwareId = hardwareId;
    }

    /**
     * Notifications
     */

    protected boolean pushTravelAlertsEnabled;
    /**
     * The push flags are plain booleans, so each one is false until it is set or filled from JSON.
     */
    protected boolean pushAllPostsEnabled;
    protected boolean pushTopPostsEnabled;

    public boolean isPushTravelAlertsEnabled() {
        return pushTravelAlertsEnabled;
    }

    public void setPushTravelAlertsEnabled(boolean pushTravelAlertsEnabled) {
        this.pushTravelAlertsEnabled = pushTravelAlertsEnabled;
    }

    public boolean isPushAllPostsEnabled() {
        return pushAllPostsEnabled;
    }

    public void setPushAllPostsEnabled(boolean pushAllPostsEnabled) {
        this.pushAllPostsEnabled = pushAllPostsEnabled;
    }

    public boolean isPushTopPostsEnabled() {
        return pushTopPostsEnabled;
    }

    public void setPushTopPostsEnabled(boolean pushTopPostsEnabled) {
        this.pushTopPostsEnabled = pushTopPostsEnabled;
    }

    @Override
    public String toString() {
        // Leaves out the three push flags, so a logged Device shows only its identifiers, token
        // and feeds.
        return "Device{" +
                "deviceId='" + deviceId + '\'' +
                ", hardwareId='" + hardwareId + '\'' +
                ", pushwooshId='" + pushwooshId + '\'' +
                ", pushToken='" + pushToken + '\'' +
                ", feeds=" + feeds +
                '}';
    }
}
