/*
 * Stores one surah's translated verses by surah number; the download task serialises it with Gson
 * into one JSON file per surah.
 */
package com.taldevel.core;

import java.util.ArrayList;
import java.util.List;

public class FullSurahLocal {

    private int surahNo;
    private List<AayaTranslated> aaya = new ArrayList<>();


    public int getSurahNo() {
        return surahNo;
    }

    public void setSurahNo(int surahNo) {
        this.surahNo = surahNo;
    }

    public List<AayaTranslated> getAaya() {
        return aaya;
    }

    public void setAaya(List<AayaTranslated> aaya) {
        this.aaya = aaya;
    }

}
