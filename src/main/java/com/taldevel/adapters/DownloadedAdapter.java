/*
 * Shows a list of Surah objects as rows built from raw_item for an AdapterView. getView reuses a
 * recycled row when it gets one, keeping the row's child views in a ViewHolder stored in the row's
 * tag. It then shows or hides the indicator image according to canPlayable and hands the text and
 * progress filling to setView, which subclasses override. dataSet is the same list handed to the
 * superclass, so remove(int) edits it in place and then calls notifyDataSetChanged so the list
 * redraws.
 */
package com.taldevel.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.taldevel.core.Surah;
import com.taldevel.easyquranhafiz.R;

import java.util.ArrayList;

public class DownloadedAdapter extends ArrayAdapter<Surah> implements View.OnClickListener {

    protected ArrayList<Surah> dataSet;
    protected Context mContext;
    protected int lastPosition = -1;

    public DownloadedAdapter(ArrayList<Surah> data, Context context) {
        super(context, R.layout.raw_item, data);
        this.dataSet = data;
        this.mContext = context;

    }

    @Override
    public void onClick(View v) {

        int position = (Integer) v.getTag();
        Surah dataModel = getItem(position);
    }

    /**
     * Removes by index rather than by item; position must be from 0 to size-1, or ArrayList throws
     * IndexOutOfBoundsException.
     */
    public void remove(int position) {
        dataSet.remove(position);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        Surah dataModel = getItem(position);
        // Check if an existing view is being reused, otherwise inflate the view
        ViewHolder viewHolder; // view lookup cache stored in tag

        View result;

        // A null convertView means there is no row to reuse. The row is inflated with parent for
        // its layout params but not attached, because the list view adds it itself.
        if (convertView == null) {

            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.raw_item, parent, false);
            viewHolder.txtSurahTitle = convertView.findViewById(R.id.tvSurahTitleList);
            viewHolder.txtMeaning = convertView.findViewById(R.id.tvSurahMeaningList);
            viewHolder.txtSurahNo = convertView.findViewById(R.id.tvSurahNoList);
            viewHolder.txtTotalAaya = convertView.findViewById(R.id.total_aaya);
            viewHolder.progress = convertView.findViewById(R.id.pbDownloadedListProgress);
            viewHolder.cb = convertView.findViewById(R.id.cbMemorizedChecked);
            viewHolder.tvResume = convertView.findViewById(R.id.tvItemListDashboard);

            result = convertView;

            convertView.setTag(viewHolder);
        } else {
            // A recycled row already carries the ViewHolder set when it was first inflated, so no
            // findViewById lookups are repeated.
            viewHolder = (ViewHolder) convertView.getTag();
            result = convertView;
        }

        // Both branches set visibility because a recycled row keeps whatever visibility the
        // previous surah left on it.
        if (dataModel.canPlayable()) {
            viewHolder.cb.setVisibility(View.VISIBLE);
        } else {
            viewHolder.cb.setVisibility(View.GONE);
        }

        setView(viewHolder, dataModel);
        lastPosition = position;

        return result;
    }

    protected void setView(ViewHolder viewHolder, Surah dataModel) {

        viewHolder.txtSurahTitle.setText(dataModel.getNameEnglish() + " - " + dataModel.getNameArabic());
        viewHolder.txtMeaning.setText(dataModel.getMeaning());
        // Appending "" turns the int into text; passing the bare int to setText would be read as a
        // string resource id.
        viewHolder.txtSurahNo.setText(dataModel.getSurahNo() + "");
        viewHolder.txtTotalAaya.setText(dataModel.getTotalAya() + "");
        // The max is set before the progress so the value is checked against this surah's total,
        // not the previous row's. For example, with 7 aya and 3 memorized the bar is 3/7 full.
        viewHolder.progress.setMax(dataModel.getTotalAya());
        viewHolder.progress.setProgress(dataModel.getMemorizedAaya());
    }

    protected static class ViewHolder {
        public TextView txtSurahTitle;
        public TextView txtMeaning;
        public TextView txtSurahNo;
        public TextView txtTotalAaya;
        public ProgressBar progress;
        public ImageView cb;
        public TextView tvResume;
    }
}
