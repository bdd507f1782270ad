/*
 * Shows TranslationLanguage entries as rows built from raw_item_small: the language as the title
 * and the translator as the summary. getView reuses a recycled row when it gets one and keeps its
 * child views in a ViewHolder stored in the row's tag. setView then fills the text, shows the
 * image only for downloaded entries and sets the flag background through CommonUtil. dataSet is
 * the list handed to the superclass, so remove(int) edits it in place and then calls
 * notifyDataSetChanged.
 */
package com.taldevel.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldevel.core.TranslationLanguage;
import com.taldevel.easyquranhafiz.R;
import com.taldevel.utility.CommonUtil;

import java.util.List;

public class TranslationSelectionAdapter extends ArrayAdapter<TranslationLanguage> implements View.OnClickListener {

    protected List<TranslationLanguage> dataSet;
    protected Context mContext;
    protected int lastPosition = -1;

    public TranslationSelectionAdapter(List<TranslationLanguage> data, Context context) {
        super(context, R.layout.raw_item_small, data);
        this.dataSet = data;
        this.mContext = context;

    }

    @Override
    public void onClick(View v) {

        int position = (Integer) v.getTag();
        TranslationLanguage dataModel = getItem(position);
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
        TranslationLanguage dataModel = getItem(position);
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
            // The ViewHolder set when the row was first inflated is taken back from the tag, so
            // the lookups are not repeated.
            viewHolder = (ViewHolder) convertView.getTag();
        }

        setView(viewHolder, dataModel);

        lastPosition = position;

        return convertView;
    }

    protected void setView(ViewHolder viewHolder, TranslationLanguage dataModel) {

        viewHolder.txtTitle.setText(dataModel.getLanguage());
        viewHolder.txtSummery.setText(dataModel.getTranslator());
        // Both branches set visibility because a recycled row would otherwise keep the image state
        // of the entry it showed before.
        if(dataModel.isDownloaded()) {
            viewHolder.imageView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.imageView.setVisibility(View.GONE);
        }
        // Only a non-null flag is passed to CommonUtil.getDrawable. A recycled row loses its old flag.
        if (dataModel.getFlag() != null) {
            viewHolder.flag.setBackground(CommonUtil.getDrawable(mContext, dataModel.getFlag()));
        } else {
            viewHolder.flag.setBackground(null);
        }
    }

    /**
     * Holds the row's four child views once they are found, so binding touches them directly; the
     * field names match the ones in ReciterSelectionAdapter.
     */
    protected static class ViewHolder {
        public TextView txtTitle;
        public TextView txtSummery;
        public ImageView imageView;
        public ImageView flag;

    }


}
