/*
 * Turns JSON text into the app's model objects with Gson, one method per target type. Each method
 * builds a TypeToken through an anonymous subclass so that the full generic type, such as
 * ArrayList<Surah>, survives erasure and Gson builds the right element class. A new Gson is made
 * on each call, and nothing is shared.
 */
package com.taldevel.utility;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.taldevel.core.FullSurah;
import com.taldevel.core.FullSurahLocal;
import com.taldevel.core.Reciter;
import com.taldevel.core.Surah;
import com.taldevel.core.TranslationLanguage;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class JSONHandler {
    public static ArrayList<Surah> getSurahfromJson(String json) {
        Type listType = new TypeToken<ArrayList<Surah>>() {
        }.getType();
        // Gson returns null for empty input, such as the empty string FileReader gives when a read
        // fails, and throws on malformed JSON.
        return new Gson().fromJson(json, listType);
    }

    public static FullSurah getFullSurahfromJson(String json) {
        Type type = new TypeToken<FullSurah>() {
        }.getType();
        return new Gson().fromJson(json, type);
    }

    public static List<TranslationLanguage> getTranslationLanguagefromJson(String json) {
        Type listType = new TypeToken<List<TranslationLanguage>>() {
        }.getType();
        return new Gson().fromJson(json, listType);
    }
    public static List<Reciter> getReciterfromJson(String json) {
        Type listType = new TypeToken<List<Reciter>>() {
        }.getType();
        return new Gson().fromJson(json, listType);
    }

    public static FullSurahLocal getFullSurahLocalfromJson(String json) {
        Type type = new TypeToken<FullSurahLocal>() {
        }.getType();
        return new Gson().fromJson(json, type);
    }
    public static ArrayList<Integer> getIntListfromJson(String json) {
        Type listType = new TypeToken<ArrayList<Integer>>() {
        }.getType();
        return new Gson().fromJson(json, listType);
    }
}
