/*
 * A settings row that shows the chosen translation language and offers a button to open the
 * translation download screen. Each bind reads a serialized TranslationLanguage from the default
 * SharedPreferences under this preference's key and rebuilds it with buildObject. The row shows
 * "English (Default)" when the rebuilt object has no language, and otherwise the language followed
 * by the translator in brackets. The text reflects only what was stored at the time of the last
 * bind.
 */
package com.taldevel.preferences;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.taldevel.core.TranslationLanguage;
import com.taldevel.easyquranhafiz.R;
import com.taldevel.easyquranhafiz.TranslationDownloaderActivity;

import java.util.List;

/**
 * Preference showing the selected translation language
 */

public class LanguagePreference extends Preference {
    Button button;
    TextView tvLanguagePrefTitle, tvLanguagevPrefValue;
    SharedPreferences sp;
    List<TranslationLanguage> dataModels;
    Context context;

    public LanguagePreference(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LanguagePreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWidgetLayoutResource(R.layout.language_preference);
        sp = PreferenceManager.getDefaultSharedPreferences(context);
        this.context = context;
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);

        tvLanguagePrefTitle = view.findViewById(R.id.tvLanguagePrefTitle);
        tvLanguagevPrefValue = view.findViewById(R.id.tvLanguagevPrefValue);
        button = view.findViewById(R.id.bLanguagePrefaChange);

        // When nothing is stored, the string form of a fresh TranslationLanguage is used, so
        // buildObject gets the stored text or that default.
        TranslationLanguage translationLanguage = TranslationLanguage.buildObject(sp.getString(getKey(), new TranslationLanguage().toString()));


        // A null language selects the default label; otherwise a language "French" with translator
        // "T" shows as "French (T)".
        tvLanguagevPrefValue.setText(translationLanguage.getLanguage() == null ? "English (Default)" : translationLanguage.getLanguage() + " (" + translationLanguage.getTranslator() + ")");
        tvLanguagePrefTitle.setText(getTitle());

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the download screen from the preference's own context; this row does not
                // wait for a result.
                Intent intent = new Intent(context, TranslationDownloaderActivity.class);
                context.startActivity(intent);
            }
        });
    }

    /*
     * Stores the new value in SharedPreferences under this preference's key.
     */
    public void changeValue(int progress) {
        // Writes the int as its decimal string under the same key the bind step reads.
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(getKey(), "" + progress);
        editor.apply();

    }
}
