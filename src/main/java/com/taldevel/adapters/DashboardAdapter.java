package com.taldevel.adapters;

import android.content.Context;
import android.view.View;

import com.taldevel.core.Surah;

import java.util.ArrayList;

/**
 * Rows of the dashboard's recent surahs: the DownloadedAdapter row with its tvItemListDashboard
 * label shown.
 */
public class DashboardAdapter extends DownloadedAdapter {

    public DashboardAdapter(ArrayList<Surah> data, Context context) {
        super(data, context);
    }

    @Override
    protected void setView(ViewHolder viewHolder, Surah dataModel) {
        super.setView(viewHolder, dataModel);
        viewHolder.tvResume.setVisibility(View.VISIBLE);
    }
}
