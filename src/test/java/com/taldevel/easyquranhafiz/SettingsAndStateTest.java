/*
 * Checks that choices made in Settings and in the surah state-change screen reach the reader, the
 * audio folders, the surah lists and the dashboard. Each test starts from a freshly set up
 * MainActivity and moves between screens through helpers. nav selects a drawer item, next builds
 * whichever activity was last started from its intent, and row finds a preference's row in the
 * Settings list. The memorize and delete tests go through pick and done. pick opens the
 * state-change screen of a given type and taps rows, and done confirms and then restarts
 * MainActivity so its lists and counts reload from storage.
 */
package com.taldevel.easyquranhafiz;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.preference.PreferenceFragment;
import android.util.TypedValue;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.taldevel.core.Surah;
import com.taldevel.media.MediaPlayerService;
import com.taldevel.utility.CommonUtil;
import com.taldevel.utility.DashboardStorage;
import com.taldevel.utility.FileReader;
import com.taldevel.utility.SurahHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsAndStateTest {
    private Application app;
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() throws Exception {
        // Must run before MainActivity is built so the app reads the audio and translation URLs it
        // sets.
        StandIns.start();
        app = RuntimeEnvironment.getApplication();
        main = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
    }

    private static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    private void download(int n) throws Exception {
        // Writes one 2048-byte file for aya 1 in the surah's audio folder, giving the delete tests
        // a real folder and a size above zero, then records the surah as downloaded.
        File dir = FileReader.getAudioPath(app, n);
        dir.mkdirs();
        FileOutputStream out = new FileOutputStream(new File(dir, FileReader.generateAayaAudioFileName(n, 1)));
        out.write(new byte[2048]);
        out.close();
        new SurahHandler(app).changeSurahState(n, SurahHandler.DOWNLOADED);
    }

    private void nav(int id) {
        NavigationView nv = main.get().findViewById(R.id.nav_view);
        // Calls the activity's drawer handler directly with the menu item instead of tapping the
        // drawer.
        main.get().onNavigationItemSelected(nv.getMenu().findItem(id));
        idle();
    }

    private <T extends Activity> ActivityController<T> next(Activity from, Class<T> cls) {
        // Takes the last intent the activity started; the class check fails the test if a
        // different screen was opened.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        idle();
        return c;
    }

    private static ListView prefList(SettingsActivity s) {
        // The settings are a framework PreferenceFragment placed in android.R.id.content; its rows
        // live in the standard android.R.id.list ListView.
        PreferenceFragment f = (PreferenceFragment) s.getFragmentManager().findFragmentById(android.R.id.content);
        return f.getView().findViewById(android.R.id.list);
    }

    /** The shown row of the preference with this key, tapped if asked. */
    private static View row(SettingsActivity s, String key, boolean tap) {
        ListView list = prefList(s);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Rows are matched by preference key and not by title, so a key that no row has ends
            // in the AssertionError below.
            android.preference.Preference p = (android.preference.Preference) list.getAdapter().getItem(i);
            if (key.equals(p.getKey())) {
                // Selecting the position scrolls it on screen; the row's child index is then its
                // position minus the first visible position.
                list.setSelection(i);
                idle();
                View v = list.getChildAt(i - list.getFirstVisiblePosition());
                if (tap) {
                    list.performItemClick(v, i, list.getAdapter().getItemId(i));
                }
                return v;
            }
        }
        throw new AssertionError(key);
    }

    private static float sp(Activity a, int n) {
        // Converts sp to pixels with the activity's display metrics, the unit getTextSize returns.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, n, a.getResources().getDisplayMetrics());
    }

    /** Job 10: font size, night theme and translation off, set in Settings, show on the reader's next resume. */
    @Test
    public void settingsShowInReaderOnResume() throws Exception {
        download(1);
        // Every source gets a 1000 ms length so the reader can load aya 1 without real audio.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        MediaPlayerService svc = Robolectric.setupService(MediaPlayerService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MediaPlayerService.class), svc.onBind(null));
        Surah s1 = new SurahHandler(app).getDownloadedSurahList().get(0);
        // Opens the reader for surah 1 the same way the app's lists do, through the intent this
        // helper starts.
        CommonUtil.openHafizReaderIntent(main.get(), s1);
        ActivityController<HafizReadActivity> reader = next(main.get(), HafizReadActivity.class);
        HafizReadActivity r = reader.get();
        TextView aaya = r.findViewById(R.id.tvPlayAaya);
        // With nothing changed yet, the Arabic text is 25 sp.
        assertEquals(sp(r, 25), aaya.getTextSize(), 0.01);
        // Pausing and stopping without destroying lets the test resume this same reader later, as
        // when returning from Settings.
        reader.pause().stop();

        nav(R.id.nav_settings);
        ActivityController<SettingsActivity> sc = next(main.get(), SettingsActivity.class);
        SettingsActivity s = sc.get();
        ((SeekBar) row(s, "ArabicFontSizeKey", false).findViewById(R.id.tvSeekBarPrefSeek)).setProgress(25);
        ((SeekBar) row(s, "TranslationFontSizeKey", false).findViewById(R.id.tvSeekBarPrefSeek)).setProgress(5);
        // Tapping this row switches the translation off.
        row(s, "enableTranslationKey", true);
        row(s, "ThemePreferenceKey", true);
        idle();
        // The theme row opens a list dialog; the tap picks its third choice, index 2.
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView choices = d.getListView();
        choices.performItemClick(choices.getChildAt(2), 2, 2);
        idle();
        assertEquals("40", ((TextView) row(s, "ArabicFontSizeKey", false).findViewById(R.id.tvSeekBarPrefValue)).getText().toString());
        sc.pause().stop().destroy();

        // The reader reads the new settings when it resumes.
        reader.restart().resume();
        idle();
        assertEquals(sp(r, 40), aaya.getTextSize(), 0.01);
        assertEquals(sp(r, 20), ((TextView) r.findViewById(R.id.tvPlayAayaTranslation)).getTextSize(), 0.01);
        int green = r.getResources().getColor(R.color.colorLightGreen, null);
        assertEquals(green, aaya.getCurrentTextColor());
        assertEquals(green, ((TextView) r.findViewById(R.id.tvPlayLocalAaya)).getCurrentTextColor());
        assertEquals(R.drawable.black_back, shadowOf(r.findViewById(R.id.rlHafizLayoutMain).getBackground()).getCreatedFromResId());
        assertEquals(View.GONE, r.findViewById(R.id.topPlayRLTranslation).getVisibility());
        // Only the translation row hides; the transliteration row stays visible.
        assertEquals(View.VISIBLE, r.findViewById(R.id.topPlayRLTransliteration).getVisibility());
        reader.pause().stop().destroy();
    }

    /** Job 10: reciter and language rows open their screens; delete-all-audio after Yes clears the downloads and the row's size. */
    @Test
    public void settingsRowsAndDeleteAllAudio() throws Exception {
        download(1);
        download(2);
        nav(R.id.nav_settings);
        ActivityController<SettingsActivity> sc = next(main.get(), SettingsActivity.class);
        SettingsActivity s = sc.get();
        row(s, "ReciterSelectedKey", false).findViewById(R.id.bReciterPrefaChange).performClick();
        assertEquals(ReciterSelectionActivity.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
        row(s, "LanguageIdSelectedKey", false).findViewById(R.id.bLanguagePrefaChange).performClick();
        assertEquals(TranslationDownloaderActivity.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());

        row(s, "DownloadedAudioSizeKey", false).findViewById(R.id.bButtonPrefDelete).performClick();
        // No must leave the files, which the check on surah 1's folder shows.
        ShadowDialog.getLatestDialog().findViewById(R.id.bCDNo).performClick();
        assertTrue(FileReader.getAudioPath(app, 1).exists());
        row(s, "DownloadedAudioSizeKey", false).findViewById(R.id.bButtonPrefDelete).performClick();
        // Yes removes every downloaded surah's folder, clears their downloaded state and sets the
        // size row to 0 B.
        ShadowDialog.getLatestDialog().findViewById(R.id.bCDYes).performClick();
        idle();
        assertFalse(FileReader.getAudioPath(app, 1).exists());
        assertFalse(FileReader.getAudioPath(app, 2).exists());
        assertEquals(0, new SurahHandler(app).getDownloadedSurahList().size());
        assertEquals("0 B", ((TextView) row(s, "DownloadedAudioSizeKey", false).findViewById(R.id.tvButtonPrefValue)).getText().toString());
    }

    private SurahStateChangeActivity pick(int fab, int type, int... positions) {
        main.get().findViewById(fab).performClick();
        ActivityController<SurahStateChangeActivity> c = next(main.get(), SurahStateChangeActivity.class);
        // The state-change screen learns its mode from the int extra "type", checked here as 1 for
        // memorize, 2 for unmark and 3 for delete.
        assertEquals(type, c.getIntent().getIntExtra("type", 0));
        // MainActivity is paused and stopped, as when it goes behind the state-change screen, so
        // done() can restart it and make it reload.
        main.pause().stop();
        SurahStateChangeActivity a = c.get();
        RecyclerView rv = a.findViewById(R.id.rvSurahStateChange);
        for (int p : positions) {
            // Each row is tapped through its view holder; a position listed twice is tapped twice,
            // which selects it and then deselects it.
            rv.findViewHolderForAdapterPosition(p).itemView.performClick();
            idle();
        }
        return a;
    }

    private void done(SurahStateChangeActivity a) {
        shadowOf(a).clickMenuItem(R.id.action_done);
        // Confirming must finish the screen; then MainActivity restarts and resumes so its lists
        // and title counts reload.
        assertTrue(a.isFinishing());
        main.restart().resume();
        idle();
    }

    private String text(int id) {
        return ((TextView) main.get().findViewById(id)).getText().toString();
    }

    /** Job 13: Memorized's add button marks two selected surahs, its remove button takes one back; lists and dashboard follow. */
    @Test
    public void memorizeManyAndUnmark() {
        nav(R.id.nav_memorized);
        // Rows 0 and 2 select surahs 1 and 3, as the later checks show.
        SurahStateChangeActivity a = pick(R.id.bMemorizedFragmentAToMem, 1, 0, 2);
        assertEquals("Memorize (2)", a.getTitle().toString());
        done(a);
        assertEquals("Memorized (2)", main.get().getTitle().toString());
        assertEquals(7, new SurahHandler(app).getFullSurah(1).getMemorizedAaya());
        assertEquals(2, ((ListView) main.get().findViewById(R.id.list_memorized)).getAdapter().getCount());
        nav(R.id.nav_dashboard);
        assertEquals("Memorized Surah : 2/114", text(R.id.tvDBProgressMemorizeSurah));
        // 207 is 7 ayat of surah 1 plus the 200 of surah 3, the total left after surah 1 is
        // unmarked.
        assertEquals("207/6236", text(R.id.tvDashboardAayaTotal));

        nav(R.id.nav_memorized);
        // Row 1 is tapped twice and ends unselected, so only row 0, surah 1, is unmarked and the
        // title counts 1.
        a = pick(R.id.bMemorizedFragmentAToRemove, 2, 0, 1, 1);
        assertEquals("Unmark memorized (1)", a.getTitle().toString());
        done(a);
        assertEquals("Memorized (1)", main.get().getTitle().toString());
        assertEquals(3, new SurahHandler(app).getMemorizedSurahList().get(0).getSurahNo());
        assertEquals(200, new DashboardStorage(app).getTotalAayaMemorized());
        nav(R.id.nav_dashboard);
        assertEquals("Memorized Surah : 1/114", text(R.id.tvDBProgressMemorizeSurah));

        nav(R.id.nav_memorized);
        // Unmarks the one remaining surah, leaving the list and the title count empty.
        done(pick(R.id.bMemorizedFragmentAToRemove, 2, 0));
        assertEquals("Memorized (0)", main.get().getTitle().toString());
        assertEquals(0, ((ListView) main.get().findViewById(R.id.list_memorized)).getCount());
    }

    /** Job 13: Downloaded's remove button deletes the selected surah's audio folder and it leaves the list. */
    @Test
    public void deleteSelectedDownload() throws Exception {
        download(1);
        download(2);
        nav(R.id.nav_downloaded);
        // The list holds surahs 1 and 2, so position 1 deletes only surah 2's folder.
        done(pick(R.id.bDownloadFragmentRemove, 3, 1));
        assertFalse(FileReader.getAudioPath(app, 2).exists());
        assertTrue(FileReader.getAudioPath(app, 1).exists());
        ListView list = main.get().findViewById(R.id.list_downloaded);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(1, ((Surah) list.getAdapter().getItem(0)).getSurahNo());
        assertEquals("Downloaded (1)", main.get().getTitle().toString());

        // Position 0 now holds surah 1, the last downloaded surah, so the list ends empty.
        done(pick(R.id.bDownloadFragmentRemove, 3, 0));
        assertEquals(0, ((ListView) main.get().findViewById(R.id.list_downloaded)).getCount());
    }
}
