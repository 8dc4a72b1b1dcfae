package com.zalsaria.preferences.manager;

public interface Preferences {

    void putInt(String key, int value);

    void putBoolean(String key, boolean value);

    void putString(String key, String value);

    /**
     * False when the key was never set.
     */
    boolean getBoolean(String key);
}
