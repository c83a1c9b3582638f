// Stand-in for Firebase messaging (com.google.firebase.messaging), which no registry serves: only
// the members this app calls.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * A push message, read from the extras of the intent that delivers it: keys
 * "gcm.notification.title", "gcm.notification.body", "gcm.notification.tag",
 * "gcm.notification.icon" and "gcm.notification.color" make up the notification (absent when
 * none is given); every other key not starting with "gcm." or "google." is a data pair.
 */
public class RemoteMessage {

    private static final String NOTIFICATION_PREFIX = "gcm.notification.";

    private final Map<String, String> data = new HashMap<>();
    private final Notification notification;

    public RemoteMessage(Bundle extras) {
        boolean hasNotification = false;
        for (String key : extras.keySet()) {
            if (key.startsWith(NOTIFICATION_PREFIX)) {
                hasNotification = true;
            } else if (!key.startsWith("gcm.") && !key.startsWith("google.")) {
                Object value = extras.get(key);
                data.put(key, value != null ? value.toString() : null);
            }
        }
        notification = hasNotification ? new Notification(extras) : null;
    }

    public Map<String, String> getData() {
        return data;
    }

    public Notification getNotification() {
        return notification;
    }

    /**
     * The notification part of a push message.
     */
    public static class Notification {
        private final String title;
        private final String body;
        private final String tag;
        private final String icon;
        private final String color;

        private Notification(Bundle extras) {
            title = extras.getString(NOTIFICATION_PREFIX + "title");
            body = extras.getString(NOTIFICATION_PREFIX + "body");
            tag = extras.getString(NOTIFICATION_PREFIX + "tag");
            icon = extras.getString(NOTIFICATION_PREFIX + "icon");
            color = extras.getString(NOTIFICATION_PREFIX + "color");
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }

        public String getTag() {
            return tag;
        }

        public String getIcon() {
            return icon;
        }

        public String getColor() {
            return color;
        }
    }
}
