/*
 * Keeps the list of translation languages in its own SharedPreferences file, seeded from a bundled
 * JSON asset and saved back as JSON after each change. getTranslationLanguage is the single read
 * path. It compares the stored list with the asset list and, when their sizes differ, rebuilds
 * from the asset while carrying over each language's downloaded flag by urlCode.
 * changeTranslationLanguage and removeDownloaded read through it, edit the list and store it
 * whole.
 */
package com.taldevel.utility;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.taldevel.core.TranslationLanguage;

import java.util.List;

public class TranslationHandler {
    private Context context;
    private SharedPreferences preferences;
    public TranslationHandler(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences
                (Constant.Storage.STORAGE_TRANSLATION, Context.MODE_PRIVATE);
    }

    /**
     * Both overloads end up writing under TRANSLATION_KEY.
     */
    private void storeTranslationLanguageList(List<TranslationLanguage> languages) {
        Gson gson = new Gson();
        String json = gson.toJson(languages);
        storeTranslationLanguageList(json);
    }

    private void storeTranslationLanguageList(String json) {
        SharedPreferences.Editor editor = this.preferences.edit();
        editor.putString(Constant.Translation.TRANSLATION_KEY, json);
        editor.apply();
    }

    /**
     * Replaces the entry whose id equals the one in changed. If none matches, the list is stored
     * unchanged.
     */
    public void changeTranslationLanguage(TranslationLanguage changed){
        List<TranslationLanguage> translationLanguages = getTranslationLanguage();
        for (int i = 0; i < translationLanguages.size(); i++) {
            if (translationLanguages.get(i).getId() == changed.getId()){
                translationLanguages.set(i, changed);
                break;
            }
        }
        Gson gson = new Gson();
        String json = gson.toJson(translationLanguages);
        storeTranslationLanguageList(json);
    }

    /**
     * Clears the downloaded flag on every language; only the stored flags are changed here.
     */
    public void removeDownloaded(){
        List<TranslationLanguage> translationLanguages = getTranslationLanguage();
        for (int i = 0; i < translationLanguages.size(); i++) {
            translationLanguages.get(i).setDownloaded(false);
        }
        Gson gson = new Gson();
        String json = gson.toJson(translationLanguages);
        storeTranslationLanguageList(json);
    }

    public List<TranslationLanguage> getTranslationLanguage() {
        String json = preferences.getString(Constant.Translation.TRANSLATION_KEY, null);
        // On the first run the raw asset text is stored and parsed.
        if (json == null) {
            json = FileReader.loadJSONFromAsset(context, Constant.Translation.getJSONAssetFile());
            storeTranslationLanguageList(json);
            return JSONHandler.getTranslationLanguagefromJson(json);
        }else{
            List<TranslationLanguage> translationLanguages = JSONHandler
                    .getTranslationLanguagefromJson(FileReader.loadJSONFromAsset(context, Constant.Translation.getJSONAssetFile()));
            List<TranslationLanguage> languages_saved = JSONHandler.getTranslationLanguagefromJson(json);
            // Only the counts are compared. If both lists have the same number of entries, the
            // saved list is returned even when its entries differ from the asset. Example: 5 asset
            // entries against 4 saved entries triggers the rebuild below.
            if (translationLanguages.size()==languages_saved.size()) return languages_saved;
            // the asset list changed: carry the saved download flags over to the new list
            for (int i = 0; i < translationLanguages.size(); i++) {
                for (int j = 0; j < languages_saved.size(); j++) {
                    if (languages_saved.get(j).getUrlCode().equals(translationLanguages.get(i).getUrlCode())) {
                        translationLanguages.get(i).setDownloaded(languages_saved.get(j).isDownloaded());
                        // Removing the matched saved entry means each saved flag is used at most
                        // once. Asset languages with no saved match keep their asset flag.
                        languages_saved.remove(j);
                        break;
                    }
                }
            }
            // The merged list replaces the stored one, so the next call finds equal sizes and
            // skips the merge.
            storeTranslationLanguageList(translationLanguages);
            return translationLanguages;
        }
    }
}
