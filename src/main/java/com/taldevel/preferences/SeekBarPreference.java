/*
 * A seek-bar settings row for a whole number from 15 to 50. The bar itself runs from 0 to 35, and
 * minValue is added to or subtracted from its position to convert between the two. Every movement
 * updates the label and writes the new number to the default SharedPreferences at once, stored as
 * a string.
 */
package com.taldevel.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.taldevel.easyquranhafiz.R;

/**
 * Seekbar preference
 */

public class SeekBarPreference extends Preference {
    SeekBar sb;
    TextView tvSeekBarPrefValue, tvSeekBarPrefTitle;
    int value;
    private final int minValue = 15; // minimum value of the range. (Max value would be minValue+35 = 50)
    private final int MAX_VALUE = 35;  // Range of values in the seekbar
    SharedPreferences sp;

    public SeekBarPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // This field starts at the minimum and changes only when the bar moves; the bind step does
        // not load it from storage.
        this.value = minValue;
        setWidgetLayoutResource(R.layout.seekbar_preference);
        sp = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public SeekBarPreference(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);

        tvSeekBarPrefValue = view.findViewById(R.id.tvSeekBarPrefValue);
        tvSeekBarPrefTitle = view.findViewById(R.id.tvSeekBarPrefTitle);
        sb = view.findViewById(R.id.tvSeekBarPrefSeek);

        // Defaults to "25" when the key is unset; a stored string that is not an integer makes
        // parseInt throw.
        final String value = sp.getString(getKey(), "25");
        int seekBarValue = Integer.parseInt(value);

        tvSeekBarPrefValue.setText(value);
        tvSeekBarPrefTitle.setText(getTitle());
        sb.setMax(MAX_VALUE);
        // Converts the stored number to a bar position, so 25 - 15 = 10. The SeekBar keeps
        // progress within 0 to max.
        sb.setProgress(seekBarValue - minValue);

        sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                // Converts a bar position back to the stored number, so position 35 becomes 50.
                // The listener also fires for programmatic progress changes, because the fromUser
                // flag is ignored.
                SeekBarPreference.this.value = progress + minValue;
                SeekBarPreference.this.tvSeekBarPrefValue.setText(SeekBarPreference.this.value + "");
                changeValue(SeekBarPreference.this.value);
            }

            // Left empty because saving already happens on every progress change.
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

    }

    /*
     * Stores the new value in SharedPreferences under this preference's key.
     */
    public void changeValue(int progress) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(getKey(), "" + progress);
        editor.apply();

    }
}
