/*
 * Picks the candidate surahs from the "type" extra, shows them in a RecyclerView through
 * MultiSelectAdapters, and titles the screen with the selection count. Done applies the change to
 * each selected surah through SurahHandler and finishes; the up arrow finishes with no change.
 * type is read once in onCreate and is then needed by both setTitle and the Done handler.
 */
package com.taldevel.easyquranhafiz;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taldevel.adapters.MultiSelectAdapters;
import com.taldevel.core.Surah;
import com.taldevel.utility.SurahHandler;

import java.util.List;

/**
 * Changes the state of the surahs picked in a list. The "type" extra says which: 1 marks
 * not-memorized surahs memorized, 2 unmarks memorized ones, 3 deletes downloaded ones.
 */
public class SurahStateChangeActivity extends AppCompatActivity {

    private MultiSelectAdapters adapter;
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_surah_state_change);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // A missing extra counts as 1. Any value other than 1 or 2 lists downloaded surahs and
        // deletes on Done, and setTitle reads entry type - 1 of surahStateChangeTitles.
        type = getIntent().getIntExtra("type", 1);
        SurahHandler surahHandler = new SurahHandler(this);
        List<Surah> surahs = type == 1 ? surahHandler.getNonMemorizedSurahList()
                : type == 2 ? surahHandler.getMemorizedSurahList() : surahHandler.getDownloadedSurahList();

        RecyclerView recyclerView = findViewById(R.id.rvSurahStateChange);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MultiSelectAdapters(this, surahs);
        recyclerView.setAdapter(adapter);
        // Calls the int overload below, so the title starts with a count of zero.
        setTitle(0);
    }

    /**
     * Overrides Activity.setTitle(int): the argument is the selection count, not a resource id.
     * Type 1 with two surahs selected shows "Memorize (2)".
     */
    @Override
    public void setTitle(int count) {
        // For example type 3 with one surah selected shows the third title followed by " (1)".
        setTitle(getResources().getStringArray(R.array.surahStateChangeTitles)[type - 1] + " (" + count + ")");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_surah_state_change, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_done) {
            SurahHandler surahHandler = new SurahHandler(this);
            for (Surah surah : adapter.getSelectedItems()) {
                // Type 3 deletes the download; otherwise toggleMemorizeSurah gets true for type 1
                // (memorize) and false for type 2 (unmark).
                if (type == 3) {
                    surahHandler.deleteDownloadedSurah(this, surah.getSurahNo());
                } else {
                    surahHandler.toggleMemorizeSurah(surah.getSurahNo(), type == 1);
                }
            }
            // Finishes only after every selected surah was changed, so the previous screen sees
            // the full result.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
