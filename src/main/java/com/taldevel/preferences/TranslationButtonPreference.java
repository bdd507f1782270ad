/*
 * A settings row that shows the space used by downloaded translations next to a delete button.
 * Confirming the warning dialog clears the handler's downloaded records and deletes the
 * translation directory. It then sets the shown value to "0 B", clears the selected-language key,
 * and asks the hosting SettingsActivity to rebuild its fragment. Both the display text and the
 * language selection live in the default SharedPreferences.
 */
package com.taldevel.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.taldevel.easyquranhafiz.R;
import com.taldevel.easyquranhafiz.SettingsActivity;
import com.taldevel.utility.ConfirmAction;
import com.taldevel.utility.CustomDialog;
import com.taldevel.utility.FileReader;
import com.taldevel.utility.TranslationHandler;

/**
 * Button preference that deletes all downloaded translations
 */

public class TranslationButtonPreference extends Preference {
    Button button;
    TextView tvButtonPrefValue, tvButtonPrefTitle;
    SharedPreferences sp;
    Context context;
    final ConfirmAction confirmAction = new ConfirmAction() {
        @Override
        public void callAction(Object o, Object o2) {
            // The downloaded records are removed before the files are deleted; both steps run even
            // if nothing was downloaded.
            TranslationHandler translationHandler = new TranslationHandler(context);
            translationHandler.removeDownloaded();
            FileReader.deleteDirectory(FileReader.getTranslationMainPath(context));
            // Written before the fragment refresh, so the rebuilt row reads "0 B".
            changeValue("0 B");
            SharedPreferences.Editor editor = sp.edit();
            // Putting null removes the key, so any row reading the selected language falls back to
            // its default.
            editor.putString(context.getResources().getString(R.string.LanguageIdSelectedKey), null);
            editor.apply();
            // The refresh runs only when the context is SettingsActivity; otherwise the displayed
            // text stays stale until the next bind.
            if (context instanceof SettingsActivity) {
                ((SettingsActivity) context).setFragment();
            }
        }
    };

    public TranslationButtonPreference(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TranslationButtonPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWidgetLayoutResource(R.layout.button_preference);
        sp = PreferenceManager.getDefaultSharedPreferences(context);
        this.context = context;
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);

        tvButtonPrefValue = view.findViewById(R.id.tvButtonPrefValue);
        tvButtonPrefTitle = view.findViewById(R.id.tvButtonPrefTitle);
        button = view.findViewById(R.id.bButtonPrefDelete);

        // Shows "0" when no size has been stored yet.
        final String value = sp.getString(getKey(), "0");

        tvButtonPrefValue.setText(value);
        tvButtonPrefTitle.setText(getTitle());

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomDialog customDialog = new CustomDialog(context);
                customDialog.showConfirm("Delete All Downloaded Translation!", "Are you sure?", confirmAction, null, null, null, null);
                customDialog.setType(CustomDialog.DIALOG_WARNING);
            }
        });
    }

    /*
     * Stores the new value in SharedPreferences under this preference's key.
     */
    public void changeValue(String progress) {
        SharedPreferences.Editor editor = sp.edit();
        // String concatenation turns a null argument into the text "null" rather than removing the
        // key.
        editor.putString(getKey(), "" + progress);
        editor.apply();

    }
}
