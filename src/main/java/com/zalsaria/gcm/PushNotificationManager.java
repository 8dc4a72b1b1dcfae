package com.zalsaria.gcm;

import com.aldaria.plugins.helper.PluginHelper;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;

/**
 * Cordova plugin whose "onMessage" callback GCMMessageListenerService signals while the app is in
 * the foreground.
 */
public class PushNotificationManager extends CordovaPlugin {

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) {
        if (!"onMessage".equals(action)) {
            return false;
        }
        // No result yet: the callback stays open for the messages to come.
        PluginResult noResult = new PluginResult(PluginResult.Status.NO_RESULT);
        noResult.setKeepCallback(true);
        callbackContext.sendPluginResult(noResult);
        PluginHelper.setPluginCallback(PushNotificationManager.class, action, callbackContext);
        return true;
    }

    /**
     * The web view that held the callback is gone.
     */
    @Override
    public void onDestroy() {
        PluginHelper.setPluginCallback(PushNotificationManager.class, "onMessage", null);
    }
}
