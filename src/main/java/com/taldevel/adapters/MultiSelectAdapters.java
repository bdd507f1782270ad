/*
 * A RecyclerView adapter that shows Surah rows and lets the user pick several of them by tapping.
 * The selection is a SparseBooleanArray keyed by adapter position and holding only selected
 * positions, so its size is the count and its keys map back to items. Each tap refreshes the
 * previously tapped row, flips the tapped position and sends the new count to the hosting
 * SurahStateChangeActivity. The selection is tied to position, so swapping the items without
 * clearing it makes the keys point at other surahs.
 */
package com.taldevel.adapters;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.taldevel.core.Surah;
import com.taldevel.easyquranhafiz.R;
import com.taldevel.easyquranhafiz.SurahStateChangeActivity;
import com.taldevel.utility.Logger;

import java.util.ArrayList;
import java.util.List;

public class MultiSelectAdapters extends RecyclerView.Adapter<MultiSelectAdapters.ViewHolder> {

    private Context context;
    private List<Surah> items;
    /**
     * Unselecting deletes the key instead of storing false, so size() always equals the number of
     * selected rows.
     */
    private SparseBooleanArray selectedItems;
    /**
     * Position of the last tapped row; -1 means no row has been tapped yet.
     */
    private int currentSelectedItem = -1;

    public MultiSelectAdapters(Context context, List<Surah> items) {
        this.context = context;
        this.items = items;
        selectedItems = new SparseBooleanArray();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.raw_item, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int i) {
      // Every rebind also sets the background from the selection state, so a recycled holder never
      // keeps another row's highlight.
      viewHolder.bind(items.get(i));
      Logger.d("Ob bind", "" + i );
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public Surah getItem(int pos) {
        return items.get(pos);
    }

    public void clearSelection() {
        selectedItems.clear();
        notifyDataSetChanged();
    }

    public int getSelectedItemCount() {
        return selectedItems.size();
    }

    /**
     * keyAt returns keys in ascending order, so the result follows list order, not tap order:
     * tapping positions 5 then 2 gives the surahs at 2 and 5.
     */
    public List<Surah> getSelectedItems() {
        List<Surah> items = new ArrayList<>();
        for (int i = 0; i < selectedItems.size(); i++) {
            items.add(this.items.get(selectedItems.keyAt(i)));
            Logger.d("key at", "" + selectedItems.keyAt(i));
        }
        Logger.d("selectedItems", "" + selectedItems);
        return items;
    }

    public void resetCurrentIndex() {
        currentSelectedItem = -1;
    }

    /**
     * The cast throws ClassCastException unless the adapter was built with a
     * SurahStateChangeActivity as its context.
     */
    public void changeActivityView() {
      ((SurahStateChangeActivity) context).setTitle(selectedItems.size());
    }

    /**
     * Flips one position: if 3 is absent it is added and the count goes to 1, and a second tap
     * deletes it, back to 0. notifyDataSetChanged then rebinds every row so all backgrounds match
     * the selection.
     */
    public void toggleSelection(int pos) {
        currentSelectedItem = pos;
        if (selectedItems.get(pos, false)) {
            selectedItems.delete(pos);
        } else {
            selectedItems.put(pos, true);
        }
        notifyDataSetChanged();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        TextView txtSurahTitle;
        TextView txtMeaning;
        TextView txtSurahNo;
        TextView txtTotalAaya;
        ProgressBar progress;
        ImageView cb;
        TextView tvResume;
        RelativeLayout rlRawItem;

        public ViewHolder(View itemView) {
            super(itemView);
            txtSurahTitle = itemView.findViewById(R.id.tvSurahTitleList);
            txtMeaning = itemView.findViewById(R.id.tvSurahMeaningList);
            txtSurahNo = itemView.findViewById(R.id.tvSurahNoList);
            txtTotalAaya = itemView.findViewById(R.id.total_aaya);
            progress = itemView.findViewById(R.id.pbDownloadedListProgress);
            cb = itemView.findViewById(R.id.cbMemorizedChecked);
            tvResume = itemView.findViewById(R.id.tvItemListDashboard);
            rlRawItem = itemView.findViewById(R.id.rlRawItem);
        }

        void bind(final Surah surah) {
            txtSurahTitle.setText(surah.getNameEnglish() + " - " + surah.getNameArabic());
            txtMeaning.setText(surah.getMeaning());
            txtSurahNo.setText(surah.getSurahNo() + "");
            txtTotalAaya.setText(surah.getTotalAya() + "");
            progress.setMax(surah.getTotalAya());
            progress.setProgress(surah.getMemorizedAaya());
            if (surah.canPlayable()) {
                cb.setVisibility(View.VISIBLE);
            } else {
                cb.setVisibility(View.GONE);
            }

            // getAdapterPosition is read here because bind receives only the Surah, not its index.
            if (selectedItems.get(getAdapterPosition(), false)) {
                rlRawItem.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimaryTrans));
            } else {
                rlRawItem.setBackgroundColor(ContextCompat.getColor(context, R.color.colorWhite));
            }
            // The listener reads getAdapterPosition when the row is clicked, not when it is bound,
            // so it gets the row's current position.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Refreshes the earlier row before the marker moves, then toggleSelection
                    // records the tapped position again.
                    if (currentSelectedItem != getAdapterPosition()) {
                        notifyItemChanged(currentSelectedItem);
                        currentSelectedItem = getAdapterPosition();
                    }
                    toggleSelection(getAdapterPosition());
                    changeActivityView();
                }
            });
        }
    }

}
