/*
 * Builds and posts an Android tray notification for one incoming message, grouping messages by
 * their action. A static map, filled once for a fixed set of actions, keeps a deque of message
 * texts and a counter for each action. build adds the new text to the front of its action's deque,
 * bumps the counter, lists every stored text in an inbox style and posts the result. Texts
 * therefore accumulate across builder instances until removeAllMessages clears them.
 */
package com.aldaria.plugins.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Pair;

import com.aldaria.myorder.R;
import com.aldaria.plugins.domain.NotificationAction;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Class responsible to create notification tray and do the show
 * 
 * It's using a static map called actionMessages to store the messages of each notification action
 * It uses ArrayDeque to store the inbox messages
 * It uses AtomicInteger to verify the messages count
 * It uses a Map<NotificationAction, Pair<ArrayDeque<String>, AtomicInteger>>
 * 
 * The last message is shown on the body and all messages of the action in the inbox list
 * 
 */
public class NotificationBuilder {

    private final Context context;
    private final String content;
    private final String title;
    private final NotificationAction action;
    /**
     * The four values form Android's vibration pattern of alternating off and on durations in
     * milliseconds: start at once, vibrate 500, pause 250, vibrate 500.
     */
    private final int vibrationPatternOffFirst = 0;
    private final int vibrationPatternOnFirst = 500;
    private final int vibrationPatternOffSecond = 250;
    private final int vibrationPatternOnSecond = 500;
    private final long[] vibrationPattern =
            new long[]{vibrationPatternOffFirst, vibrationPatternOnFirst,
                    vibrationPatternOffSecond, vibrationPatternOnSecond};
    /**
     * For an action missing from this map, or a null action, build posts nothing and returns null.
     */
    private static final Map<NotificationAction, Pair<ArrayDeque<String>, AtomicInteger>> actionMessages =
            new HashMap<>();

    static {
        actionMessages.put(NotificationAction.ROUTE, Pair.create(new ArrayDeque<String>(), new AtomicInteger(0)));
        actionMessages.put(NotificationAction.REMOVE_STOP, Pair.create(new ArrayDeque<String>(), new AtomicInteger(0)));
        actionMessages.put(NotificationAction.UPDATE, Pair.create(new ArrayDeque<String>(), new AtomicInteger(0)));
        actionMessages.put(NotificationAction.MESSAGES_UNREAD, Pair.create(new ArrayDeque<String>(), new AtomicInteger(0)));
        actionMessages.put(NotificationAction.APPROVAL_REQUEST_NEW, Pair.create(new ArrayDeque<String>(), new AtomicInteger(0)));
        actionMessages.put(NotificationAction.ADD_STOP, Pair.create(new ArrayDeque<String>(), new AtomicInteger(0)));
        actionMessages.put(NotificationAction.DEPART_ROUTE, Pair.create(new ArrayDeque<String>(), new AtomicInteger(0)));
        actionMessages.put(NotificationAction.DEPART_STOP, Pair.create(new ArrayDeque<String>(), new AtomicInteger(0)));
        actionMessages.put(NotificationAction.ARRIVE_STOP, Pair.create(new ArrayDeque<String>(), new AtomicInteger(0)));
        actionMessages.put(NotificationAction.REDELIVERY_STOP, Pair.create(new ArrayDeque<String>(), new AtomicInteger(0)));
        actionMessages.put(NotificationAction.CANCEL_STOP, Pair.create(new ArrayDeque<String>(), new AtomicInteger(0)));
        actionMessages.put(NotificationAction.RETURN_STOP, Pair.create(new ArrayDeque<String>(), new AtomicInteger(0)));
        actionMessages.put(NotificationAction.CLONE_STOP, Pair.create(new ArrayDeque<String>(), new AtomicInteger(0)));
        actionMessages.put(NotificationAction.NEXT_STOP, Pair.create(new ArrayDeque<String>(), new AtomicInteger(0)));
        actionMessages.put(NotificationAction.REORDER_STOP, Pair.create(new ArrayDeque<String>(), new AtomicInteger(0)));
        actionMessages.put(NotificationAction.START_ROUTE, Pair.create(new ArrayDeque<String>(), new AtomicInteger(0)));
        actionMessages.put(NotificationAction.ARRIVE_ROUTE, Pair.create(new ArrayDeque<String>(), new AtomicInteger(0)));
    }

    public NotificationBuilder(Context context, NotificationModel notificationModel) {
        this.context = context;
        // Null content and title become empty strings; the action name goes through
        // NotificationAction.valueOf, which throws IllegalArgumentException for a name that is not
        // a constant.
        this.content = notificationModel.getContent() == null ? "" : notificationModel.getContent();
        this.title = notificationModel.getTitle() == null ? "" : notificationModel.getTitle();
        this.action = notificationModel.getAction() == null ? null : NotificationAction.valueOf(notificationModel.getAction());
    }

    public Notification build() {
        Notification notification = null;

        // HashMap.get accepts a null key and returns null here, so a message without an action
        // skips all the posting work.
        if (actionMessages.get(action) != null && actionMessages.get(action).second != null) {

            int notificationId;

            // The count after the increment becomes the badge number; for example, the third ROUTE
            // message since the last reset gives 3.
            int messageCount = actionMessages.get(action).second.incrementAndGet();
            ArrayDeque<String> messages = actionMessages.get(action).first;

            NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();

            Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            final String defaultPackageName = context.getPackageName();
            // Tapping the notification opens the activity named MainActivity in the app's own
            // package; FLAG_CANCEL_CURRENT with request code 0 replaces any earlier pending intent
            // made this way.
            String className = defaultPackageName + ".MainActivity";

            Intent myIntent = new Intent();
            myIntent.setClassName(defaultPackageName, className);

            PendingIntent contentIntent = PendingIntent.getActivity(context, 0, myIntent, PendingIntent.FLAG_CANCEL_CURRENT);

            // addFirst puts the newest text at the head, so the inbox lines run from newest to
            // oldest.
            messages.addFirst(content);

            inboxStyle.setBigContentTitle(title);
            for (String message : messages) {
                inboxStyle.addLine(message);
            }

            // The channel id is the action name, which matches the channel created below on
            // Android O and later; the small icon is looked up by the resource name icon in
            // mipmap, and getIdentifier yields 0 when no such resource exists.
            notification = new NotificationCompat.Builder(context, action.toString())
                    .setContentIntent(contentIntent)
                    .setSmallIcon(context.getResources().getIdentifier("icon", "mipmap", context.getPackageName()))
                    .setVibrate(vibrationPattern)
                    .setSound(alarmSound)
                    .setContentTitle(title)
                    .setContentText(content)
                    .setAutoCancel(true)
                    .setStyle(inboxStyle)
                    .setNumber(messageCount)
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setPriority(Notification.PRIORITY_HIGH)
                    .build();

            // The ordinal gives each action one fixed id, so a new message for the same action
            // replaces the shown notification with the longer inbox.
            notificationId = action.ordinal();

            if (action == NotificationAction.UPDATE) {
                // UPDATE takes the current count as its id instead, so each update posts a
                // separate notification; for example, the second UPDATE gets id 2.
                notificationId = actionMessages.get(action).second.intValue();
            }

            final android.app.NotificationManager notificationManager = (android.app.NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Channels exist only from API 26, and a notification posted there to a channel that
            // was never registered is not shown, so the channel is created before notify.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                CharSequence name = context.getString(R.string.app_name);                //name of the channel
                int importance = android.app.NotificationManager.IMPORTANCE_HIGH;        //importance level
                // Create a NotificationChannel
                NotificationChannel mChannel = new NotificationChannel(action.toString(), name, importance);
                notificationManager.createNotificationChannel(mChannel);
            }
            notificationManager.notify(notificationId, notification);
        }

        return notification;
    }

    /**
     * Empties every action's deque and resets its counter to 0, so the next build for any action
     * starts its count at 1 and its inbox holds only the new text; notifications already in the
     * tray stay untouched.
     */
    public static void removeAllMessages() {

        Set<Map.Entry<NotificationAction, Pair<ArrayDeque<String>, AtomicInteger>>> pairs = actionMessages.entrySet();
        Pair<ArrayDeque<String>, AtomicInteger> actionAndMessages;

        for (Map.Entry<NotificationAction, Pair<ArrayDeque<String>, AtomicInteger>> actionPair : pairs) {
            actionAndMessages = actionPair.getValue();
            actionAndMessages.first.clear();
            actionAndMessages.second.set(0);
        }
    }

}
