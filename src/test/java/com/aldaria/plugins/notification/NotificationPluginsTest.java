/*
 * Drives the NotificationManager and LocalNotification plugins through CordovaPlugins.exec and
 * inspects Robolectric's shadow notification and alarm managers. notify groups messages by action
 * into one notification on that action's channel. LocalNotification sets elapsed-realtime alarms,
 * and when one fires it posts the text stored as an I18N resource under the given key. Unknown
 * types and actions are answered with a 404 status.
 */
package com.aldaria.plugins.notification;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;

import com.aldaria.myorder.CordovaPlugins;
import com.aldaria.plugins.domain.I18NResource;
import com.aldaria.plugins.service.I18NResourceService;

import org.apache.cordova.PluginResult;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NotificationPluginsTest {

    private CordovaPlugins cordova;
    private ShadowNotificationManager tray;
    private ShadowAlarmManager alarms;

    @Before
    public void startApp() {
        // removeAllMessages is static, so messages can outlive one CordovaPlugins; clearing them
        // first keeps earlier notify calls out of this test's text lines.
        NotificationBuilder.removeAllMessages();
        cordova = new CordovaPlugins();
        Context context = cordova.activity.get();
        tray = shadowOf((android.app.NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
        alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
    }

    @Test
    public void notifyShowsTheLatestMessageAndListsEveryMessageOfTheAction() throws Exception {
        cordova.exec("NotificationManager", "notify", "[{action: 'ARRIVE_STOP', title: 'Stop 1', content: 'first'}]");
        cordova.exec("NotificationManager", "notify", "[{action: 'ARRIVE_STOP', title: 'Stop 2', content: 'second'}]");

        assertEquals(PluginResult.Status.OK.ordinal(), cordova.results.get(1).getStatus());
        List<Notification> notifications = tray.getAllNotifications();
        // Two messages of one action give one notification: title and text from the latest, number
        // 2, and the lines listed newest first.
        assertEquals(1, notifications.size());
        Notification notification = notifications.get(0);
        assertEquals("ARRIVE_STOP", notification.getChannelId());
        assertEquals("Stop 2", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("second", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(2, notification.number);
        assertArrayEquals(new CharSequence[]{"second", "first"}, notification.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES));
    }

    @Test
    public void notifyOfAnActionOutsideTheAllowedOnesShowsNothingAndReportsAnError() throws Exception {
        // ROUTE is not an action notify accepts, so nothing is posted and the last result carries
        // the error text.
        cordova.exec("NotificationManager", "notify", "[{action: 'ROUTE', title: 'Route', content: 'loaded'}]");

        assertEquals(0, tray.size());
        assertEquals("Notification action not found", cordova.lastMessage());
    }

    @Test
    public void cleanAllEmptiesTheTray() throws Exception {
        cordova.exec("NotificationManager", "notify", "[{action: 'DEPART_STOP', title: 'Stop', content: 'left'}]");
        cordova.exec("NotificationManager", "cleanAll", "[]");

        assertEquals(0, tray.size());
    }

    @Test
    public void scheduledAlarmPostsTheTranslatedTextWhenItFires() throws Exception {
        I18NResource resource = new I18NResource();
        resource.setKey("reminder.sync");
        resource.setValue("Sync your route");
        new I18NResourceService().create(resource);

        cordova.exec("LocalNotification", "schedule", "[{id: 'a1', value: 5, type: 'minute', text: 'reminder.sync'}]");
        cordova.exec("LocalNotification", "scheduleNow", "[{id: 'a2', value: 1, type: 'hour', text: 'reminder.sync'}]");

        // Only the first result is checked; results.get(0) is the reply to schedule.
        assertEquals(PluginResult.Status.OK.ordinal(), cordova.results.get(0).getStatus());
        assertEquals(2, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.getType());
        // The earliest of the two alarms is the 5-minute one: type minute with value 5 gives 5 ×
        // 60000 = 300000 ms after the current elapsed realtime.
        assertEquals(SystemClock.elapsedRealtime() + 5 * 60000, alarm.getTriggerAtMs());

        // Sending the alarm's PendingIntent and idling the main looper delivers it; the posted
        // text must be the resource value for reminder.sync, not the key.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Sync your route", tray.getAllNotifications().get(0).extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void removeCancelsOneAlarmAndRemoveAllEverySavedOne() throws Exception {
        cordova.exec("LocalNotification", "schedule", "[{id: 'a1', value: 5, type: 'second', text: 'k'}]");
        cordova.exec("LocalNotification", "schedule", "[{id: 'a2', value: 5, type: 'second', text: 'k'}]");
        cordova.exec("LocalNotification", "schedule", "[{id: 'a3', value: 5, type: 'second', text: 'k'}]");

        // remove cancels by id, 3 − 1 = 2 alarms remain, and removeAll with an empty object
        // cancels the rest.
        cordova.exec("LocalNotification", "remove", "[{id: 'a1'}]");
        assertEquals(2, alarms.getScheduledAlarms().size());

        cordova.exec("LocalNotification", "removeAll", "[{}]");
        assertEquals(0, alarms.getScheduledAlarms().size());
    }

    @Test
    public void unknownTypeOrActionReportsStatus404() throws Exception {
        // The type day is not handled: schedule replies with status 404, yet an alarm is still set
        // with an offset of 0, so it fires at the current elapsed realtime.
        cordova.exec("LocalNotification", "schedule", "[{id: 'a1', value: 5, type: 'day', text: 'k'}]");

        assertEquals("{\"status\": 404}", cordova.lastMessage());
        assertEquals(SystemClock.elapsedRealtime(), alarms.getNextScheduledAlarm().getTriggerAtMs());

        // An unknown action makes exec return false but still adds a second result carrying 404,
        // so results holds 2.
        assertFalse(cordova.exec("LocalNotification", "snooze", "[{id: 'a1'}]"));
        assertEquals(2, cordova.results.size());
        assertTrue(cordova.lastMessage().contains("404"));
    }
}
