package com.taldevel.core;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * A reciter of assets reciter.json: the name shown and its folder on the recitation server.
 * Field names are the JSON keys.
 */
public class Reciter {
    private String name;
    private String subUrl;

    public String getName() {
        return name;
    }

    public String getSubUrl() {
        return subUrl;
    }

    @Override
    public String toString() {
        // Emits JSON so that buildObject can read the same string back.
        return new Gson().toJson(this);
    }

    public static Reciter buildObject(String reciterStr) {
        // Null input yields null instead of reaching Gson.
        if (reciterStr == null) return null;

        Type type = new TypeToken<Reciter>() {}.getType();
        return (Reciter) new Gson().fromJson(reciterStr, type);
    }
}
