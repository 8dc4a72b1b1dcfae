/*
 * Cordova plugin exposing two actions to the web layer. notify parses a JSON notification and
 * posts it to the tray through NotificationBuilder when its action belongs to an allowed set.
 * cleanAll cancels every notification this app has shown.
 */
package com.aldaria.plugins.notification;

import android.content.Context;
import android.util.Log;

import com.aldaria.plugins.domain.NotificationAction;
import com.aldaria.plugins.helper.GsonHelper;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationManager extends CordovaPlugin {

    private static final String LOG_TAG = "NotificationManager";

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {

        // Shows a notification on the notification area of Android
        if ("notify".equals(action)) {
            // Only the first argument is read; it is turned back into a string and parsed by Gson
            // into a NotificationModel.
            NotificationModel notificationModel = this.getNotificationModel(args);

            if (treatNotificationByAction(notificationModel)) {
                callbackContext.success();
            } else {
                callbackContext.error("Notification action not found");
            }

            // Returns true whether or not the action was allowed, because the request name itself
            // was handled; the outcome reaches the caller through the callback.
            return true;
            // Cleans all notifications in the notification area
        } else if ("cleanAll".equals(action)) {

            Log.i(LOG_TAG, "REMOVING ALL MESSAGES");

            // Uses the activity's system notification service, whose cancelAll removes all of this
            // app's notifications from the tray.
            android.app.NotificationManager notificationManager = (android.app.NotificationManager) cordova.getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancelAll();

            return true;

        } else {

            callbackContext.error("NotificationManager action not found");
            return false;

        }
    }

    private NotificationModel getNotificationModel(JSONArray args) throws JSONException {
        JSONObject obj = args.getJSONObject(0);
        return GsonHelper.getInstance().fromJson(obj.toString(), NotificationModel.class);
    }

    private boolean treatNotificationByAction(NotificationModel notificationModel) {
        boolean isAllowedNotification = false;
        // valueOf throws for a null or unknown action name, and the exception leaves execute
        // uncaught.
        NotificationAction notificationAction = NotificationAction.valueOf(notificationModel.getAction());

        switch (notificationAction) {
            // Only these actions may reach the tray.
            case START_ROUTE:
            case DEPART_ROUTE:
            case ARRIVE_ROUTE:
            case ARRIVE_STOP:
            case CANCEL_STOP:
            case DEPART_STOP:
            case REDELIVERY_STOP:
            case RETURN_STOP:
            case REORDER_STOP:
                isAllowedNotification = true;
                Log.i(LOG_TAG, "Treating notification type : " + notificationAction.name());

                NotificationBuilder notificationBuilder = new NotificationBuilder(cordova.getActivity(), notificationModel);
                notificationBuilder.build();

                break;
            // Any other action, such as ROUTE or UPDATE, is only logged and then reported to the
            // caller as not found.
            default:
                Log.i(LOG_TAG, "Ignoring notification creation because notification type is: " + notificationAction.name());
                break;
        }

        return isAllowedNotification;
    }

}
