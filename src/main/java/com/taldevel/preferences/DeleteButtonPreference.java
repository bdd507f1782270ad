/*
 * A settings row that shows a stored value next to a delete button. Pressing the button opens a
 * warning confirmation dialog. On confirmation, each surah the handler lists as downloaded is
 * deleted in turn, and the hosting settings screen is asked to rebuild its fragment. The context
 * given to the constructor is kept for later use by the dialog, the handler and that refresh.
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

import com.taldevel.core.Surah;
import com.taldevel.easyquranhafiz.R;
import com.taldevel.easyquranhafiz.SettingsActivity;
import com.taldevel.utility.ConfirmAction;
import com.taldevel.utility.CustomDialog;
import com.taldevel.utility.SurahHandler;

import java.util.List;

/**
 * Button preference that deletes all downloaded surahs
 */

public class DeleteButtonPreference extends Preference {
    Button button;
    TextView tvButtonPrefValue, tvButtonPrefTitle;
    SharedPreferences sp;
    Context context;
    /**
     * Built once per preference and handed to every dialog this row opens; both callback arguments
     * are ignored.
     */
    final ConfirmAction confirmAction = new ConfirmAction() {
        @Override
        public void callAction(Object o, Object o2) {
            SurahHandler surahHandler = new SurahHandler(context);
            List<Surah> downloadedSurahs = surahHandler.getDownloadedSurahList();
            // Each entry's surah number is passed to the delete call; an empty list skips straight
            // to the refresh below.
            for (int i = 0; i < downloadedSurahs.size(); i++) {
                surahHandler.deleteDownloadedSurah(context, downloadedSurahs.get(i).getSurahNo());
            }
            // The refresh runs only when the row is hosted by SettingsActivity; in any other host
            // the row keeps its old text until it is bound again.
            if (context instanceof SettingsActivity) {
                ((SettingsActivity) context).setFragment();
            }
        }
    };

    /**
     * The two-argument form is the one used when the preference is inflated from XML; it delegates
     * with a default style attribute of 0.
     */
    public DeleteButtonPreference(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DeleteButtonPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWidgetLayoutResource(R.layout.button_preference);
        sp = PreferenceManager.getDefaultSharedPreferences(context);
        // Kept because the click listener and the confirm callback run long after construction and
        // need it.
        this.context = context;
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);

        tvButtonPrefValue = view.findViewById(R.id.tvButtonPrefValue);
        tvButtonPrefTitle = view.findViewById(R.id.tvButtonPrefTitle);
        button = view.findViewById(R.id.bButtonPrefDelete);

        // Falls back to "0" when nothing is stored under this preference's key.
        final String value = sp.getString(getKey(), "0");

        tvButtonPrefValue.setText(value);
        tvButtonPrefTitle.setText(getTitle());

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomDialog customDialog = new CustomDialog(context);
                customDialog.showConfirm("Delete All Downloaded Surah!", "Are you sure?", confirmAction, null, null, null, null);
                customDialog.setType(CustomDialog.DIALOG_WARNING);
            }
        });
    }

    /*
     * Stores the new value in SharedPreferences under this preference's key.
     */
    public void changeValue(int progress) {
        // The int becomes its decimal string, so 7 is stored as "7", matching the getString read
        // in onBindView.
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(getKey(), "" + progress);
        editor.apply();

    }
}
