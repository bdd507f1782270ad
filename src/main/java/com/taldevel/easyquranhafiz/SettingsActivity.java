package com.taldevel.easyquranhafiz;

import android.os.Bundle;
import android.preference.PreferenceFragment;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows res/xml/preferences.xml. The custom preferences are framework preferences, so a framework
 * PreferenceFragment holds them.
 */
public class SettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("Settings");
    }

    /**
     * Rebuilt on every resume, so a reciter or language chosen in another screen shows on return.
     */
    @Override
    protected void onResume() {
        super.onResume();
        setFragment();
    }

    /**
     * Puts a fresh preference screen in place, so every row is bound again with the stored values.
     */
    public void setFragment() {
        getFragmentManager().beginTransaction().replace(android.R.id.content, new SettingsFragment()).commit();
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    public static class SettingsFragment extends PreferenceFragment {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.preferences);
        }
    }
}
