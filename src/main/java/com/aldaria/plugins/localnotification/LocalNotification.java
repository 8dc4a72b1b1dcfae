/*
 * Cordova plugin that schedules and cancels delayed local notifications through AlarmManager.
 * execute stores the caller's CallbackContext, parses the first argument into a
 * LocalNotificationModel with Gson, maps the action name to a code and dispatches. The helpers
 * then answer through that stored context, so it must be set before any of them runs. Alarms
 * target LocalNotificationReceiver with the built notification as an extra, and each id is
 * recorded through LocalNotificationUtils so removeAll can find it.
 */
package com.aldaria.plugins.localnotification;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;

import com.google.gson.Gson;
import com.aldaria.plugins.constants.GMMobileApps;
import com.aldaria.plugins.service.I18NResourceService;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocalNotification extends CordovaPlugin {
    /**
     * Replaced on every execute call, so the helpers answer the call currently being handled.
     */
    private CallbackContext callbackContext = null;

    @Override
    public boolean execute(String action, final JSONArray data, final CallbackContext callbackContext) throws JSONException {
        this.callbackContext = callbackContext;
        // Every action, removeAll included, reads element 0 as a JSON object, so a call without
        // one throws JSONException before dispatch.
        JSONObject json = data.getJSONObject(0);

        Gson gson = new Gson();
        LocalNotificationModel model = gson.fromJson(json.toString(), LocalNotificationModel.class);

        byte function;
        switch (action) {
            case "schedule":
                function = 0;
                break;

            case "scheduleNow":
                function = 1;
                break;

            case "remove":
                function = 2;
                break;

            case "removeAll":
                function = 3;
                break;

            case "log":
                function = 4;
                break;

            default:
                function = -1;
                break;
        }

        boolean result;
        // schedule and scheduleNow take the same path. log returns false without answering the
        // callback, and an unknown action reports status 404 and also returns false.
        switch (function) {
            case 0:
                scheduleNotification(model);
                result = true;
                break;

            case 1:
                scheduleNotification(model);
                result = true;
                break;

            case 2:
                removeNotification(model.getId());
                result = true;
                break;

            case 3:
                removeAll();
                result = true;
                break;

            case 4:
                result = false;
                break;

            default:
                sendCallbackError(404);
                result = false;
        }

        return result;
    }

    private void sendCallbackError(int status) {
        // For example, status 404 sends {"status": 404}.
        callbackContext.error("{\"status\": " + status + "}");
    }

    private void scheduleNotification(LocalNotificationModel model) {
        Activity activity = cordova.getActivity();

        // Uses the elapsed-realtime clock: value 5 with type "minute" fires 300000 ms from now.
        long time = SystemClock.elapsedRealtime() + getTime(model.getValue().intValue(), model.getType());
        Notification notification = createNotification(model.getText(), time);
        notification.defaults |= Notification.DEFAULT_SOUND;
        notification.defaults |= Notification.DEFAULT_VIBRATE;

        Intent notificationIntent = new Intent(activity, LocalNotificationReceiver.class);
        notificationIntent.putExtra(LocalNotificationReceiver.NOTIFICATION_ID, model.getId());
        notificationIntent.putExtra(LocalNotificationReceiver.NOTIFICATION, notification);
        // The id's hashCode is the request code and FLAG_UPDATE_CURRENT is set, so rescheduling an
        // id reuses this PendingIntent with new extras, and AlarmManager.set replaces the earlier
        // alarm.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(activity, model.getId().hashCode(), notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, time, pendingIntent);
        LocalNotificationUtils.saveAlarmId(activity, model.getId());
        callbackContext.success();
    }

    private Notification createNotification(String text, long time) {
        Activity activity = cordova.getActivity();
        String packageName = GMMobileApps.GM_MANAGER;
        String className = packageName + ".MainActivity";
        Intent contentIntent = new Intent();
        contentIntent.setClassName(packageName, className);
        // The cast keeps only the low 32 bits of the fire time as the request code.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(activity, (int) time, contentIntent, 0);

        I18NResourceService i18NResourceService = new I18NResourceService();
        String title = i18NResourceService.get(text);
        i18NResourceService.closeAll();

        return new NotificationCompat.Builder(activity)
                .setContentTitle("Driver 7")
                .setContentText(title)
                .setSmallIcon(activity.getResources().getIdentifier("icon", "mipmap", activity.getPackageName()))
                .setContentIntent(resultPendingIntent)
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_ALL)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(title))
                .build();
    }

    private void removeNotification(String id) {
        Activity activity = cordova.getActivity();
        AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);

        Intent removeIntent = new Intent(activity, LocalNotificationReceiver.class);
        removeIntent.putExtra(LocalNotificationReceiver.NOTIFICATION_ID, id);
        // This matches the scheduled PendingIntent on component and request code, and
        // PendingIntent matching ignores extras, so the absent notification extra does not matter.
        PendingIntent sender = PendingIntent.getBroadcast(activity, id.hashCode(), removeIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.cancel(sender);
        LocalNotificationUtils.removeAlarmId(activity, id);
        callbackContext.success();
    }

    private void removeAll() {
        // Each removeNotification also calls success, and one more success follows the loop.
        for (String id : LocalNotificationUtils.getAlarmIds(cordova.getActivity())) {
            removeNotification(id);
        }
        callbackContext.success();
    }

    /**
     * Long arithmetic avoids int overflow: 2 hours gives 2 * 60 * 60000 = 7200000 ms. Any other
     * type reports status 404 and returns 0, and scheduleNotification then sets the alarm for the
     * current time.
     */
    private long getTime(long value, String type) {
        switch (type) {
            case "second":
                return value * 1000L;
            case "minute":
                return value * 60000L;
            case "hour":
                return value * 60 * 60000L;
        }

        sendCallbackError(404);
        return 0;
    }
}
