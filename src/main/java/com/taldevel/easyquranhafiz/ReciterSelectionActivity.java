/*
 * Reads the reciter list once from the asset JSON and shows it through ReciterSelectionAdapter. A
 * tap writes that reciter's JSON to the default shared preferences and finishes. The up arrow
 * finishes without storing anything.
 */
package com.taldevel.easyquranhafiz;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.taldevel.adapters.ReciterSelectionAdapter;
import com.taldevel.core.Reciter;
import com.taldevel.utility.Constant;
import com.taldevel.utility.FileReader;
import com.taldevel.utility.JSONHandler;

import java.util.List;

/**
 * Lists the reciters of assets reciter.json. A tap stores the reciter as JSON under
 * ReciterSelectedKey, where CommonUtil.getReciter reads it, and closes the screen.
 */
public class ReciterSelectionActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reciter_selection);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("Select Reciter");

        // final so the click listener reads the same list the adapter shows, indexed directly by
        // the tapped row position.
        final List<Reciter> reciters = JSONHandler.getReciterfromJson(
                FileReader.loadJSONFromAsset(this, Constant.Reciter.FILE_NAME));
        ListView listView = findViewById(R.id.list_reciter);
        listView.setAdapter(new ReciterSelectionAdapter(reciters, this));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // toString gives Gson JSON that Reciter.buildObject reads back; apply writes
                // asynchronously, so finish need not wait for the disk.
                PreferenceManager.getDefaultSharedPreferences(ReciterSelectionActivity.this).edit()
                        .putString(getString(R.string.ReciterSelectedKey), reciters.get(position).toString())
                        .apply();
                finish();
            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
