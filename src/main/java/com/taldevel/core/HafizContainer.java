/*
 * Keeps the state of one surah memorisation session in a single static instance: the surah, its
 * verses, the chosen translation's verses and one audio entry per verse. A repeat range from
 * repeatFrom to repeatTo, both 1-based verse numbers, bounds navigation, and next and previous
 * wrap around inside it. Changes to the range or to a verse's memorised state are written through
 * SurahHandler as they happen. initilizeHC must run before hc is used, and clearHC must run before
 * another surah can be loaded, because initilizeHC keeps any existing instance.
 */
package com.taldevel.core;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.taldevel.easyquranhafiz.R;
import com.taldevel.media.Audio;
import com.taldevel.utility.FileReader;
import com.taldevel.utility.Logger;
import com.taldevel.utility.SurahHandler;

import java.util.ArrayList;

public class HafizContainer {

    private Activity activity;
    private Surah surah;
    private FullSurah fullSurah;
    private FullSurahLocal fullSurahLocal;
    private ArrayList<Audio> audioList;
    private Aaya aaya;
    private AayaTranslated aayaTranslated;
    private SurahHandler surahHandler;

    private SharedPreferences sharedPreferences;
    private boolean isRepeatSingle = false;

    public static HafizContainer hc;

    /**
     * The translation must be read before the translated surah is loaded, since getFullSurahLocal
     * takes it. The starting verse is index repeatFrom-1 of both lists, so the translated list
     * must line up with the verse list by position.
     */
    private HafizContainer(Activity activity, Surah surah) {
        Logger.d("HafizContainer", "Constructing");
        this.activity = activity;
        this.surah = surah;
        surahHandler = new SurahHandler(activity);

        initilizeTranslation();

        fullSurah = surahHandler.getFullSurah(surah.getSurahNo());
        fullSurahLocal = SurahHandler.getFullSurahLocal(activity, surah.getSurahNo(),
                translation);
        audioList = buildAudioList(activity);
        aaya = fullSurah.getAaya().get(fullSurah.getRepeatFrom() - 1);
        aayaTranslated = fullSurahLocal.getAaya().get(fullSurah.getRepeatFrom() - 1);

        // Opening a surah records it in the recent list.
        surahHandler.addRecentSurahList(surah.getSurahNo());
    }

    /**
     * Persists first, then updates the in-memory verse so both agree.
     */
    public void changeAayaState(boolean state) {
        Logger.d("HafizContainer", "change aaya state" + state);
        surahHandler.changeAayaState(surah.getSurahNo(), aaya.getAayaNo(), state);
        aaya.setMemorized(state);
    }

    private void changeSurahRepeatData() {
        Logger.d("HafizContainer", "save surah repeat data");
        surahHandler.changeSurahRepeatData(surah.getSurahNo(), fullSurah
                .getRepeatFrom(), fullSurah.getRepeatTo());
    }

    /**
     * Accepts 1 up to the current repeatTo; with repeatTo 5, a value of 6 is rejected and nothing
     * is saved. The result is false both for a rejected value and when the current verse stays
     * inside the new range; it is true only when the current verse was moved to repeatFrom.
     */
    public boolean changeRepeatFrom(int aayaNo) {
        Logger.d("HafizContainer", "change repeat from");
        if (aayaNo < 1 || aayaNo > fullSurah.getRepeatTo())
            return false;
        fullSurah.setRepeatFrom(aayaNo);

        changeSurahRepeatData();
        return resetCurrentAayaIfNeeded();
    }

    /**
     * Accepts values from the current repeatFrom up to the surah's total verses, with the same
     * return meaning as changeRepeatFrom.
     */
    public boolean changeRepeatTo(int aayaNo) {
        Logger.d("HafizContainer", "change repeat to");
        if (aayaNo > fullSurah.getTotalAya() || aayaNo < fullSurah.getRepeatFrom())
            return false;
        fullSurah.setRepeatTo(aayaNo);

        changeSurahRepeatData();
        return resetCurrentAayaIfNeeded();
    }

    /**
     * A negative val moves the bound back: repeatFrom 3 with val -1 asks for 2.
     */
    public boolean changeRepeatFromInc(int val) {
        Logger.d("HafizContainer", "inc repeat from");
        return changeRepeatFrom(getRepeatFrom() + val);
    }

    public boolean changeRepeatToInc(int val) {
        Logger.d("HafizContainer", "inc repeat to");
        return changeRepeatTo(getRepeatTo() + val);
    }

    /**
     * Translation selected by the user, or null when none is selected
     */
    private TranslationLanguage translation;

    /**
     * With no LanguageIdSelectedKey stored, null is passed to buildObject; getTranslationLanguage
     * treats a null translation as the English default.
     */
    private void initilizeTranslation() {
        Logger.d("HafizContainer", "initilize translation");
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
        String languageSelectedId = sharedPreferences.getString(
                activity.getResources().getString(R.string.LanguageIdSelectedKey),
                null);
        translation = TranslationLanguage.buildObject(languageSelectedId);
    }

    public String getTranslationLanguage() {
        Logger.d("HafizContainer", "get trans language");
        if (translation == null)
            return "English (Default)";
        return translation.getLanguage() + " (" + translation.getTranslator() + ")";
    }

    /**
     * Constructing HM
     */
    public static void initilizeHC(Activity activity, Surah surah) {
        // Later calls are ignored while an instance exists, even for another surah.
        Logger.d("HafizContainer", "call initilize hc");
        if (hc == null) {
            hc = new HafizContainer(activity, surah);
        }
    }

    public static void clearHC() {
        Logger.d("HafizContainer", "destroy hc");
        hc = null;
    }

    /**
     * This method is used in getNextAyaNo(), getPrevAayaNo() &
     * resetCurrentAaya()
     */
    private synchronized boolean changeHafizAaya(int aayaIndex) {
        // aayaIndex is 0-based, so the allowed range is repeatFrom-1 to repeatTo-1; outside it the
        // method returns false and leaves the current verse unchanged.
        Logger.d("HafizContainer", "call change aaya index" + aayaIndex);
        if (aayaIndex < fullSurah.getRepeatFrom() - 1
                || aayaIndex > fullSurah.getRepeatTo() - 1)
            return false;

        Logger.d("Aaya changed", aayaIndex);
        aaya = fullSurah.getAaya().get(aayaIndex);
        aayaTranslated = fullSurahLocal.getAaya().get(aayaIndex);
        return true;
    }

    public int getCurrentAayaNo() {
        // -1 signals that no verse is selected.
        return aaya == null ? -1 : aaya.getAayaNo();
    }

    public int getCurrentAayaIndex() {
        return getCurrentAayaNo() - 1;
    }

    /**
     * Call this method to reset the current aaya. Use this method when we
     * completed reading one HM and coming from prev HM because, on that stage
     * current aaya will be less than repeat from
     */
    public boolean resetCurrentAayaIfNeeded() {
        Logger.d("HafizContainer", "resetCurrentAayaIfNeeded");
        // Moves back to repeatFrom when the current verse falls outside the range, for example
        // current 8 after repeatTo drops to 6.
        if (getCurrentAayaNo() > fullSurah.getRepeatTo()
                || getCurrentAayaNo() < fullSurah.getRepeatFrom()) {
            resetCurrentAaya();
            return true;
        }
        return false;
    }

    public void resetCurrentAaya() {
        Logger.d("HafizContainer", "resetCurrentAaya");
        changeHafizAaya(fullSurah.getRepeatFrom() - 1);
    }

    public int getNextAayaNo() {
        Logger.d("HafizContainer", "getNextAayaNo");
        int val = getCurrentAayaNo();

        // Wraps from the end of the range to its start: with range 3–5, current 5 becomes 3 and
        // current 4 becomes 5; val is then turned into a 0-based index.
        if (val >= fullSurah.getRepeatTo()) {
            val = fullSurah.getRepeatFrom();
        } else {
            val++;
        }
        val--;
        changeHafizAaya(val);

        return getCurrentAayaNo();
    }

    public int getPrevAayaNo() {
        Logger.d("HafizContainer", "getPrevAayaNo");
        int val = getCurrentAayaNo();

        // Wraps the other way: with range 3–5, current 3 becomes 5.
        if (val <= fullSurah.getRepeatFrom()) {
            val = fullSurah.getRepeatTo();
        } else {
            val--;
        }

        val--;

        changeHafizAaya(val);

        return getCurrentAayaNo();
    }

    /**
     * This method is used in getCurrentAudio(), getNextAudio(),
     * getPrevAudio()
     */
    public int getCurrentAudioIndex() {
        Logger.d("HafizContainer", "getCurrentAudioIndex");
        // Audio entries are one per verse in verse order, so the audio index is the verse number
        // minus 1.
        if (getCurrentAayaNo() == -1)
            return -1;
        return getCurrentAayaNo() - 1;
    }

    public Audio getCurrentAudio() {
        Logger.d("HafizContainer", "getCurrentAudio");
        if (getCurrentAudioIndex() > -1) {
            return audioList.get(getCurrentAudioIndex());
        }
        return null;
    }

    public Audio getNextAudio() {
        Logger.d("HafizContainer", "getNextAudio");
        // Advances the current verse as a side effect before picking its audio.
        getNextAayaNo();
        return audioList.get(getCurrentAudioIndex());
    }

    public Audio getPrevAudio() {
        Logger.d("HafizContainer", "getPrevAudio");
        getPrevAayaNo();
        return audioList.get(getCurrentAudioIndex());
    }

    public ArrayList<Audio> buildAudioList(Activity a) {
        Logger.d("HafizContainer", "buildAudioList");
        ArrayList<Audio> list = new ArrayList<>();
        // Builds entries for verse 1 through the surah's total, so index i-1 holds verse i's file
        // path.
        for (int i = 1; i <= surah.getTotalAya(); i++) {
            String audioFullPath = FileReader
                    .generateAayaAudioFileNameWithFullPath(a, surah.getSurahNo(), i);
            Audio audio = new Audio(audioFullPath, "Aaya " + i, getTitle(), "");
            list.add(audio);
        }
        return list;
    }

    private String getTitle() {
        return "[" + surah.getSurahNo() + "] " + surah.getNameEnglish();
    }

    /**
     * Pads to three digits: 7 gives 007, 42 gives 042 and 123 stays 123.
     */
    public static String append3Zero(int val) {
        if (val <= 9)
            return "00" + val;
        else if (val <= 99)
            return "0" + val;
        else
            return "" + val;
    }

    /**
     * Only persists the flag already set on the Surah; this method does not toggle it.
     */
    public void changeSurahFavourite() {
        surahHandler.changeSurahFavourite(surah.getSurahNo(), surah.isFavourite());
    }

    /**
     * The next and previous buttons are disabled at the range ends, even though getNextAayaNo and
     * getPrevAayaNo would wrap.
     */
    public boolean isNextButtonEnable() {
        return (fullSurah.getRepeatTo() != aaya.getAayaNo());
    }

    public boolean isPreviousButtonEnable() {
        return (fullSurah.getRepeatFrom() != aaya.getAayaNo());
    }

    /**
     * The range buttons are disabled when a bound reaches verse 1, the surah's last verse, or the
     * other bound.
     */
    public boolean isFromPrevButtonEnable() {
        return (fullSurah.getRepeatFrom() != 1);
    }

    public boolean isFromNextButtonEnable() {
        return (fullSurah.getRepeatFrom() != fullSurah.getRepeatTo());
    }

    public boolean isToPrevButtonEnable() {
        return (fullSurah.getRepeatTo() != fullSurah.getRepeatFrom());
    }

    public boolean isToNextButtonEnable() {
        return (fullSurah.getRepeatTo() != surah.getTotalAya());
    }

    /**
     * @return aaya
     */
    public Aaya getCurrentAaya() {
        return aaya;
    }

    /**
     * @return aayaTranslated
     */
    public AayaTranslated getCurrentAayaTranslated() {
        return aayaTranslated;
    }

    public int getRepeatFrom() {
        return fullSurah.getRepeatFrom();
    }

    public int getRepeatTo() {
        return fullSurah.getRepeatTo();
    }

    /**
     * Only stored here; this class does not read it.
     */
    public boolean isRepeatSingle() {
        return isRepeatSingle;
    }

    public void setIsRepeatSingle(boolean isRepeatSingle) {
        this.isRepeatSingle = isRepeatSingle;
    }

}
