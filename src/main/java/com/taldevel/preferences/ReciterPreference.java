/*
 * A settings row that shows the selected reciter and offers a button to open the reciter selection
 * screen. Each bind rebuilds a Reciter from the string stored under this preference's key in the
 * default SharedPreferences. When that result is null, the row shows a fixed default reciter name.
 * The displayed name changes only when the row is bound again.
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

import com.taldevel.core.Reciter;
import com.taldevel.easyquranhafiz.R;
import com.taldevel.easyquranhafiz.ReciterSelectionActivity;

import java.util.List;

/**
 * Preference showing the selected reciter
 */

public class ReciterPreference extends Preference {
    Button button;
    TextView tvReciterPrefTitle, tvReciterPrefValue;
    SharedPreferences sp;
    List<Reciter> dataModels;
    Context context;

    public ReciterPreference(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ReciterPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWidgetLayoutResource(R.layout.reciter_preference);
        // Default shared preferences, the same store the other preference rows in this package
        // read and write.
        sp = PreferenceManager.getDefaultSharedPreferences(context);
        this.context = context;
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);

        tvReciterPrefTitle = view.findViewById(R.id.tvLReciterPrefTitle);
        tvReciterPrefValue = view.findViewById(R.id.tvReciterPrefValue);
        button = view.findViewById(R.id.bReciterPrefaChange);

        // The default passed to getString is null, so with no stored value buildObject receives
        // null.
        Reciter reciter = Reciter.buildObject(sp.getString(getKey(), null));


        // A null Reciter selects the fixed default name; otherwise the reciter's own name is
        // shown.
        tvReciterPrefValue.setText(reciter == null ? "Mishary Rashid Alafasy" : reciter.getName());
        tvReciterPrefTitle.setText(getTitle());

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ReciterSelectionActivity.class);
                context.startActivity(intent);
            }
        });
    }

    /*
     * Stores the new value in SharedPreferences under this preference's key.
     */
    public void changeValue(int progress) {
        // The int is stored as its decimal string, for example 3 as "3".
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(getKey(), "" + progress);
        editor.apply();

    }
}
