/*
 * Turns incoming push messages into system notifications. Messages without a notification body or
 * tag are dropped. If the data payload names an image under post_img (checked first) or
 * page_image, the image is fetched on a background thread and used as the large icon; otherwise,
 * or if fetching fails, the notification is posted without one. The notification tag's hash serves
 * both as the notification id and as the PendingIntent request code, and every data entry is
 * copied into the Intent that opens MainActivity.
 */
package com.belnerex.pirateship.firebase_push;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.belnerex.pirateship.ApplicationController;
import com.belnerex.pirateship.R;
import com.belnerex.pirateship.activities.MainActivity;

import java.io.IOException;
import java.util.Map;

public class PirateFcmIntentService extends FirebaseMessagingService {
    private final static String KEY_POST_IMAGE = "post_img";
    private final static String KEY_PAGE_IMAGE = "page_image";

    @Override
    public void onMessageReceived(final RemoteMessage remoteMessage) {
        // A tag is required because its hash code later becomes the notification id and the
        // request code.
        if (remoteMessage != null && remoteMessage.getNotification() != null
                && remoteMessage.getNotification().getBody() != null && remoteMessage.getNotification().getTag() != null) {

            // When both image keys are present, post_img wins and page_image is ignored.
            if (remoteMessage.getData() != null && remoteMessage.getData().containsKey(KEY_POST_IMAGE)) {
                downloadImage(remoteMessage, remoteMessage.getData().get(KEY_POST_IMAGE));
            } else if (remoteMessage.getData() != null && remoteMessage.getData().containsKey(KEY_PAGE_IMAGE)) {
                downloadImage(remoteMessage, remoteMessage.getData().get(KEY_PAGE_IMAGE));
            } else {
                sendNotification(remoteMessage, null);
            }
        }
    }

    private void sendNotification(RemoteMessage remoteMessage, Bitmap thumbnailBitmap) {
        RemoteMessage.Notification notification = remoteMessage.getNotification();
        // Falls back to the bundled notification drawable unless the payload names an icon, which
        // is then looked up by name among this package's drawables.
        int icon = R.drawable.notification;

        if (notification.getIcon() != null) {
            icon = getResources().getIdentifier(notification.getIcon(), "drawable", getPackageName());
        }

        // Open main activity when default notification has been selected.
        Intent intent = new Intent(this, MainActivity.class);

        // Each data key/value pair is copied as a string extra, so MainActivity receives the same
        // payload the push carried.
        if (remoteMessage.getData() != null) {
            for (Map.Entry<String, String> data : remoteMessage.getData().entrySet()) {
                intent.putExtra(data.getKey(), data.getValue());
            }
        }

        // Because the request code comes from the tag, pushes with the same tag share one
        // PendingIntent, and FLAG_UPDATE_CURRENT replaces its extras with the newest payload.
        PendingIntent pendingIntent = PendingIntent.getActivity(this,
                Math.abs(notification.getTag().hashCode()) /* Request code */, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        final NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();

        if (notification.getTitle() != null) {
            bigTextStyle.setBigContentTitle(notification.getTitle());
        }

        bigTextStyle.bigText(notification.getBody());

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this);

        notificationBuilder.setSmallIcon(icon);

        if (notification.getTitle() != null) {
            notificationBuilder.setContentTitle(notification.getTitle());
        }

        if (notification.getColor() != null) {
            // The color string from the payload is parsed with Color.parseColor, for example in
            // the form #RRGGBB.
            notificationBuilder.setColor(Color.parseColor(notification.getColor()));
        }

        notificationBuilder.setContentText(notification.getBody())
                .setAutoCancel(true)
                .setStyle(bigTextStyle)
                .setContentIntent(pendingIntent);

        // Scales the bitmap to the square size given by notification_image_wh, even though the
        // download step already resized it to that dimension.
        if (thumbnailBitmap != null) {
            notificationBuilder.setLargeIcon(Bitmap.createScaledBitmap(thumbnailBitmap,
                    getResources().getDimensionPixelSize(R.dimen.notification_image_wh),
                    getResources().getDimensionPixelSize(R.dimen.notification_image_wh), false));
        }

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Uses the same tag-derived id as the request code, so a later push with the same tag
        // replaces the shown notification instead of adding another.
        notificationManager.notify(Math.abs(notification.getTag().hashCode()),
                notificationBuilder.build());
    }

    private void downloadImage(final RemoteMessage remoteMessage, final String imageUrl) {
        // The image loader's get() is called synchronously, so it runs on this separate thread,
        // and the notification is posted from that thread once loading ends.
        Thread downloadBitmaps = new Thread() {
            @Override
            public void run() {
                Bitmap thumbnailBitmap = null;
                try {
                    thumbnailBitmap = ApplicationController.getImageLoader().load(imageUrl)
                            .resizeDimen(R.dimen.notification_image_wh, R.dimen.notification_image_wh)
                            .centerCrop()
                            .get();
                } catch (IOException e) {
                    // On a load failure the text-only notification is still shown before the error
                    // is logged.
                    sendNotification(remoteMessage, null);

                    Log.e("Push", "Error parsing push bitmap `" + e.getMessage() + "`.");
                    return;
                }

                sendNotification(remoteMessage, thumbnailBitmap);
            }
        };
        downloadBitmaps.start();
    }
}
