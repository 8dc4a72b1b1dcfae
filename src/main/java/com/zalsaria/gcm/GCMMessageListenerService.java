/*
 * Handles each incoming Firebase push message by wrapping its "default" data value, a Base64 text,
 * in a GCMNotification, and acts on it only when a tenant is stored. It then saves the
 * notification. If the preferences mark the app as in the foreground, it either signals a
 * registered Cordova "onMessage" callback or starts a MainActivity. Otherwise it decodes the
 * payload to JSON, and when a route is loaded and the message names an action, it posts a
 * notification titled with the localized text for that action. The notification, route and
 * resource services are closed with closeAll after use.
 */
package com.zalsaria.gcm;

import android.content.ComponentName;
import android.content.Intent;

import com.zalsaria.preferences.manager.Preferences;
import com.zalsaria.preferences.manager.PreferencesImpl;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.aldaria.plugins.constants.GMMobileApps;
import com.aldaria.plugins.constants.I18NResourcesKey;
import com.aldaria.plugins.domain.GCMNotification;
import com.aldaria.plugins.domain.NotificationAction;
import com.aldaria.plugins.domain.NotificationMessage;
import com.aldaria.plugins.domain.NotificationType;
import com.aldaria.plugins.domain.Tenant;
import com.aldaria.plugins.helper.GsonHelper;
import com.aldaria.plugins.helper.PluginHelper;
import com.aldaria.plugins.logger.Logger;
import com.aldaria.plugins.logger.impl.LoggerImpl;
import com.aldaria.plugins.notification.NotificationBuilder;
import com.aldaria.plugins.notification.NotificationModel;
import com.aldaria.plugins.service.GCMNotificationService;
import com.aldaria.plugins.service.I18NResourceService;
import com.aldaria.plugins.service.RouteService;
import com.aldaria.plugins.service.TenantService;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Map;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.io.IOUtils;
import org.apache.cordova.CallbackContext;
import org.apache.cordova.PluginResult;

public class GCMMessageListenerService extends FirebaseMessagingService {

    private Logger logger = LoggerImpl.getInstance();

    private GsonHelper gsonHelper = GsonHelper.getInstance();

    @Override
    public void onMessageReceived(RemoteMessage message) {

        String from = message.getFrom();

        Map<String, String> data = message.getData();

        // The sender and the "default" value are kept as they arrive, and decoding waits until the
        // payload is needed.
        GCMNotification gcmNotification = createGCMNotification(from, data);

        GCMNotificationService gcmNotificationService = new GCMNotificationService();

        TenantService tenantService = new TenantService();

        Tenant tenant = tenantService.findFirst();

        // Existing notifications are cleared for every message, even when no tenant is stored and
        // nothing else happens.
        NotificationBuilder.removeAllMessages();

        // Without a stored tenant the message is dropped: it is neither saved nor shown.
        if(tenant != null) {

            Preferences preferences = new PreferencesImpl(getApplicationContext());

            // Saved before branching, so the message is stored whether it is then signalled,
            // opened or posted.
            gcmNotificationService.create(gcmNotification);

            if (preferences.getBoolean("isForeground")) {

                CallbackContext context = PluginHelper.getPluginCallback(PushNotificationManager.class, "onMessage");

                if (context != null) {

                    // The result carries only the text "hasNotification", not the payload.
                    PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, "hasNotification");

                    // Keeping the callback lets the same JavaScript callback receive results for
                    // later messages too. Without it, Cordova releases the callback after this
                    // first result.
                    pluginResult.setKeepCallback(true);

                    context.sendPluginResult(pluginResult);

                } else {

                    NotificationMessage notificationMessage = deserializeNotificationMessage(gcmNotification);

                    // CHAT messages open the chat app's package. Any other type, or a payload that
                    // does not decode, opens this app's own package, and the class is always that
                    // package name plus ".MainActivity".
                    String packageName = (notificationMessage != null && notificationMessage.getType() == NotificationType.CHAT) ? GMMobileApps.GM_CHAT : getPackageName();

                    String className = packageName + ".MainActivity";

                    Intent intent = new Intent();

                    // Needed because the activity is started from a service, which has no task of
                    // its own.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    intent.setComponent(new ComponentName(packageName, className));

                    startActivity(intent);
                }
            } else {

                RouteService routeService = new RouteService();

                // A route counts as loaded when RouteService finds at least one. With zero routes
                // no notification is posted.
                buildNotification(gcmNotification, routeService.findAll().size() > 0);

                routeService.closeAll();
            }
        }

        gcmNotificationService.closeAll();
    }

    /**
     * Silently does nothing if the payload did not decode, names no action that this version knows,
     * or no route is loaded.
     */
    private void buildNotification(GCMNotification gcmNotification, boolean isRouteLoaded) {

        NotificationMessage notificationMessage = deserializeNotificationMessage(gcmNotification);

        if(notificationMessage != null && notificationMessage.getAction() != null && isRouteLoaded) {

            String content = getResourceByAction(notificationMessage.getAction());

            treatNotificationModel(notificationMessage, content);
        }
    }

    private void treatNotificationModel(NotificationMessage notificationMessage, String content) {

        NotificationModel notificationModel = new NotificationModel();

        notificationModel.setTitle(content);

        notificationModel.setAction(notificationMessage.getAction().name());

        treatNotificationByAction(notificationModel);
    }

    /**
     * Decodes the Base64 payload as UTF-8 and parses the JSON found there. Returns null if the text
     * holds no "{" or reading the stream throws an IOException.
     */
    private NotificationMessage deserializeNotificationMessage(GCMNotification gcmNotification) {

        NotificationMessage notificationMessage = null;

        try {

            // getBytes uses the platform default charset, and the decoded bytes are then read back
            // as UTF-8.
            byte[] valueDecoded = Base64.decodeBase64(gcmNotification.getMessage().getBytes());

            ByteArrayInputStream bais = new ByteArrayInputStream(valueDecoded);

            String deserializedMessage = IOUtils.toString(bais, "UTF-8");

            // For example, the decoded text x{"action":"NEXT_STOP"} has "{" at index 1, so parsing
            // starts at index 1 and the leading x is dropped.
            int jsonStart = deserializedMessage.indexOf("{");

            // Anything before the first "{" is discarded before parsing. Text without one is not
            // parsed, and Gson gives null for it.
            String jsonMessage = jsonStart < 0 ? null : deserializedMessage.substring(jsonStart);

            bais.close();

            notificationMessage = gsonHelper.fromJson(jsonMessage, NotificationMessage.class);

        } catch (IOException e) {

            e.printStackTrace();

            logger.e(Logger.GCM, e.getMessage(), e);
        }

        return notificationMessage;
    }

    private GCMNotification createGCMNotification(String from, Map data) {

        // String.valueOf turns a missing "default" key into the text "null", so the stored message
        // is never a null reference.
        String base64Message = String.valueOf(data.get("default"));

        GCMNotification gcmNotification = new GCMNotification();

        gcmNotification.setFrom(from);

        gcmNotification.setMessage(base64Message);

        return gcmNotification;
    }

    private String getResourceByAction(NotificationAction action) {

        I18NResourceService i18N = new I18NResourceService();

        String resource;

        try {

            // Each listed action maps to its own SYNC_ resource key, and any other action falls to
            // default and gets an empty title. A null action would throw NullPointerException at
            // this switch, which is why buildNotification checks for null before calling.
            switch (action) {

                case NEXT_STOP:

                    resource = i18N.get(I18NResourcesKey.SYNC_NEXT_STOP);

                    break;

                case ARRIVE_STOP:

                    resource = i18N.get(I18NResourcesKey.SYNC_ARRIVE_STOP);

                    break;

                case DEPART_STOP:

                    resource = i18N.get(I18NResourcesKey.SYNC_DEPART_STOP);

                    break;

                case CANCEL_STOP:

                    resource = i18N.get(I18NResourcesKey.SYNC_CANCEL_STOP);

                    break;

                case RETURN_STOP:

                    resource = i18N.get(I18NResourcesKey.SYNC_RETURN_STOP);

                    break;

                case REDELIVERY_STOP:

                    resource = i18N.get(I18NResourcesKey.SYNC_REDELIVERY_STOP);

                    break;

                case DEPART_ROUTE:

                    resource = i18N.get(I18NResourcesKey.SYNC_DEPART_ROUTE);

                    break;

                case CLONE_STOP:

                    resource = i18N.get(I18NResourcesKey.SYNC_CLONE_STOP);

                    break;

                case REORDER_STOP:

                    resource = i18N.get(I18NResourcesKey.SYNC_REORDER_STOP);

                    break;

                default:

                    resource = "";

                    break;
            }
        } finally {

            // Closed in finally so the service is released even when a lookup throws.
            i18N.closeAll();
        }

        return resource;
    }

    private void treatNotificationByAction(NotificationModel notificationModel) {

        // Turns back the name that treatNotificationModel took from the enum, so valueOf always
        // finds the constant.
        NotificationAction notificationAction = NotificationAction.valueOf(notificationModel.getAction());

        NotificationBuilder notification = new NotificationBuilder(this, notificationModel);

        notification.build();

        // The log line is written only after build returns without throwing.
        logger.i(Logger.GCM, "Treating notification type : " + notificationAction.name());
    }
}
