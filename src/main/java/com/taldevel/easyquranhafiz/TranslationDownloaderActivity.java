/*
 * Loads the languages from TranslationHandler and shows them with TranslationSelectionAdapter. A
 * tap either stores the language and finishes, starts a TranslatorDownloadTask, or shows a
 * no-connection dialog. The languages field is shared by the adapter, the click listener and
 * refreshUI, so taps and refreshes act on one list. The screen stays open while a download runs.
 */
package com.taldevel.easyquranhafiz;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.taldevel.adapters.TranslationSelectionAdapter;
import com.taldevel.background.TranslatorDownloadTask;
import com.taldevel.core.TranslationLanguage;
import com.taldevel.utility.CommonUtil;
import com.taldevel.utility.CustomDialog;
import com.taldevel.utility.TranslationHandler;

import java.util.List;

/**
 * Lists the translation languages. Tapping a downloaded one (or the built-in English) selects it
 * and closes the screen; tapping any other downloads it.
 */
public class TranslationDownloaderActivity extends AppCompatActivity {

    private List<TranslationLanguage> languages;
    private TranslationSelectionAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_translation_downloader);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("Select Translation");

        languages = new TranslationHandler(this).getTranslationLanguage();
        adapter = new TranslationSelectionAdapter(languages, this);
        ListView listView = findViewById(R.id.list_translation);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TranslationLanguage language = languages.get(position);
                // "en.default" is selectable without a download; every other language must have
                // isDownloaded true.
                if (language.isDownloaded() || language.getUrlCode().equals("en.default")) {
                    // Stored as JSON, which HafizContainer and LanguagePreference read back.
                    PreferenceManager.getDefaultSharedPreferences(TranslationDownloaderActivity.this).edit()
                            .putString(getString(R.string.LanguageIdSelectedKey), language.toString())
                            .apply();
                    finish();
                } else if (CommonUtil.isNetworkConnected(TranslationDownloaderActivity.this)) {
                    // The task runs off the main thread and the screen stays open; refreshUI later
                    // updates the row.
                    new TranslatorDownloadTask(TranslationDownloaderActivity.this, language).execute();
                } else {
                    // Without a network no task is started; only the error dialog shows.
                    CustomDialog cd = new CustomDialog(TranslationDownloaderActivity.this);
                    cd.showDialog(CustomDialog.DIALOG_ERROR, "Error!", "Sorry, Internet connection is not available");
                }
            }
        });
    }

    /**
     * Called by TranslatorDownloadTask after a good download: the row with the same id gets the
     * downloaded language, so its mark shows.
     */
    public void refreshUI(TranslationLanguage language) {
        // Matches by getId with ==, so every row with that id is replaced, and nothing is added
        // when no row matches.
        for (int i = 0; i < languages.size(); i++) {
            if (languages.get(i).getId() == language.getId()) {
                languages.set(i, language);
            }
        }
        // Rebinds the rows from the changed list so the downloaded mark appears.
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
