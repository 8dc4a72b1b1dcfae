package com.aldaria.myorder;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewEngine;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * MainActivity started as Android starts it, and its plug-ins called as the JavaScript bridge
 * calls them; results are those the JavaScript side would receive.
 */
public class CordovaPlugins {

    public final ActivityController<MainActivity> activity = Robolectric.buildActivity(MainActivity.class).setup();
    public final CordovaWebView webView = ((CordovaWebViewEngine.EngineView) activity.get().findViewById(100)).getCordovaWebView();
    public final List<PluginResult> results = new ArrayList<>();

    public CordovaPlugin plugin(String service) {
        return webView.getPluginManager().getPlugin(service);
    }

    /** Runs the action, then the main looper, and gives what execute returned. */
    public boolean exec(String service, String action, String args) throws JSONException {
        boolean handled = plugin(service).execute(action, new JSONArray(args), new CallbackContext("cb", webView) {
            @Override
            public void sendPluginResult(PluginResult result) {
                if (!isFinished()) results.add(result);
                super.sendPluginResult(result);
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        return handled;
    }

    public String lastMessage() {
        return results.get(results.size() - 1).getStrMessage();
    }
}
