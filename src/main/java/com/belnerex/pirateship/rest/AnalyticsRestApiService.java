package com.belnerex.pirateship.rest;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;

public interface AnalyticsRestApiService {

    /**
     * Analytics - Push Notification Opened
     *
     * @param app_name                  Name of the application sending this callback
     * @param app_version               Version # of the application sending this callback
     * @param pp_user_id                User ID of the current user
     * @param post_id                   ID of the post that the push was for
     * @param url                       URL of the push notification
     * @param mobile_notification_id    ID of the notification that was opened
     */
    @GET("/i?e=push_opened&platform=0")
    void pushOpened(@Query("app_name") String app_name, @Query("app_version") int app_version, @Query("user_id") Integer pp_user_id, @Query("post_id") Integer post_id, @Query("url") String url, @Query("mobile_notification_id") String mobile_notification_id, Callback<Object> callback);
}
