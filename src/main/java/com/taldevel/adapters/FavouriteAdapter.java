/*
 * Shows Surah rows with DownloadedAdapter's layout and binding unchanged; the constructor only
 * forwards its arguments.
 */
package com.taldevel.adapters;

import android.content.Context;

import com.taldevel.core.Surah;

import java.util.ArrayList;

public class FavouriteAdapter extends DownloadedAdapter {

  public FavouriteAdapter(ArrayList<Surah> data, Context context) {
    super(data, context);
  }
}
