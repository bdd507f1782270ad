/*
 * Keeps the surah list and each surah's ayat data in two private SharedPreferences files. Each is
 * seeded from a bundled JSON asset on first read and written back as Gson JSON after changes.
 * There is no in-memory cache: every list or ayat method reloads from storage, edits one entry and
 * stores the whole structure again. Memorization changes update three places together: the ayat
 * data, the surah list counters and the DashboardStorage total. The class also tracks recently
 * played surahs and builds translated local text from assets and internal files.
 */
package com.taldevel.utility;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.taldevel.background.FileSizeChecker;
import com.taldevel.core.FullSurah;
import com.taldevel.core.FullSurahLocal;
import com.taldevel.core.Surah;
import com.taldevel.core.TranslationLanguage;
import com.taldevel.easyquranhafiz.R;

import java.io.File;
import java.util.ArrayList;

public class SurahHandler {

    public static String SELECTED_LANGUAGE =  "en_us";
    public static String FULL_SURAH_PRE_PATH =  "main/surah_";
    /**
     * Built once when the class loads, so assigning SELECTED_LANGUAGE later does not change this
     * path.
     */
    public static String SELECTED_LANGUAGE_PATH =  SELECTED_LANGUAGE +  "/surah_";
    public static String SURAH_LIST_MAIN = "surah_list_main.json";

    private final String FULL_SURAH_KEY_PREFIX = "fullSurah_";
    private final String SURAH_KEY = "surahList";
    /**
     * The stored recent list lives under this exact key string; renaming it loses saved entries.
     */
    private final String RECENTLY_PLAYED =  "recentPlayeed";
    /**
     * The filters compare states with ==, so each surah carries exactly one of these four codes.
     * MEMORIZED_AND_DOWNLOADED is its own value, not MEMORIZED added to DOWNLOADED.
     */
    public final static int DEFAULD = 0;
    public final static  int MEMORIZED = 2;
    public final static  int DOWNLOADED = 4;
    public final static  int MEMORIZED_AND_DOWNLOADED = 8;
    /**
     * Created lazily the first time a memorization count changes.
     */
    private DashboardStorage dashboardStorage;
    private Context context;

    /**
     * Holds the surah list JSON and the recent list.
     */
    private SharedPreferences preferencesSurah;
    /**
     * Holds one JSON document per surah, keyed by the surah number as a string, e.g. "36".
     */
    private SharedPreferences preferencesAayat;

    public SurahHandler(Context con) {
        this.context = con;
        // These Constant.Storage file names, leading space included, must stay exactly as they
        // are or the saved lists and ayat are no longer found.
        preferencesSurah = context.getSharedPreferences
                (Constant.Storage.STORAGE_SURAH, Context.MODE_PRIVATE);
        preferencesAayat = context.getSharedPreferences
                (Constant.Storage.STORAGE_AAYAT, Context.MODE_PRIVATE);
    }

    /**
     * Exact match only: passing MEMORIZED returns no MEMORIZED_AND_DOWNLOADED surahs.
     * getMemorizedSurahList covers both codes.
     */
    public ArrayList<Surah> getSurahList(int memoryType){
        ArrayList<Surah> surahList = getSurahList();
        ArrayList<Surah> selectedSurahList = new ArrayList<>();
        for (int i = 0; i < surahList.size(); i++) {
            if (surahList.get(i).getState() == memoryType)
                selectedSurahList.add(surahList.get(i));
        }
        return selectedSurahList;
    }

    public ArrayList<Surah> getFavouriteSurahList(){
        ArrayList<Surah> surahList = getSurahList();
        ArrayList<Surah> selectedSurahList = new ArrayList<>();
        for (int i = 0; i < surahList.size(); i++) {
            if (surahList.get(i).isFavourite())
                selectedSurahList.add(surahList.get(i));
        }
        return selectedSurahList;
    }

    /**
     * If no surah has this number, the unchanged list is still written back.
     */
    public void changeSurahFavourite(int surahNo, boolean favourite){
        ArrayList<Surah> surahList = getSurahList();
        for (int i = 0; i < surahList.size(); i++) {
            if (surahList.get(i).getSurahNo() == surahNo){
                surahList.get(i).setFavourite(favourite);
                break;
            }
        }
        storeSurahList(surahList);
    }

    /**
     * For the four state codes, this list and getNonDownloadedSurahList split the surahs between
     * them with no overlap.
     */
    public ArrayList<Surah> getDownloadedSurahList(){
        ArrayList<Surah> surahList = getSurahList();
        ArrayList<Surah> selectedSurahList = new ArrayList<>();
        for (int i = 0; i < surahList.size(); i++) {
            if (surahList.get(i).getState() == DOWNLOADED || surahList.get(i).getState() == MEMORIZED_AND_DOWNLOADED)
                selectedSurahList.add(surahList.get(i));
        }
        return selectedSurahList;
    }

    public ArrayList<Surah> getNonDownloadedSurahList(){
        ArrayList<Surah> surahList = getSurahList();
        ArrayList<Surah> selectedSurahList = new ArrayList<>();
        for (int i = 0; i < surahList.size(); i++) {
            if (surahList.get(i).getState() == DEFAULD || surahList.get(i).getState() == MEMORIZED)
                selectedSurahList.add(surahList.get(i));
        }
        return selectedSurahList;
    }

    public ArrayList<Surah> getMemorizedSurahList(){
        ArrayList<Surah> surahList = getSurahList();
        ArrayList<Surah> selectedSurahList = new ArrayList<>();
        for (int i = 0; i < surahList.size(); i++) {
            if (surahList.get(i).getState() == MEMORIZED || surahList.get(i).getState() == MEMORIZED_AND_DOWNLOADED)
                selectedSurahList.add(surahList.get(i));
        }
        return selectedSurahList;
    }

    /**
     * The complement of getMemorizedSurahList over the four state codes.
     */
    public ArrayList<Surah> getNonMemorizedSurahList(){
        ArrayList<Surah> surahList = getSurahList();
        ArrayList<Surah> selectedSurahList = new ArrayList<>();
        for (int i = 0; i < surahList.size(); i++) {
            if (surahList.get(i).getState() == DEFAULD || surahList.get(i).getState() == DOWNLOADED)
                selectedSurahList.add(surahList.get(i));
        }
        return selectedSurahList;
    }

    /**
     * Results come in surah-list order, not recency order. For example, a recent list [18, 2]
     * yields surah 2 then surah 18.
     */
    public ArrayList<Surah> getDashboardSurahList(){
        ArrayList<Integer> recentPlayed = getRecentIntList();
        ArrayList<Surah> surahList = getSurahList();
        ArrayList<Surah> selectedSurahList = new ArrayList<>();
        for (int i = 0; i < surahList.size(); i++) {
            for (int j = 0; j < recentPlayed.size(); j++) {
                if (surahList.get(i).getSurahNo() == recentPlayed.get(j))
                    selectedSurahList.add(surahList.get(i));
            }
        }
        return selectedSurahList;
    }

    private ArrayList<Integer> getRecentIntList(){
        // A missing key reads as "[]", and a null parse result becomes an empty list, so callers
        // never get null.
        ArrayList<Integer> userList = JSONHandler.getIntListfromJson(preferencesSurah.getString(RECENTLY_PLAYED, "[]"));
        return userList!=null?userList:new ArrayList<Integer>();
    }

    /**
     * A surah already in the list is left where it is, not moved to the end. Example: [1,2,3] plus
     * 4 becomes [2,3,4] after the oldest is dropped, while [1,2,3] plus 3 stays unchanged and
     * nothing is written.
     */
    public void addRecentSurahList(int surahNo){
        ArrayList<Integer> AddList = getRecentIntList();
        boolean alreadyintheList = false;
        for (int i = 0; i < AddList.size(); i++) {
            if (AddList.get(i) == surahNo) {
                alreadyintheList = true;
            }
        }
        if (!alreadyintheList){
            AddList.add(surahNo);
            // keep only the three most recent entries
            if (AddList.size()>3) AddList.remove(0);
            Gson gson = new Gson();
            String json = gson.toJson(AddList);
            SharedPreferences.Editor editor = this.preferencesSurah.edit();
            editor.putString(RECENTLY_PLAYED, json);
            editor.apply();
        }
    }

    private ArrayList<Surah> getMainSurahList(){
        String json = FileReader.loadJSONFromAsset(context, SURAH_LIST_MAIN);
        return JSONHandler.getSurahfromJson(json);
    }

    /**
     * Always parses the bundled asset, so stored memorization and repeat data are not included.
     */
    public FullSurah getFullSurahMain(int surah) {
        return JSONHandler.getFullSurahfromJson(FileReader.loadJSONFromAsset(context, FULL_SURAH_PRE_PATH +surah+".json"));
    }

    /**
     * On the first read, the asset JSON is copied into preferencesAayat, so later edits to this
     * surah persist there instead of in the asset.
     */
    public FullSurah getFullSurah(int surah) {
        String json = preferencesAayat.getString(surah+"", null);
        if (json == null) {
            json = FileReader.loadJSONFromAsset(context, FULL_SURAH_PRE_PATH +surah+".json");
            storeFullSurah(surah, json);
            return JSONHandler.getFullSurahfromJson(json);
        }else
            return JSONHandler.getFullSurahfromJson(json);
    }

    /**
     * If the pair matches what is stored, the method returns with no write. A zero for either
     * bound keeps its current value, e.g. (5, 0) sets only repeatFrom to 5.
     */
    public void changeSurahRepeatData(int surah, int repeatFrom, int repeatTo){
        FullSurah fullSurah = getFullSurah(surah);
        if (fullSurah.getRepeatFrom() == repeatFrom && fullSurah.getRepeatTo() == repeatTo)
            return;
        if (repeatFrom!=0)
            fullSurah.setRepeatFrom(repeatFrom);
        if (repeatTo!=0)
            fullSurah.setRepeatTo(repeatTo);
        storeFullSurah(surah, fullSurah);
    }

    /**
     * The base text comes from the SELECTED_LANGUAGE_PATH asset. For any language other than
     * "en.default", ayat meanings are read from the internal file at getLocalAudioPath and copied
     * over the base meanings. A NullPointerException along the way leaves the base text as
     * returned.
     */
    public static FullSurahLocal getFullSurahLocal(Activity activity, int surah, TranslationLanguage language) {
        FullSurahLocal fullSurahLocal = JSONHandler.getFullSurahLocalfromJson(FileReader.loadJSONFromAsset(activity, SELECTED_LANGUAGE_PATH+surah+".json"));
        if (language != null && !language.getUrlCode().equals("en.default")) {
            try {

                Logger.d("Local path",language.getLocalAudioPath(activity, surah));
                FullSurahLocal fullSurahLocalTranslation = JSONHandler.getFullSurahLocalfromJson(
                        FileReader.loadJSONFromInternal( language.getLocalAudioPath(activity, surah))
                );

                // Meanings are paired by list position i, not by ayat number. A null at one
                // position is logged and the loop moves on to the next index.
                for (int i = 0; i < fullSurahLocalTranslation.getAaya().size(); i++) {
                    try {
                        fullSurahLocal.getAaya().get(i).setAayaMeaning(
                                fullSurahLocalTranslation.getAaya().get(i).getAayaMeaning()
                        );
                    }catch (NullPointerException e){
                        Logger.d("Error",e);
                    }
                }
            }catch (NullPointerException e){

            }
        }
        return fullSurahLocal;
    }

    /**
     * Only the first ayat with this number is considered. The delta is +1 or -1 only when its
     * memorized flag actually flips. With a delta of zero nothing is stored, and DashboardStorage
     * is neither created nor touched.
     */
    public void changeAayaState(int surahNo, int aayaNo, boolean state){
        FullSurah fullSurah = getFullSurah(surahNo);
        int total_memorize_change = 0;
        for (int i = 0; i < fullSurah.getAaya().size(); i++) {
            if (fullSurah.getAaya().get(i).getAayaNo()==aayaNo){
                if (fullSurah.getAaya().get(i).isMemorized()!=state){
                    fullSurah.getAaya().get(i).setMemorized(state);
                    total_memorize_change = state?1:-1;
                }
                break;
            }
        }
        Logger.d("change a s",surahNo+"-"+aayaNo+state);
        // The ayat file, the dashboard total and the surah-list counter are all shifted by the
        // same delta, so the three counts stay in step.
        if (total_memorize_change!=0) {
            fullSurah.changeTotalMemorizeAaya(total_memorize_change);
            storeFullSurah(surahNo, fullSurah);
            if (dashboardStorage==null) dashboardStorage = new DashboardStorage(context);
            dashboardStorage.addTotalAayaMemorized(total_memorize_change);
            ArrayList<Surah> surahList = getSurahList();
            for (int i = 0; i < surahList.size(); i++) {
                if (surahList.get(i).getSurahNo() == surahNo){
                    surahList.get(i).changeTotalMemorizeAaya(total_memorize_change);
                    break;
                }
            }
            storeSurahList(surahList);
        }
    }

    /**
     * Stores the given code as is, with no check that it is one of the four state constants.
     */
    public void changeSurahState(int surah, int newState){
        ArrayList<Surah> surahList = getSurahList();
        for (int i = 0; i < surahList.size(); i++) {
            if (surahList.get(i).getSurahNo() == surah){
                surahList.get(i).setState(newState);
                break;
            }
        }
        storeSurahList(surahList);
    }

    /**
     * The surah-list delta comes from Surah.toggleMemorize and goes straight to DashboardStorage.
     * Every ayat is then set to the same flag. Both structures are stored even when no surah
     * matches, in which case the dashboard receives 0.
     */
    public void toggleMemorizeSurah(int surahNo, boolean memorize){
        ArrayList<Surah> surahList = getSurahList();
        int total_memorize_change = 0;
        for (int i = 0; i < surahList.size(); i++) {
            if (surahList.get(i).getSurahNo() == surahNo){
                total_memorize_change = surahList.get(i).toggleMemorize(memorize);
                break;
            }
        }
        FullSurah fullSurah = getFullSurah(surahNo);
        for (int i = 0; i < fullSurah.getAaya().size(); i++) {
            fullSurah.getAaya().get(i).setMemorized(memorize);
        }
        fullSurah.toggleMemorize(memorize);
        if (dashboardStorage==null) dashboardStorage = new DashboardStorage(context);
        dashboardStorage.addTotalAayaMemorized(total_memorize_change);
        storeSurahList(surahList);
        storeFullSurah(surahNo, fullSurah);
    }

    /**
     * The state is reset to DEFAULD before any file check, so it changes even when no audio
     * directory exists.
     */
    public void deleteDownloadedSurah(Context con, int surah){
        changeSurahState(surah, DEFAULD);
        File file = FileReader.getAudioPath(con, surah);
        if(file.exists()) {
            FileReader.deleteDirectory(file);
            // The size is recomputed only after a deletion and saved as human-readable text under
            // DownloadedAudioSizeKey in the default preferences.
            String size = FileSizeChecker.humanReadableByteCount(new FileSizeChecker().checkAudioData(con), false);
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(con);
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putString(con.getResources().getString(R.string.DownloadedAudioSizeKey), size);
            editor.apply();
        }
    }

    /**
     * The first call copies the asset list into preferencesSurah as raw text, and later calls
     * parse the stored copy.
     */
    public ArrayList<Surah> getSurahList() {
        String json = preferencesSurah.getString(SURAH_KEY, null);
        if (json == null) {
            json = FileReader.loadJSONFromAsset(context, SURAH_LIST_MAIN);
            storeSurahList(json);
            return JSONHandler.getSurahfromJson(json);
        }
        return JSONHandler.getSurahfromJson(json);
    }

    /**
     * Serializes the list with Gson, unlike the String overload below, which stores the asset text
     * unparsed.
     */
    private void storeSurahList(ArrayList<Surah> surahList) {
        Gson gson = new Gson();
        String json = gson.toJson(surahList);
        SharedPreferences.Editor editor = this.preferencesSurah.edit();
        editor.putString(SURAH_KEY, json);
        editor.apply();
    }

    private void storeSurahList(String json) {
        SharedPreferences.Editor editor = this.preferencesSurah.edit();
        editor.putString(SURAH_KEY, json);
        editor.apply();
    }

    private void storeFullSurah(int surahNo, String json) {
        SharedPreferences.Editor editor = this.preferencesAayat.edit();
        editor.putString(surahNo+"", json);
        editor.apply();
    }

    /**
     * Overwrites this surah's entry in preferencesAayat with the Gson form of the whole FullSurah.
     */
    private void storeFullSurah(int surahNo, FullSurah surah) {
        SharedPreferences.Editor editor = this.preferencesAayat.edit();
        Gson gson = new Gson();
        String json = gson.toJson(surah);
        editor.putString(surahNo+"", json);
        editor.apply();
    }

}
