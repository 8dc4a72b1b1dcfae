/*
 * Starts the Cordova app at its configured launch URL. It also records, in the default shared
 * preferences, whether the activity is in the foreground: true on each onResume and false on each
 * onPause.
 */
package com.aldaria.myorder;

import android.os.Bundle;

import com.zalsaria.preferences.manager.PreferencesImpl;

import org.apache.cordova.CordovaActivity;

public class MainActivity extends CordovaActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadUrl(launchUrl);
    }

    /**
     * GCMMessageListenerService reads "isForeground" to choose between the tray and the web layer.
     */
    @Override
    protected void onResume() {
        super.onResume();
        new PreferencesImpl(this).putBoolean("isForeground", true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        new PreferencesImpl(this).putBoolean("isForeground", false);
    }
}
