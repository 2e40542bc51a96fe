/*
 * Posts the app's notifications through the system NotificationManager, building each one with
 * NotificationCompat so that older Android versions work too. The constructor looks up the manager
 * once. Each showNotification call first makes sure the channel exists on Android 8 and up, then
 * builds the notification and posts it.
 */
package com.dallalin.bookreader.common.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

public class NotificationHelper {
    /**
     * Every notification is posted under this one id, so they all share one channel.
     */
    private static final String CHANNEL_ID = "book_update";

    private final Context context;
    private final NotificationManager manager;

    public NotificationHelper(Context context) {
        this.context = context;
        this.manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Shows a notification that opens pendingIntent when tapped; the same id replaces an earlier
     * one. On Android 8 and up it goes through the app's one channel.
     */
    public void showNotification(int id, String title, String text, PendingIntent pendingIntent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // This runs on every call, and the channel is named after the title of the
            // notification being shown.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, title, NotificationManager.IMPORTANCE_DEFAULT));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_notify_more)
                .setContentTitle(title)
                .setContentText(text)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        manager.notify(id, builder.build());
    }
}
