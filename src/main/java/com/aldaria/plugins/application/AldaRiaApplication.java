package com.aldaria.plugins.application;

import android.app.Application;
import android.content.Context;

import io.realm.Realm;

public class AldaRiaApplication extends Application {

    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        Realm.init(this);
    }

    public static Context getContext() {
        return context;
    }

    /**
     * The static field of the app's BuildConfig with that name, or null when there is none.
     */
    public static Object getBuildConfigValue(String fieldName) {
        try {
            return Class.forName(context.getPackageName() + ".BuildConfig").getField(fieldName).get(null);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
