/*
 * Checks the start screen, the drawer and the surah lists: what each screen shows, how its search
 * filters, and which activity or dialog each tap starts. Tests seed surah state through a
 * SurahHandler before or while MainActivity runs. They then move between screens with
 * performIdentifierAction on the drawer menu and read the result through small helpers. nos turns
 * a list's adapter into surah numbers in shown order, search types into the first SearchView in
 * the window, next takes the last started intent, and shown returns the fragment in the container.
 * Without a running activity, started intents are only recorded, so tests check their action, data
 * and extras.
 */
package com.taldevel.easyquranhafiz;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;
import com.taldevel.core.Surah;
import com.taldevel.utility.SurahHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartAndListsTest {
    private Application app;
    private SurahHandler handler;

    @Before
    public void setUp() throws Exception {
        StandIns.start();
        app = RuntimeEnvironment.getApplication();
        // The handler works on the application's storage, so state seeded here is what
        // MainActivity reads when it starts.
        handler = new SurahHandler(app);
    }

    /** Job 2: the Dashboard shows the aya and surah figures and recent surahs; its buttons swap screens. */
    @Test
    public void dashboardShowsFiguresRecentSurahsAndSwapsScreens() {
        handler.changeSurahState(1, SurahHandler.DOWNLOADED);
        // Surah 1 is also downloaded and 112 is not, so the dashboard counts 1 downloaded and 2
        // memorized.
        handler.toggleMemorizeSurah(1, true);
        handler.toggleMemorizeSurah(112, true);
        handler.addRecentSurahList(1);
        handler.addRecentSurahList(112);
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity a = c.get();
        idle();
        // A pause and resume makes the dashboard read the seeded totals again.
        c.pause().resume();
        idle();
        assertEquals("Dashboard", a.getTitle().toString());
        // 11 of 6236 ayat is about 0.18%, shown to one decimal place as 0.2%.
        assertEquals("0.2%", text(a, R.id.tvDashboardAayaMemorizedPercent));
        // 11 is 7 ayat of surah 1 plus 4 of surah 112.
        assertEquals("11/6236", text(a, R.id.tvDashboardAayaTotal));
        assertEquals("Downloaded Surah : 1/114", text(a, R.id.tvDBProgressDownloadedSurah));
        assertEquals("Memorized Surah : 2/114", text(a, R.id.tvDBProgressMemorizeSurah));
        ListView l = a.findViewById(R.id.list_dashboard);
        // Surah 112 was added to the recent list last and shows first.
        assertEquals(Arrays.asList(112, 1), nos(l));
        assertEquals(View.VISIBLE, l.getAdapter().getView(0, null, l).findViewById(R.id.tvItemListDashboard).getVisibility());

        a.findViewById(R.id.bDBGoToDownloaded).performClick();
        idle();
        assertTrue(shown(a) instanceof FragmentDownloaded);
        // Goes back to the dashboard so the second button can be found and clicked.
        nav(a, R.id.nav_dashboard);
        a.findViewById(R.id.bDBGoToMemorized).performClick();
        idle();
        assertTrue(shown(a) instanceof FragmentMemorized);
    }

    /** Jobs 1 and 14: the drawer swaps in every screen, starts Settings, share, rate and more apps, with the web fallback. */
    @Test
    public void drawerSwapsScreensAndStartsIntents() {
        MainActivity a = start();
        // The ids, screens and titles arrays are read at the same index; on a fresh start every
        // list count in a title is 0.
        int[] ids = {R.id.nav_all_surah, R.id.nav_downloaded, R.id.nav_memorized, R.id.nav_favourite, R.id.nav_about_us, R.id.nav_dashboard};
        Class<?>[] screens = {FragmentAllSurah.class, FragmentDownloaded.class, FragmentMemorized.class, FragmentFavourite.class, FragmentAbout.class, FragmentDashboard.class};
        String[] titles = {"All Surah (114)", "Downloaded (0)", "Memorized (0)", "Favourite (0)", "About", "Dashboard"};
        for (int i = 0; i < ids.length; i++) {
            nav(a, ids[i]);
            assertEquals(screens[i], shown(a).getClass());
            assertEquals(titles[i], a.getTitle().toString());
        }

        nav(a, R.id.nav_settings);
        assertEquals(SettingsActivity.class.getName(), next(a).getComponent().getClassName());
        nav(a, R.id.nav_share);
        Intent share = next(a);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        // The shared text must hold the app's store details query.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=com.taldevel.easyquranhafiz"));
        nav(a, R.id.nav_rate_app);
        // Until checkActivities is on, starting any intent succeeds, so the market-scheme store
        // page is the intent recorded.
        assertEquals("market://details?id=com.taldevel.easyquranhafiz", viewed(a));
        nav(a, R.id.nav_moreapp);
        assertEquals("market://details?id=com.taldevel.islamassistant", viewed(a));

        // From here, starting an intent that no activity resolves throws, so the store intents
        // fail and the app must start the web address instead.
        shadowOf(app).checkActivities(true);
        String rateWeb = "http://play.google.com/store/apps/details?id=com.taldevel.easyquranhafiz";
        String moreWeb = "http://play.google.com/store/apps/details?id=com.taldevel.islamassistant";
        // Makes only the two web addresses resolvable, as if a browser were installed.
        browser(rateWeb);
        browser(moreWeb);
        nav(a, R.id.nav_rate_app);
        assertEquals(rateWeb, viewed(a));
        nav(a, R.id.nav_moreapp);
        assertEquals(moreWeb, viewed(a));
    }

    /** Job 3: All Surah lists 114, searches by name and number, opens a downloaded surah and asks to download another. */
    @Test
    public void allSurahListsSearchesAndAsksToDownload() {
        handler.changeSurahState(1, SurahHandler.DOWNLOADED);
        MainActivity a = start();
        nav(a, R.id.nav_all_surah);
        ListView l = a.findViewById(R.id.list_allSurah);
        assertEquals(114, l.getAdapter().getCount());

        // Upper-case BAQARAH still finds surah 2, so name search ignores case.
        search(a, "BAQARAH");
        assertEquals(Arrays.asList(2), nos(l));
        // The query 2 finds only surah 2 and not other numbers that contain the digit.
        search(a, "2");
        assertEquals(Arrays.asList(2), nos(l));
        search(a, "");
        assertEquals(114, l.getAdapter().getCount());

        search(a, "fatihah");
        // The listener acts on the position alone, so no row view is passed; surah 1 is
        // downloaded, so the reader intent starts with the surah as JSON.
        l.performItemClick(null, 0, 0);
        assertEquals(1, Surah.fromJSON(next(a).getStringExtra("surah")).getSurahNo());

        search(a, "112");
        // Surah 112 is not downloaded, so a dialog asks to download instead of opening the reader.
        l.performItemClick(null, 0, 0);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertEquals("Sorry, Surah Al-Ikhlas is not downloaded yet. Do you want to download?",
                ((TextView) d.findViewById(R.id.tvCDMessage)).getText().toString());
        d.findViewById(R.id.bCDNo).performClick();
        assertFalse(d.isShowing());
    }

    /** Jobs 4 and 13: Downloaded shows its empty message or the downloaded surahs with search; its buttons start their screens. */
    @Test
    public void downloadedListsSearchesAndStartsItsScreens() {
        MainActivity a = start();
        nav(a, R.id.nav_downloaded);
        assertEquals(View.VISIBLE, a.findViewById(R.id.tvempty_list_msg_Downloaded).getVisibility());
        a.findViewById(R.id.bDownloadFragmentDownload).performClick();
        assertEquals(DownloaderActivity.class.getName(), next(a).getComponent().getClassName());
        a.findViewById(R.id.bDownloadFragmentRemove).performClick();
        // With nothing downloaded, the remove button still starts the state-change screen, in mode
        // 3.
        assertStateChange(next(a), 3);

        handler.changeSurahState(2, SurahHandler.DOWNLOADED);
        handler.changeSurahState(3, SurahHandler.DOWNLOADED);
        // Navigating again rebuilds the fragment so it reads the newly downloaded surahs.
        nav(a, R.id.nav_downloaded);
        assertEquals(View.GONE, a.findViewById(R.id.tvempty_list_msg_Downloaded).getVisibility());
        assertEquals("Downloaded (2)", a.getTitle().toString());
        ListView l = a.findViewById(R.id.list_downloaded);
        assertEquals(Arrays.asList(2, 3), nos(l));
        search(a, "3");
        assertEquals(Arrays.asList(3), nos(l));
        l.performItemClick(null, 0, 0);
        assertEquals(3, Surah.fromJSON(next(a).getStringExtra("surah")).getSurahNo());
    }

    /** Jobs 5 and 13: Memorized shows its empty message or the memorized surahs with search; its buttons start type 1 and 2. */
    @Test
    public void memorizedListsSearchesAndStartsStateChange() {
        MainActivity a = start();
        nav(a, R.id.nav_memorized);
        assertEquals(View.VISIBLE, a.findViewById(R.id.tvempty_list_msg_Memorized).getVisibility());
        a.findViewById(R.id.bMemorizedFragmentAToMem).performClick();
        // Add opens the state-change screen in mode 1 and remove opens it in mode 2.
        assertStateChange(next(a), 1);
        a.findViewById(R.id.bMemorizedFragmentAToRemove).performClick();
        assertStateChange(next(a), 2);

        handler.changeSurahState(1, SurahHandler.DOWNLOADED);
        handler.toggleMemorizeSurah(1, true);
        handler.toggleMemorizeSurah(112, true);
        nav(a, R.id.nav_memorized);
        assertEquals(View.GONE, a.findViewById(R.id.tvempty_list_msg_Memorized).getVisibility());
        ListView l = a.findViewById(R.id.list_memorized);
        // The memorized list is in surah order, whatever order the surahs were marked in.
        assertEquals(Arrays.asList(1, 112), nos(l));
        search(a, "ikhlas");
        assertEquals(Arrays.asList(112), nos(l));
        l.performItemClick(null, 0, 0);
        // Surah 112 is memorized but not downloaded; tapping it shows a dialog rather than
        // starting the reader.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /** Job 6: Favourite lists the surahs marked favourite, with search. */
    @Test
    public void favouriteListsFavouritesWithSearch() {
        handler.changeSurahFavourite(2, true);
        handler.changeSurahFavourite(114, true);
        MainActivity a = start();
        nav(a, R.id.nav_favourite);
        assertEquals("Favourite (2)", a.getTitle().toString());
        // The favourite screen reuses the list_allSurah list id.
        ListView l = a.findViewById(R.id.list_allSurah);
        assertEquals(Arrays.asList(2, 114), nos(l));
        search(a, "an-nas");
        assertEquals(Arrays.asList(114), nos(l));
        search(a, "2");
        assertEquals(Arrays.asList(2), nos(l));
    }

    /** Job 7: the Downloader lists the surahs not downloaded (memorized ones included), with search. */
    @Test
    public void downloaderListsNotDownloadedWithSearch() {
        handler.changeSurahState(1, SurahHandler.DOWNLOADED);
        handler.toggleMemorizeSurah(112, true);
        MainActivity m = start();
        nav(m, R.id.nav_downloaded);
        m.findViewById(R.id.bDownloadFragmentDownload).performClick();
        DownloaderActivity a = Robolectric.buildActivity(DownloaderActivity.class, next(m)).setup().get();
        idle();
        ListView l = a.findViewById(R.id.list_downloader_activity);
        // 113 of 114 surahs, since only surah 1 is downloaded; memorized-only surah 112 is still
        // listed, and the list starts at surah 2.
        assertEquals(113, l.getAdapter().getCount());
        assertEquals(2, ((Surah) l.getAdapter().getItem(0)).getSurahNo());
        search(a, "Ikhlas");
        assertEquals(Arrays.asList(112), nos(l));
        search(a, "1");
        // The query 1 matches nothing even though 112 is listed: surah 1 is not in the list, and a
        // number query does not match other numbers that contain it.
        assertEquals(new ArrayList<Integer>(), nos(l));
        search(a, "");
        assertEquals(113, l.getAdapter().getCount());
    }

    private MainActivity start() {
        MainActivity a = Robolectric.setupActivity(MainActivity.class);
        idle();
        return a;
    }

    private static void idle() {
        // Runs every task already due on the main looper without moving its clock.
        shadowOf(getMainLooper()).idle();
    }

    private static void nav(MainActivity a, int id) {
        ((NavigationView) a.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(id, 0);
        idle();
    }

    private static Fragment shown(MainActivity a) {
        return a.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private static Intent next(Activity a) {
        // Takes the started intent from the shadow's queue, so each call returns a different
        // intent.
        return shadowOf(a).getNextStartedActivity();
    }

    private static String viewed(Activity a) {
        Intent i = next(a);
        // Store and web links are started as ACTION_VIEW; the returned data string is the address
        // opened.
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        return i.getDataString();
    }

    private void browser(String url) {
        ResolveInfo ri = new ResolveInfo();
        ri.activityInfo = new ActivityInfo();
        ri.activityInfo.packageName = "browser";
        ri.activityInfo.name = "browser.Web";
        // The fake resolver is keyed on the exact VIEW intent and address, so only that address
        // resolves.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), ri);
    }

    private static void assertStateChange(Intent i, int type) {
        assertEquals(SurahStateChangeActivity.class.getName(), i.getComponent().getClassName());
        // A missing extra reads as 0, which none of the checked modes, 1 to 3, accept.
        assertEquals(type, i.getIntExtra("type", 0));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static List<Integer> nos(ListView l) {
        List<Integer> n = new ArrayList<>();
        // Reads through the adapter, so the result follows any search filter in shown order.
        for (int i = 0; i < l.getAdapter().getCount(); i++) {
            n.add(((Surah) l.getAdapter().getItem(i)).getSurahNo());
        }
        return n;
    }

    /** Types into the search box of the action bar's mi_search item. */
    private static void search(Activity a, String query) {
        SearchView sv = find(a.getWindow().getDecorView());
        // Expands the search view first, since the query is set on its expanded field; submit
        // stays false so only the query-change listener fires.
        sv.setIconified(false);
        sv.setQuery(query, false);
        idle();
    }

    private static SearchView find(View v) {
        if (v instanceof SearchView) {
            return (SearchView) v;
        }
        // Searches depth first and returns the first match; the instanceof check stops the loop at
        // once for views that hold no children.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            SearchView s = find(((ViewGroup) v).getChildAt(i));
            if (s != null) {
                return s;
            }
        }
        return null;
    }
}
