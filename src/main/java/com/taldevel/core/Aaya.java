package com.taldevel.core;

/**
 * One verse of a surah in Arabic. Gson reads and writes it inside FullSurah, so the field names
 * are the JSON keys of main/surah_<n>.json.
 */
public class Aaya {

    private int aayaNo;
    private String aaya;
    private boolean memorized;

    public int getAayaNo() {
        return aayaNo;
    }

    public String getAaya() {
        return aaya;
    }

    public boolean isMemorized() {
        return memorized;
    }

    public void setMemorized(boolean memorized) {
        this.memorized = memorized;
    }

}
