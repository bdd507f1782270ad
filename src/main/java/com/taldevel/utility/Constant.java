/*
 * Fixed names and addresses shared across the app: preference file names, asset file names, a
 * broadcast action string and the builders for translation and audio download addresses. The two
 * remote root addresses can be replaced at start-up through Java system properties, and the
 * built-in values are used otherwise. AudioUrl's context-based builder reads the saved reciter
 * through CommonUtil and falls back to a built-in reciter path.
 */
package com.taldevel.utility;

import android.content.Context;

public class Constant {
    /**
     * Package id that CommonUtil's more-apps item opens in the store.
     */
    public static String IslamicAssistantAPP = "com.taldevel.islamassistant";
    public final static String KILL_STRING = "com.taldevel.easyquranhafiz.ACTION_KILL";
    public final static String PACKAGE_NAME = "com.taldevel.easyquranhafiz";

    public class Storage {
        /**
         * Preference file names, and STORAGE_DASHBOARD is the file that DashboardStorage opens.
         */
        public final static String STORAGE_PLAYLIST = " com.taldevel.eazyquranhafiz.PLAYLIST";
        public final static String STORAGE_AAYAT = " com.taldevel.eazyquranhafiz.AAYAT";
        public final static String STORAGE_SURAH = " com.taldevel.eazyquranhafiz.SURAH";
        public final static String STORAGE_TRANSLATION = " com.taldevel.eazyquranhafiz.TRANSLATION";
        public final static String STORAGE_DASHBOARD = " com.taldevel.eazyquranhafiz.DASHBOARD";

    }

    public static class Translation {
        /**
         * Compile-time switch that chooses which asset list getJSONAssetFile returns.
         */
        public final static boolean isTanzilEnable = false;
        public final static String TANZIL_ROOT_URL = "http://tanzil.net/trans?transID=";
        public final static String ROOT_URL = System.getProperty("easyquranhafiz.translation.url", "http://api.alquran.cloud/v1/quran/");
        public final static String TRANSLATION_JSON_LIST = "language.json";
        public final static String TANZIL_TRANSLATION_JSON_LIST = "language_tanzil.json";
        public final static String TRANSLATION_KEY = "languagesKey";

        public static String getUrl(String languageCode) {
            return ROOT_URL + languageCode;
        }

        public static String getUrlTanzil(String languageCode) {
            return TANZIL_ROOT_URL + languageCode + "&type=xml";
        }



        public static String getJSONAssetFile() {
            return isTanzilEnable ? TANZIL_TRANSLATION_JSON_LIST : TRANSLATION_JSON_LIST;
        }


    }

    public static class Reciter {
        public final static String FILE_NAME = "reciter.json";
    }

    public static class AudioUrl {
        public final static String ROOT_URL = System.getProperty("easyquranhafiz.audio.url", "https://everyayah.com/data/");
        public final static String RECITER_ALAFASY = "Alafasy_128kbps";

        /**
         * No separator is inserted, so reciterAddress must end with its own slash: reciter "X/"
         * and file "f.mp3" give ROOT_URL followed by "X/f.mp3".
         */
        public static String getUrl(String fileName, String reciterAddress) {
            return ROOT_URL + reciterAddress + fileName;
        }

        /**
         * Unlike the two-argument form, this adds the slash itself, and it uses RECITER_ALAFASY
         * when getReciter returns null.
         */
        public static String getUrl(Context context, String fileName) {
            com.taldevel.core.Reciter selectedReciter = CommonUtil.getReciter(context);
            String address = "";
            if (selectedReciter != null)
                address = selectedReciter.getSubUrl();
            else
                address = RECITER_ALAFASY;

            return ROOT_URL + address + "/" + fileName;
        }
    }
}
