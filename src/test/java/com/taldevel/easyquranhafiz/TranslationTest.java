/*
 * Drives the translation feature through Robolectric along the route a user takes: the main
 * activity's navigation drawer opens settings, the language preference row opens the downloader
 * list, taps on list rows download or choose a language, and the reader activity is then opened to
 * check what it shows. All tests share the main activity built in setUp, and a test that opens the
 * reader keeps its controller in the reader field so tearDown can wind it down. Background tasks
 * run inline and the main looper is idled after each step, so results and dialogs exist before the
 * next assertion. The helpers read shown views, the latest dialog and the next started activity
 * rather than internal state.
 */
package com.taldevel.easyquranhafiz;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.preference.PreferenceFragment;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonParser;
import com.taldevel.background.TranslatorDownloadTask;
import com.taldevel.core.TranslationLanguage;
import com.taldevel.media.MediaPlayerService;
import com.taldevel.utility.CommonUtil;
import com.taldevel.utility.FileReader;
import com.taldevel.utility.SurahHandler;
import com.taldevel.utility.TranslationHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPowerManager;

import java.io.File;
import java.io.Reader;
import java.nio.file.Files;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TranslationTest {
    /**
     * Aya text the reader is expected to show when no translation is chosen, checked after
     * everything is deleted.
     */
    private static final String ENGLISH = "In the name of Allah, the Entirely Merciful, the Especially Merciful";
    private MainActivity main;
    private ActivityController<HafizReadActivity> reader;

    @Before
    public void setUp() throws Exception {
        StandIns.start();
        // Running each task body on the calling thread lets a single idle() after a tap settle a
        // whole download; the second test later swaps in an executor that drops the work.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        main = Robolectric.setupActivity(MainActivity.class);
        // Lets work that the main activity posted while starting finish before any test reads its
        // views.
        idle();
    }

    @After
    public void tearDown() {
        // Only openReader sets reader, so tests that never open the reader skip this.
        if (reader != null) {
            reader.pause().stop().destroy();
        }
    }

    /** Job 12: Settings, the language row, tap Bengali: it downloads, is marked, and the reader shows it once chosen. */
    @Test
    public void downloadChooseAndReadBengali() throws Exception {
        TranslationDownloaderActivity t = languages(settings());
        assertEquals("Bengali", text(row(t, 1), R.id.tvItemSmallTitleList));
        assertFalse(marked(t, 1));
        tap(t, 1);
        assertEquals("Download Success!", dialogTitle());
        // One file per surah, surah_1.json through surah_114.json, must exist under the
        // translation path for code "bn".
        for (int n = 1; n <= 114; n++) {
            assertTrue("surah " + n, new File(FileReader.getTranslationPath(t, "bn"), "surah_" + n + ".json").isFile());
        }
        assertTrue(marked(t, 1));
        assertTrue(new TranslationHandler(t).getTranslationLanguage().get(1).isDownloaded());
        // Only the shape is checked, a decimal number then " MB" such as "1.5 MB", not the exact
        // size.
        assertTrue(text(pref(settings(), R.string.DownloadedTranslationSizeKey), R.id.tvButtonPrefValue).matches("[0-9.]+ MB"));

        // The row is now downloaded, so a second tap chooses it instead of downloading, and the
        // downloader finishes.
        tap(t, 1);
        assertTrue(t.isFinishing());
        openReader();
        assertEquals("Bengali (Muhiuddin Khan)", text(reader.get(), R.id.tvPlayAayaTranslationTitle));
        assertEquals(bengaliFirstAya(), text(reader.get(), R.id.tvPlayAayaTranslation));
    }

    /** A language the stand-in can't serve shows the error dialog and marks nothing; offline nothing is fetched; a cancel lets go of the lock and dialog. */
    @Test
    public void failedCancelledOrOfflineDownloadMarksNothing() throws Exception {
        TranslationDownloaderActivity t = languages(settings());
        // Built directly and never listed on screen; its urlCode is requested as "/xx.none", and
        // position 1, the Bengali row, must stay unmarked.
        TranslationLanguage none = TranslationLanguage.buildObject(
                "{\"id\":2,\"language\":\"None\",\"languageCode\":\"xx\",\"urlCode\":\"xx.none\"}");
        new TranslatorDownloadTask(t, none).execute();
        idle();
        assertTrue(StandIns.translation.requests().contains("/xx.none"));
        assertEquals("Download Error!", dialogTitle());
        assertFalse(marked(t, 1));
        assertFalse(new TranslationHandler(t).getTranslationLanguage().get(1).isDownloaded());
        assertFalse(FileReader.getTranslationPath(t, "xx").exists());

        // With no active network the tap below must show "Error!" without any request, which is
        // why the request count is saved first.
        shadowOf((ConnectivityManager) t.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        int asked = StandIns.translation.requests().size();
        tap(t, 1);
        assertEquals("Error!", dialogTitle());
        assertEquals(asked, StandIns.translation.requests().size());
        assertFalse(marked(t, 1));
        assertFalse(FileReader.getTranslationPath(t, "bn").exists());

        // Dropping the runnable keeps the background work from ever running, so cancel(true) and
        // idle() exercise only the cancel path: the wake lock must be released and the dialog
        // dismissed.
        ShadowPausedAsyncTask.overrideExecutor(r -> { });
        TranslatorDownloadTask cancelled = new TranslatorDownloadTask(t, none);
        cancelled.execute();
        cancelled.cancel(true);
        idle();
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** Settings' delete-all-translations removes the files, the marks and the choice; the reader shows English. */
    @Test
    public void deleteAllTranslationsRestoresEnglish() throws Exception {
        TranslationDownloaderActivity t = languages(settings());
        // The first tap downloads Bengali and the second chooses it, so the delete has both files
        // and a choice to undo.
        tap(t, 1);
        tap(t, 1);
        SettingsActivity s = settings();
        // The delete button asks for confirmation in a dialog, and the next line answers yes in
        // that latest dialog.
        pref(s, R.string.DownloadedTranslationSizeKey).findViewById(R.id.bButtonPrefDelete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bCDYes).performClick();
        idle();
        assertFalse(FileReader.getTranslationMainPath(s).exists());
        assertEquals("0 B", text(pref(s, R.string.DownloadedTranslationSizeKey), R.id.tvButtonPrefValue));
        assertEquals("English (Default)", text(pref(s, R.string.LanguageIdSelectedKey), R.id.tvLanguagevPrefValue));
        // Opens a fresh downloader from the same settings screen so the marks are read again after
        // the delete.
        assertFalse(marked(languages(s), 1));

        openReader();
        assertEquals("English (Default)", text(reader.get(), R.id.tvPlayAayaTranslationTitle));
        assertEquals(ENGLISH, text(reader.get(), R.id.tvPlayAayaTranslation));
    }

    private static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Fails unless the last started intent targets c, then builds the activity from that same
     * intent so its extras carry over, running create, start and resume.
     */
    private static <T extends Activity> ActivityController<T> next(Activity from, Class<T> c) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(c.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(c, intent).setup();
        idle();
        return controller;
    }

    private SettingsActivity settings() {
        MenuItem item = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_settings);
        main.onNavigationItemSelected(item);
        return next(main, SettingsActivity.class).get();
    }

    /** The row of the preference with this key, bound as the settings list binds it. */
    private static View pref(SettingsActivity s, int key) {
        // The settings fragment is attached in the window's content container.
        PreferenceFragment f = (PreferenceFragment) s.getFragmentManager().findFragmentById(android.R.id.content);
        return f.findPreference(s.getString(key)).getView(null, new FrameLayout(s));
    }

    private static TranslationDownloaderActivity languages(SettingsActivity s) {
        pref(s, R.string.LanguageIdSelectedKey).findViewById(R.id.bLanguagePrefaChange).performClick();
        return next(s, TranslationDownloaderActivity.class).get();
    }

    /** The row as the screen shows it. */
    private static View row(TranslationDownloaderActivity t, int position) {
        // getChildAt counts visible children, so it matches the adapter position only while the
        // list is scrolled to the top.
        return ((ListView) t.findViewById(R.id.list_translation)).getChildAt(position);
    }

    private static void tap(TranslationDownloaderActivity t, int position) {
        ListView list = t.findViewById(R.id.list_translation);
        // The position is passed as the row id too.
        list.performItemClick(row(t, position), position, position);
        idle();
    }

    private static boolean marked(TranslationDownloaderActivity t, int position) {
        // The visible check mark is how the list shows a downloaded language.
        return row(t, position).findViewById(R.id.cbMemorizedCheckedSmall).getVisibility() == View.VISIBLE;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    private static String dialogTitle() {
        return text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tvCDTitle);
    }

    /** Surah 1 downloaded as the download does, opened as the lists open it, with the player service bound. */
    private void openReader() {
        // Marking surah 1 downloaded makes it the first entry of getDownloadedSurahList(), which
        // the reader is opened with below.
        new SurahHandler(main).changeSurahState(1, SurahHandler.DOWNLOADED);
        MediaPlayerService svc = Robolectric.setupService(MediaPlayerService.class);
        // Binding to MediaPlayerService from the application then hands the reader this service's
        // binder.
        shadowOf(main.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(main, MediaPlayerService.class), svc.onBind(null));
        CommonUtil.openHafizReaderIntent(main, new SurahHandler(main).getDownloadedSurahList().get(0));
        reader = next(main, HafizReadActivity.class);
    }

    private static String bengaliFirstAya() throws Exception {
        // The quran.json.dir system property picks the quran-json package folder, with a path
        // under target as the fallback.
        File dist = new File(System.getProperty("quran.json.dir", "target/npm/node_modules/quran-json"), "dist");
        try (Reader r = Files.newBufferedReader(new File(dist, "quran_bn.json").toPath())) {
            // First chapter, first verse, its "translation" field: the Bengali text the reader
            // must show for surah 1, aya 1.
            return JsonParser.parseReader(r).getAsJsonArray().get(0).getAsJsonObject().getAsJsonArray("verses")
                    .get(0).getAsJsonObject().get("translation").getAsString();
        }
    }
}
