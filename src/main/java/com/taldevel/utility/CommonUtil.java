/*
 * Static helpers shared by the app's activities. They handle drawer navigation, which swaps
 * fragments into the container or launches outside intents. They also open the reader for a surah,
 * check the network, look up a drawable by name, start an audio download for every aya of a surah
 * and read the selected reciter from default preferences. Nothing is kept between calls, and each
 * method works only on the Context or Activity it is handed. Constant.AudioUrl uses the reciter
 * lookup to build audio addresses, and the download helper builds its file names through
 * FileReader.
 */
package com.taldevel.utility;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.taldevel.background.AudioDownloadTask;
import com.taldevel.core.Reciter;
import com.taldevel.core.Surah;
import com.taldevel.easyquranhafiz.FragmentAbout;
import com.taldevel.easyquranhafiz.FragmentAllSurah;
import com.taldevel.easyquranhafiz.FragmentDashboard;
import com.taldevel.easyquranhafiz.FragmentDownloaded;
import com.taldevel.easyquranhafiz.FragmentFavourite;
import com.taldevel.easyquranhafiz.FragmentMemorized;
import com.taldevel.easyquranhafiz.HafizReadActivity;
import com.taldevel.easyquranhafiz.R;
import com.taldevel.easyquranhafiz.SettingsActivity;

public class CommonUtil {
    /**
     * Fragment items replace whatever is in fragment_container without adding to the back stack,
     * while the other items start another activity or an outside intent. An id that matches no
     * branch only closes the drawer.
     */
    public static void onNavigationItemSelected(final AppCompatActivity activity, MenuItem item) {
        int id = item.getItemId();


        if (id == R.id.nav_dashboard) {
            activity.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new FragmentDashboard()).commit();
        } else if (id == R.id.nav_downloaded) {

            activity.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new FragmentDownloaded()).commit();
        } else if (id == R.id.nav_memorized) {
            activity.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new FragmentMemorized()).commit();

        } else if (id == R.id.nav_all_surah) {
            activity.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new FragmentAllSurah()).commit();

        } else if (id == R.id.nav_favourite) {

            activity.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new FragmentFavourite()).commit();
        } else if (id == R.id.nav_settings) {
            Intent intent = new Intent(activity, SettingsActivity.class);

            activity.startActivity(intent);

        } else if (id == R.id.nav_share) {

            Intent sharingIntent = new Intent();
            sharingIntent.setAction(Intent.ACTION_SEND);
            sharingIntent.putExtra(Intent.EXTRA_TEXT, "Assalamualaikum, Memorize Al-Quran easily in your mobile (#EasyQuranHafiz) : https://play.google.com/store/apps/details?id=com.taldevel.easyquranhafiz");
            sharingIntent.setType("text/plain");
            activity.startActivity(sharingIntent);
        } else if (id == R.id.nav_rate_app) {

            // The market: scheme needs an installed store app to handle it. If no activity can
            // take it, startActivity throws ActivityNotFoundException and the catch retries with a
            // web address for the same package id.
            Uri uri = Uri.parse("market://details?id=" + activity.getPackageName());
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            // Open the store in its own task, without history.
            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                    Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                    Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            try {
                activity.startActivity(goToMarket);
            } catch (ActivityNotFoundException e) {
                activity.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/details?id=" + activity.getPackageName())));
            }
        } else if (id == R.id.nav_about_us) {
            activity.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new FragmentAbout()).commit();
        } else if (id == R.id.nav_moreapp) {

            // Uses the same store-then-web fallback as the rate item, but for the package id held
            // in Constant.IslamicAssistantAPP.
            Uri uri = Uri.parse("market://details?id=" + Constant.IslamicAssistantAPP);
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            // Open the store in its own task, without history.
            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                    Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                    Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            try {
                activity.startActivity(goToMarket);
            } catch (ActivityNotFoundException e) {
                activity.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/details?id=" + Constant.IslamicAssistantAPP)));
            }
        }

        // Runs after every branch, so the activity's layout must contain drawer_layout, because
        // the result is used without a null check.
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
    }

    /**
     * Nothing is started while HafizReadActivity's static isRunningHafiz flag is set, so a second
     * tap cannot stack another reader. The surah is passed as its JSON form under the "surah"
     * extra.
     */
    public static void openHafizReaderIntent(Activity activity, Surah s) {
        if (!HafizReadActivity.isRunningHafiz) {
            Intent listSurahIntent = new Intent(activity, HafizReadActivity.class);
            Bundle b = new Bundle();
            b.putString("surah", s.toJSON());
            listSurahIntent.putExtras(b);
            activity.startActivity(listSurahIntent);
        }
    }

    /**
     * Only an active network of the Wi-Fi or mobile type counts as connected, and no active
     * network or any other type gives false. This reports that a network is present, not that a
     * server can be reached.
     */
    public static boolean isNetworkConnected(Activity activity) {
        boolean isConnected = false;
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork != null) {
            if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
                isConnected = true;
            } else if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
                isConnected = true;
            } else {
                isConnected = false;
            }
        }
        return isConnected;
    }

    /**
     * Looks the drawable up by resource name at run time. For an unknown name, getIdentifier
     * returns 0, getDrawable then throws Resources.NotFoundException, and the method logs it and
     * returns null, so callers must handle null.
     */
    public static Drawable getDrawable(Context mContext, String file) {
        Drawable mDrawable = null;
        try {
            mDrawable = mContext.getResources().getDrawable(mContext.getResources().getIdentifier(file, "drawable", mContext.getPackageName()), null);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
            Log.e("File not found", file);
        }


        return mDrawable;

    }

    /**
     * Builds one file name per aya, numbered from 1, so a surah with 7 ayas gives names for ayas 1
     * to 7 at index 0 to 6. AudioDownloadTask receives only these names, not full addresses.
     */
    public static void openSurahDownloader(Surah s, Activity activity) {
        AudioDownloadTask downloader = new AudioDownloadTask(activity, s);
        String[] links = new String[s.getTotalAya()];
        for (int k = 0; k < s.getTotalAya(); k++) {
            links[k] = FileReader.generateAayaAudioFileName(s.getSurahNo(), k + 1);
        }
        Log.d("DL task", "call");
        downloader.execute(links);
    }

    /**
     * The preference key comes from a string resource. The stored value goes to
     * Reciter.buildObject as it is, or as null when no reciter was ever saved.
     */
    public static Reciter getReciter(Context context) {
        String key = context.getResources().getString(R.string.ReciterSelectedKey);
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        return Reciter.buildObject(sp.getString(key, null));
    }
}
