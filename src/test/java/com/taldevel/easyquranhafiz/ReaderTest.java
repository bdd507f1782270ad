/*
 * Drives the reader screen end to end under Robolectric, checking shown text, loaded audio, range
 * changes and stored surah state. Each test seeds a surah as downloaded, opens it from the
 * Downloaded list through MainActivity, and hands a MediaPlayerService instance to the reader's
 * bind call. The shadow media player gives every source the same length and logs each one in
 * played, so the last entry is the aya now loaded. Advancing the main looper by DUR ends one aya.
 * Taps and seeks go through helpers that click and then idle briefly, and assertPlaying checks the
 * logged source, the playing flag and the aya label together.
 */
package com.taldevel.easyquranhafiz;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;
import com.taldevel.core.FullSurah;
import com.taldevel.core.Surah;
import com.taldevel.media.MediaPlayerService;
import com.taldevel.utility.DashboardStorage;
import com.taldevel.utility.FileReader;
import com.taldevel.utility.SurahHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReaderTest {
    /**
     * Length in milliseconds the shadow player gives every source, so idling this long finishes
     * exactly one aya.
     */
    private static final int DUR = 1000;
    /**
     * Every data source handed to the player, in order; the last entry is what plays now, and its
     * size counts how many loads a step caused.
     */
    private final List<DataSource> played = new ArrayList<>();
    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity main;
    private ActivityController<HafizReadActivity> reader;
    private ServiceController<MediaPlayerService> service;
    private MediaPlayerService svc;

    @Before
    public void setUp() throws Exception {
        // Sets the audio and translation URL system properties before any app code reads them, so
        // it must come first.
        StandIns.start();
        // The provider runs once for each source the player is given; the 0 preparation delay lets
        // playback start as soon as the looper runs.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> {
            played.add(ds);
            return new MediaInfo(DUR, 0);
        });
    }

    /** Closes the reader and the service as the app would when leaving the screen. */
    @After
    public void close() {
        // The bismillah test calls close() itself before opening a second surah, and the null
        // guard keeps the @After call from destroying the same controllers twice.
        if (reader != null) {
            reader.pause().stop().destroy();
            service.destroy();
        }
        reader = null;
    }

    /** Job 9: aya 1 is shown and played, next moves to aya 2, the end of the range wraps. */
    @Test
    public void readerShowsAndPlaysSurahAyaByAya() {
        open(1);
        // The Arabic text view must equal this exact string.
        assertEquals("\u0628\u0650\u0633\u06e1\u0645\u0650 \u0671\u0644\u0644\u0651\u064e\u0647\u0650 "
                + "\u0671\u0644\u0631\u0651\u064e\u062d\u06e1\u0645\u064e\u0670\u0646\u0650 "
                + "\u0671\u0644\u0631\u0651\u064e\u062d\u0650\u064a\u0645\u0650",
                text(R.id.tvPlayAaya));
        assertEquals("Bismi Allahi alrrahmani alrraheemi", text(R.id.tvPlayLocalAaya));
        assertEquals("In the name of Allah, the Entirely Merciful, the Especially Merciful",
                text(R.id.tvPlayAayaTranslation));
        // Surah and aya are each padded to three digits under the surah's Audio folder: surah 1,
        // aya 1 gives 001001.mp3.
        assertTrue(FileReader.generateAayaAudioFileNameWithFullPath(main, 1, 1)
                .endsWith("/Audio/1/001001.mp3"));
        assertPlaying(1, 1);

        tap(R.id.bPlayerNext);
        assertPlaying(1, 2);
        assertEquals("Alhamdu lillahi rabbi alAAalameena", text(R.id.tvPlayLocalAaya));

        // Playback is at aya 2 and each aya ends after DUR, so 5 × 1000 ms walks 2→3→4→5→6→7.
        idle(5 * DUR);
        assertPlaying(1, 7);
        // One more aya past 7, the end of the range, starts the range again at aya 1.
        idle(DUR);
        assertPlaying(1, 1);
    }

    /** The from/to buttons and the seek dialog move the range and pull the current aya into it. */
    @Test
    public void rangeButtonsAndSeekDialogMoveTheRange() {
        open(1);
        tap(R.id.bPlayerNext);
        tap(R.id.bPlayerNext);
        // Two nexts put aya 3 on; moving the start to 2 and then 3 leaves it inside the range, so
        // nothing reloads.
        tap(R.id.bPlayFromNext);
        tap(R.id.bPlayFromNext);
        assertPlaying(1, 3);
        // The start moves to 4, past the current aya 3, so the current aya is pulled up to 4.
        tap(R.id.bPlayFromNext);
        assertEquals("4", text(R.id.tvPlayFrom));
        assertPlaying(1, 4);

        tap(R.id.bPlayerNext);
        tap(R.id.bPlayerNext);
        // Aya 6 plays; moving the end to 6 keeps it inside the range.
        tap(R.id.bPlayToPrev);
        assertPlaying(1, 6);
        // The end drops to 5, so aya 6 falls outside and playback goes back to aya 4, the start of
        // the range, not to the new end.
        tap(R.id.bPlayToPrev);
        assertEquals("5", text(R.id.tvPlayTo));
        assertPlaying(1, 4);

        seek(R.id.tvPlayFrom, 5);
        assertEquals("5", text(R.id.tvPlayFrom));
        assertPlaying(1, 5);
        // Remembers the load count so the next step can prove that moving the end to 7 loads
        // nothing while aya 5 stays inside the range.
        int n = played.size();
        seek(R.id.tvPlayTo, 7);
        assertEquals("7", text(R.id.tvPlayTo));
        assertEquals(n, played.size());
        assertPlaying(1, 5);
        // The range is read back from storage through a fresh handler to show that the dialog
        // values persist.
        FullSurah stored = new SurahHandler(app).getFullSurah(1);
        assertEquals(5, stored.getRepeatFrom());
        assertEquals(7, stored.getRepeatTo());
    }

    /** Repeat single replays the aya, the speed button steps through the speeds, reset restarts. */
    @Test
    public void repeatSingleSpeedAndReset() {
        open(1);
        tap(R.id.bPlayerRepeatSingle);
        // With repeat single on, the end of the aya must cause exactly one new load, and that load
        // is the same aya 1.
        int n = played.size();
        idle(DUR);
        assertEquals(n + 1, played.size());
        assertPlaying(1, 1);

        View speed = reader.get().findViewById(R.id.bPlayerSpeed);
        // Five taps walk the button background through these drawables in order, ending on sb1x.
        for (int icon : new int[] {R.drawable.sb1p25x, R.drawable.sb1p5x, R.drawable.sbp5,
                R.drawable.sbp75, R.drawable.sb1x}) {
            tap(R.id.bPlayerSpeed);
            assertEquals(icon, shadowOf(speed.getBackground()).getCreatedFromResId());
        }

        tap(R.id.bPlayerNext);
        // Half an aya plays first, so the position check after the reset shows that playback
        // restarted from the beginning.
        idle(DUR / 2);
        n = played.size();
        tap(R.id.bPlayerReset);
        assertEquals(n + 1, played.size());
        assertPlaying(1, 2);
        assertTrue(svc.getCurrentPosition() < DUR / 2);
    }

    /** The memorized box counts ayat in the surah list and dashboard; the star toggles favourite. */
    @Test
    public void memorizedBoxAndFavouriteStar() {
        open(1);
        SurahHandler handler = new SurahHandler(app);
        // The first pass marks aya 1 without moving; each later pass moves one aya and then ticks
        // the box, so the stored count equals k after each tap.
        for (int k = 1; k <= 7; k++) {
            if (k > 1) {
                tap(R.id.bPlayerNext);
            }
            tap(R.id.cbMemorized);
            assertEquals(k, handler.getSurahList().get(0).getMemorizedAaya());
        }
        assertEquals(SurahHandler.MEMORIZED_AND_DOWNLOADED, handler.getSurahList().get(0).getState());
        // A fresh dashboard reads the stored totals: 7 ayat of 6236 and 1 surah of 114.
        MainActivity dashboard = Robolectric.setupActivity(MainActivity.class);
        idle(0);
        assertEquals("7/6236",
                ((TextView) dashboard.findViewById(R.id.tvDashboardAayaTotal)).getText().toString());
        assertEquals("Memorized Surah : 1/114",
                ((TextView) dashboard.findViewById(R.id.tvDBProgressMemorizeSurah)).getText().toString());

        // Unticking aya 7 drops the count to 6 and takes the surah out of the memorized state in
        // both the surah list and DashboardStorage.
        tap(R.id.cbMemorized);
        Surah surah = handler.getSurahList().get(0);
        assertEquals(6, surah.getMemorizedAaya());
        assertEquals(SurahHandler.DOWNLOADED, surah.getState());
        assertEquals(6, new DashboardStorage(app).getTotalAayaMemorized());

        // The favourite menu item is a toggle: the first click adds surah 1 and the second removes
        // it.
        shadowOf(reader.get()).clickMenuItem(R.id.action_favourite);
        assertEquals(1, handler.getFavouriteSurahList().get(0).getSurahNo());
        shadowOf(reader.get()).clickMenuItem(R.id.action_favourite);
        assertTrue(handler.getFavouriteSurahList().isEmpty());
    }

    /** The bismillah row shows only on aya 1 of a surah that has one. */
    @Test
    public void bismillahRowOnFirstAyaOfSurahThatHasOne() {
        open(112);
        assertPlaying(112, 1);
        // The row shows on aya 1 of surah 112 and hides as soon as the reader moves to aya 2.
        assertEquals(View.VISIBLE, bismillah());
        tap(R.id.bPlayerNext);
        assertEquals(View.GONE, bismillah());
        // Tears down the first reader and service before a second open() replaces both fields.
        close();
        open(1);
        assertEquals(View.GONE, bismillah());
    }

    /** Marks the surah downloaded, taps its row in Downloaded and starts the reader from that tap. */
    private void open(int surahNo) {
        // The state change is needed for the surah to appear in the Downloaded list that the loop
        // below searches.
        new SurahHandler(app).changeSurahState(surahNo, SurahHandler.DOWNLOADED);
        main = Robolectric.setupActivity(MainActivity.class);
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu()
                .performIdentifierAction(R.id.nav_downloaded, 0);
        // Runs the posted fragment swap so the Downloaded list exists before it is read.
        idle(0);
        ListView list = main.findViewById(R.id.list_downloaded);
        for (int p = 0; p < list.getCount(); p++) {
            if (((Surah) list.getItemAtPosition(p)).getSurahNo() == surahNo) {
                // A row view is built from the adapter so the click reaches the list's item
                // listener as a real tap would.
                list.performItemClick(list.getAdapter().getView(p, null, list), p, p);
            }
        }
        // Takes the intent MainActivity started, so the reader gets the same extras a user's tap
        // would give it.
        Intent tapped = shadowOf(main).getNextStartedActivity();
        service = Robolectric.buildService(MediaPlayerService.class).create();
        svc = service.get();
        // Registers this service's binder so the reader's bindService connects to svc, the
        // instance the test inspects.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, MediaPlayerService.class), svc.onBind(null));
        reader = Robolectric.buildActivity(HafizReadActivity.class, tapped).setup();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(MediaPlayerService.class.getName(), started.getComponent().getClassName());
        // The shadow only records startService, so the recorded intent is passed to onStartCommand
        // by hand.
        svc.onStartCommand(started, 0, 1);
        idle(100);
    }

    private void seek(int field, int progress) {
        tap(field);
        // Tapping the from or to label opens this seek dialog; OK applies the bar's progress and
        // must close it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((SeekBar) dialog.findViewById(R.id.pbCDSeekBar)).setProgress(progress);
        dialog.findViewById(R.id.bCDSOK).performClick();
        idle(100);
        assertFalse(dialog.isShowing());
    }

    private void assertPlaying(int surahNo, int aya) {
        String path = FileReader.generateAayaAudioFileNameWithFullPath(main, surahNo, aya);
        // Compares with the last logged source, so any later load, even of the same aya, is what
        // gets checked.
        assertEquals(DataSource.toDataSource(path), played.get(played.size() - 1));
        assertTrue(svc.isPlayingMedia());
        assertEquals(aya + "", text(R.id.tvPlayCurrentAaya));
    }

    private int bismillah() {
        return reader.get().findViewById(R.id.topPlayRelativeLayout3_pref).getVisibility();
    }

    private String text(int id) {
        return ((TextView) reader.get().findViewById(id)).getText().toString();
    }

    private void tap(int id) {
        reader.get().findViewById(id).performClick();
        // 100 ms runs the posted work of the click and stays under DUR.
        idle(100);
    }

    private static void idle(long ms) {
        // Advances the main looper clock and runs every task that falls due; 0 runs only tasks
        // already due.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
