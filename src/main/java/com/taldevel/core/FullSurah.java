/*
 * Extends Surah with its list of Aaya entries, which starts empty rather than null.
 */
package com.taldevel.core;

import java.util.ArrayList;
import java.util.List;

public class FullSurah extends Surah {

    private List<Aaya> aaya = new ArrayList<>();


    public List<Aaya> getAaya() {
        return aaya;
    }

    public void setAaya(List<Aaya> aaya) {
        this.aaya = aaya;
    }

}
