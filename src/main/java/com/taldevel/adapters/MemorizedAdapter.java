/*
 * Shows Surah rows like DownloadedAdapter but hides the progress bar; the inherited getView still
 * handles row reuse and the indicator image.
 */
package com.taldevel.adapters;

import android.content.Context;
import android.view.View;

import com.taldevel.core.Surah;

import java.util.ArrayList;

public class MemorizedAdapter extends DownloadedAdapter {

    public MemorizedAdapter(ArrayList<Surah> data, Context context) {
        super(data, context);
    }


    @Override
    protected void setView(ViewHolder viewHolder, Surah dataModel) {
        viewHolder.txtSurahTitle.setText(dataModel.getNameEnglish() + " - " + dataModel.getNameArabic());
        viewHolder.txtMeaning.setText(dataModel.getMeaning());
        viewHolder.txtSurahNo.setText(dataModel.getSurahNo() + "");
        viewHolder.txtTotalAaya.setText(dataModel.getTotalAya() + "");
        // Every row this adapter binds hides the bar, so a row reused within this list never shows
        // a leftover bar.
        viewHolder.progress.setVisibility(View.GONE);
    }
}
