/*
 * Stand-in for the Crashlytics crash-report service, which is not served here: the values it would
 * attach to crash reports are written to the Android log instead.
 */
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {

    private static final String TAG = "Crashlytics";

    public static void setString(String key, String value) {
        Log.i(TAG, key + ": " + value);
    }

    public static void setUserName(String name) {
        Log.i(TAG, "user name: " + name);
    }
}
