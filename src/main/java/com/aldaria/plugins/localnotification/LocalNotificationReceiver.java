package com.aldaria.plugins.localnotification;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Posts the notification that LocalNotification scheduled, when its alarm fires.
 */
public class LocalNotificationReceiver extends BroadcastReceiver {

    /**
     * Intent extra keys, shared by the sender and the receiver, for the notification's string id
     * and its prebuilt Notification.
     */
    public static final String NOTIFICATION_ID = "notification-id";
    public static final String NOTIFICATION = "notification";

    @Override
    public void onReceive(Context context, Intent intent) {
        String id = intent.getStringExtra(NOTIFICATION_ID);
        Notification notification = intent.getParcelableExtra(NOTIFICATION);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The id's hashCode is the notification number, so a second alarm with the same id
        // replaces the earlier notification; the id extra must be present, since hashCode is
        // called on it.
        notificationManager.notify(id.hashCode(), notification);
    }
}
