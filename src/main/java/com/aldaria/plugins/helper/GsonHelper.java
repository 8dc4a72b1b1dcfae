/*
 * A singleton, created when the class loads, whose fromJson hands JSON text and a target class to
 * the single Gson instance it holds.
 */
package com.aldaria.plugins.helper;

import com.google.gson.Gson;

/**
 * One Gson shared by every caller.
 */
public class GsonHelper {

    private static final GsonHelper instance = new GsonHelper();

    private final Gson gson = new Gson();

    public static GsonHelper getInstance() {
        return instance;
    }

    public <T> T fromJson(String json, Class<T> clazz) {
        return gson.fromJson(json, clazz);
    }
}
