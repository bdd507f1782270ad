/*
 * Robolectric tests that drive the app from MainActivity through the Downloader, All Surah,
 * Settings and reciter screens and check audio downloads end to end: the paths in StandIns.audio's
 * request list, the files left on disk, the surah lists and the dialog titles. AsyncTask work is
 * sent to the PausedExecutorService bg, so doInBackground runs only in finishTask, and main-looper
 * work only in idle. cancelStopsDownload instead uses a real single-thread executor and holds it
 * through the log stream so Cancel lands mid-download. Helpers open activities, tap rows, read
 * dialog and preference texts and build expected paths.
 */
package com.taldevel.easyquranhafiz;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;
import com.taldevel.core.Reciter;
import com.taldevel.core.Surah;
import com.taldevel.utility.FileReader;
import com.taldevel.utility.SurahHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import static android.os.Looper.getMainLooper;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AudioDownloadTest {
    private final PausedExecutorService bg = new PausedExecutorService();
    private Application app;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // StandIns is started and its request list cleared before the activity exists, so each
        // test sees only its own requests.
        StandIns.start();
        StandIns.audio.requests().clear();
        // Must come before any task is executed, so downloads queue on bg instead of running at
        // once.
        ShadowPausedAsyncTask.overrideExecutor(bg);
        app = RuntimeEnvironment.getApplication();
        // setupActivity brings MainActivity to resumed; idle then runs posted work such as the
        // dashboard fragment commit.
        main = Robolectric.setupActivity(MainActivity.class);
        idle();
    }

    /** Jobs 7, 8, 10: the Downloader screen fetches surah 1's seven files; the surah moves to Downloaded and its size shows in Settings. */
    @Test
    public void downloaderScreenDownloadsSurah() {
        ListView l = list(downloader(), R.id.list_downloader_activity);
        // Nothing is downloaded yet, so all 114 surahs are rows.
        assertEquals(114, l.getCount());
        tap(l, 0);
        // Before finishTask only onPreExecute has run, so the progress dialog is up with its
        // Cancel button.
        assertEquals("Downloading...(Al-Fatihah)", title());
        assertEquals("Cancel", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.bCDOK));
        finishTask();
        assertEquals("Download Success!", title());
        // Surah 1 gives seven requests in order, 001001.mp3 to 001007.mp3, under the default
        // reciter's folder.
        assertEquals(paths("/Alafasy_128kbps/", 1, 7), StandIns.audio.requests());
        String[] files = FileReader.getAudioPath(app, 1).list();
        Arrays.sort(files);
        // File.list() has no fixed order, so the names are sorted before comparing.
        assertEquals(paths("", 1, 7), Arrays.asList(files));
        // onCompleteDownload removed surah 1's row, so the former second row, surah 2, is now
        // first.
        assertEquals(113, l.getCount());
        assertEquals(2, ((Surah) l.getItemAtPosition(0)).getSurahNo());
        nav(R.id.nav_downloaded);
        ListView dl = list(main, R.id.list_downloaded);
        assertEquals(1, dl.getCount());
        assertEquals(1, ((Surah) dl.getItemAtPosition(0)).getSurahNo());
        nav(R.id.nav_settings);
        View row = prefRow(next(main, SettingsActivity.class), R.string.DownloadedAudioSizeKey);
        // The text comes from the DownloadedAudioSizeKey value that onPostExecute stored for all
        // audio on disk.
        assertEquals("16.7 KB", text(row, R.id.tvButtonPrefValue));
    }

    /** Jobs 3, 8: yes to All Surah's download question downloads it; a memorized surah becomes memorized and downloaded. */
    @Test
    public void allSurahYesDownloads() {
        // Marking surah 114 memorized first lets the download turn its state into
        // MEMORIZED_AND_DOWNLOADED.
        new SurahHandler(app).toggleMemorizeSurah(114, true);
        // Position 113 is the last row, surah 114, whose six ayat give six requests.
        allSurahDownload(113);
        assertEquals(paths("/Alafasy_128kbps/", 114, 6), StandIns.audio.requests());
        assertEquals(6, FileReader.getAudioPath(app, 114).list().length);
        assertEquals(SurahHandler.MEMORIZED_AND_DOWNLOADED, new SurahHandler(app).getSurahList().get(113).getState());
    }

    /** Job 11: the reciter tapped in ReciterSelectionActivity shows in Settings and is the folder the next download asks for. */
    @Test
    public void chosenReciterIsNextDownloadFolder() {
        nav(R.id.nav_settings);
        SettingsActivity s = next(main, SettingsActivity.class);
        prefRow(s, R.string.ReciterSelectedKey).findViewById(R.id.bReciterPrefaChange).performClick();
        ReciterSelectionActivity r = next(s, ReciterSelectionActivity.class);
        ListView l = list(r, R.id.list_reciter);
        // Position 0 is the default reciter; the test taps position 1.
        assertEquals("Mishary Rashid Alafasy", ((Reciter) l.getItemAtPosition(0)).getName());
        tap(l, 1);
        // The tap stored the choice and finished the screen.
        assertTrue(r.isFinishing());
        // A fresh Settings screen binds the row from the stored preference, so the new name shows.
        nav(R.id.nav_settings);
        View row = prefRow(next(main, SettingsActivity.class), R.string.ReciterSelectedKey);
        assertEquals("Abdul Basit Abdus Samad (Murattal)", text(row, R.id.tvReciterPrefValue));
        allSurahDownload(113);
        // The request folder follows the chosen reciter's subUrl.
        assertEquals(paths("/Abdul_Basit_Murattal_64kbps/", 114, 6), StandIns.audio.requests());
    }

    /** Jobs 7, 8: a 404 from the server and no network both show the error dialog and leave the surah not downloaded. */
    @Test
    public void failuresShowErrorAndKeepSurah() {
        // Stores the reciter through buildObject and toString, the same JSON form
        // ReciterSelectionActivity writes, so the next download asks for its folder.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString(app.getString(R.string.ReciterSelectedKey),
                Reciter.buildObject("{\"name\":\"Gone\",\"subUrl\":\"Gone_64kbps\"}").toString()).apply();
        ListView l = list(downloader(), R.id.list_downloader_activity);
        tap(l, 0);
        finishTask();
        assertEquals("Download Error!", title());
        // The first file's error ends the loop, so only 001001.mp3 was asked for, and the folder
        // was deleted.
        assertEquals(paths("/Gone_64kbps/", 1, 1), StandIns.audio.requests());
        assertFalse(FileReader.getAudioPath(app, 1).exists());
        assertEquals(114, l.getCount());
        assertTrue(new SurahHandler(app).getDownloadedSurahList().isEmpty());

        // With no active network the next tap shows the connection error instead of starting a
        // task.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        tap(l, 0);
        assertEquals("Error!", title());
        // Nothing is queued and the request count stays at the single one from the first tap.
        assertFalse(bg.hasQueuedTasks());
        assertEquals(1, StandIns.audio.requests().size());
    }

    /** Job 8: Cancel in the progress dialog stops the download at the aya being fetched and keeps nothing. */
    @Test
    public void cancelStopsDownload() throws Exception {
        // A real thread is needed so the download can block while the main thread clicks Cancel.
        ExecutorService ex = Executors.newSingleThreadExecutor();
        ShadowPausedAsyncTask.overrideExecutor(ex);
        final CountDownLatch atAya3 = new CountDownLatch(1), go = new CountDownLatch(1);
        // downloadFile logs each URL before fetching it; the override parks the download thread on
        // the line for aya 3 until go opens or ten seconds pass.
        ShadowLog.stream = new PrintStream(System.out) {
            @Override
            public void println(String line) {
                if (line.endsWith("001003.mp3")) {
                    atAya3.countDown();
                    try {
                        go.await(10, SECONDS);
                    } catch (InterruptedException e) {
                        // Cancel interrupts the download thread.
                    }
                }
            }
        };
        ListView l = list(downloader(), R.id.list_downloader_activity);
        tap(l, 0);
        // Waits until the download thread is parked at aya 3.
        assertTrue(atAya3.await(10, SECONDS));
        Dialog progress = ShadowDialog.getLatestDialog();
        // Cancel calls cancel(true); once go is released the third request is made, then the
        // cancelled task stops the loop and deletes the folder.
        progress.findViewById(R.id.bCDOK).performClick();
        go.countDown();
        // Waits for doInBackground to end before the main looper runs onCancelled.
        ex.shutdown();
        assertTrue(ex.awaitTermination(10, SECONDS));
        // Runs onCancelled, which releases the wake lock and dismisses the dialog.
        idle();
        // Restores the log stream so later tests are not held by the override.
        ShadowLog.stream = null;
        assertFalse(progress.isShowing());
        assertEquals(paths("/Alafasy_128kbps/", 1, 3), StandIns.audio.requests());
        assertFalse(FileReader.getAudioPath(app, 1).exists());
        assertEquals(114, l.getCount());
        assertTrue(new SurahHandler(app).getDownloadedSurahList().isEmpty());
    }

    private static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    private void finishTask() {
        // Runs every queued doInBackground on bg, then idle runs the progress updates and
        // onPostExecute on the main looper.
        bg.runAll();
        idle();
    }

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // Robolectric does not launch started activities, so this takes the next intent from,
        // checks its target class and builds that activity to resumed with the intent.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T a = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return a;
    }

    private DownloaderActivity downloader() {
        // The dashboard button shows the Downloaded screen, whose Download button must start
        // DownloaderActivity.
        main.findViewById(R.id.bDBGoToDownloaded).performClick();
        idle();
        main.findViewById(R.id.bDownloadFragmentDownload).performClick();
        return next(main, DownloaderActivity.class);
    }

    private void allSurahDownload(int position) {
        nav(R.id.nav_all_surah);
        tap(list(main, R.id.list_allSurah), position);
        // Tapping a surah not yet downloaded asks first; yes starts the task, which finishTask
        // then runs to the end.
        assertEquals("Confirm", title());
        ShadowDialog.getLatestDialog().findViewById(R.id.bCDYes).performClick();
        finishTask();
    }

    private void nav(int id) {
        // Calls the activity's listener with the drawer's own menu item, the same path a drawer
        // tap takes.
        main.onNavigationItemSelected(((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(id));
        idle();
    }

    private static ListView list(Activity a, int id) {
        return a.findViewById(id);
    }

    private static void tap(ListView l, int position) {
        // A null view still fires the list's item click listener for that position.
        l.performItemClick(null, position, position);
        idle();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String title() {
        return text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tvCDTitle);
    }

    private static View prefRow(Activity settings, int key) {
        PreferenceFragment f = (PreferenceFragment) settings.getFragmentManager().findFragmentById(android.R.id.content);
        // getView with a null convertView builds and binds a new row from the stored value, so its
        // text can be read without showing the list.
        return f.findPreference(settings.getString(key)).getView(null, new FrameLayout(settings));
    }

    private static List<String> paths(String folder, int surah, int count) {
        List<String> p = new ArrayList<>();
        for (int a = 1; a <= count; a++) {
            // For example paths("/X/", 1, 2) gives "/X/001001.mp3" and "/X/001002.mp3"; an empty
            // folder gives bare file names.
            p.add(String.format("%s%03d%03d.mp3", folder, surah, a));
        }
        return p;
    }
}
