package com.aldaria.plugins.helper;

import org.apache.cordova.CallbackContext;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the callback that a plug-in action registered, so that code outside the plug-in can
 * answer the JavaScript caller later.
 */
public class PluginHelper {

    private static final Map<String, CallbackContext> callbacks = new HashMap<>();

    public static synchronized void setPluginCallback(Class<?> plugin, String action, CallbackContext callbackContext) {
        callbacks.put(plugin.getName() + "." + action, callbackContext);
    }

    public static synchronized CallbackContext getPluginCallback(Class<?> plugin, String action) {
        return callbacks.get(plugin.getName() + "." + action);
    }
}
