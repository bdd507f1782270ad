/*
 * Shows Reciter objects as rows built from raw_item_small for an AdapterView. getView reuses a
 * recycled row when it gets one and keeps its child views in a ViewHolder stored in the row's tag.
 * setView shows only the reciter's name, hides the summary text and the image, and puts the same
 * folder drawable behind every row's flag. dataSet is the list handed to the superclass, so
 * remove(int) edits it in place and then calls notifyDataSetChanged.
 */
package com.taldevel.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldevel.core.Reciter;
import com.taldevel.easyquranhafiz.R;

import java.util.List;

public class ReciterSelectionAdapter extends ArrayAdapter<Reciter> implements View.OnClickListener {

    protected List<Reciter> dataSet;
    protected Context mContext;
    protected int lastPosition = -1;

    public ReciterSelectionAdapter(List<Reciter> data, Context context) {
        super(context, R.layout.raw_item_small, data);
        this.dataSet = data;
        this.mContext = context;

    }

    @Override
    public void onClick(View v) {

        int position = (Integer) v.getTag();
        Reciter dataModel = getItem(position);
    }

    /**
     * position must be from 0 to size-1, or ArrayList throws IndexOutOfBoundsException.
     */
    public void remove(int position) {
        dataSet.remove(position);
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        Reciter dataModel = getItem(position);
        // Check if an existing view is being reused, otherwise inflate the view
        ViewHolder viewHolder; // view lookup cache stored in tag

        // With no row to reuse, a new one is inflated with parent for its layout params but not
        // attached, because the list view adds it.
        if (convertView == null) {

            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.raw_item_small, parent, false);
            viewHolder.txtTitle = convertView.findViewById(R.id.tvItemSmallTitleList);
            viewHolder.txtSummery = convertView.findViewById(R.id.tvItemSmallMeaningList);
            viewHolder.imageView = convertView.findViewById(R.id.cbMemorizedCheckedSmall);
            viewHolder.flag = convertView.findViewById(R.id.ivTranslatorDownloadFlag);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        setView(viewHolder, dataModel);

        lastPosition = position;

        return convertView;
    }

    /**
     * Every field is set on each call, including the hidden ones, so a recycled row shows nothing
     * left over from the reciter it showed before.
     */
    protected void setView(ViewHolder viewHolder, Reciter dataModel) {

        viewHolder.txtTitle.setText(dataModel.getName());
        viewHolder.txtSummery.setVisibility(View.GONE);
        viewHolder.imageView.setVisibility(View.GONE);
        // The flag does not depend on dataModel, so all reciters show the same folder icon.
        viewHolder.flag.setBackgroundResource(R.drawable.ic_folder_black_24dp);
    }

    protected static class ViewHolder {
        public TextView txtTitle;
        public TextView txtSummery;
        public ImageView imageView;
        public ImageView flag;

    }


}
