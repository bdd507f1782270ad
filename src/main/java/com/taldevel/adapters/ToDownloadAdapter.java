package com.taldevel.adapters;

import android.content.Context;

import com.taldevel.core.Surah;

import java.util.ArrayList;

/**
 * Surahs not downloaded yet, in DownloadedAdapter rows. DownloaderActivity drops a row with
 * remove(int) when its download ends well.
 */
public class ToDownloadAdapter extends DownloadedAdapter {

    public ToDownloadAdapter(ArrayList<Surah> data, Context context) {
        super(data, context);
    }
}
