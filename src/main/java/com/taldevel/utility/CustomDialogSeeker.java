/*
 * Non-cancelable dialog with a seek bar for choosing the start or end aya of the repeat range held
 * in HafizContainer.hc. showDialogSeek sets the mode and the bounds. The caller's seek listener
 * can pass each progress value to updateMessage, which maps it to an aya number and shows it.
 * getOutput returns the last value mapped.
 */
package com.taldevel.utility;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.taldevel.core.HafizContainer;
import com.taldevel.easyquranhafiz.R;

public class CustomDialogSeeker {
    private final Dialog dialog;
    private TextView tvCDTitle, tvCDMessage;
    private SeekBar seekBar;
    private Button dialogButton;
    private int output, totalAaya;
    private boolean isFrom; // if not from then it's to

    public CustomDialogSeeker(Context activity) {

        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setCancelable(false);
        dialog.setContentView(R.layout.custom_dialog_seek);

        tvCDTitle = dialog.findViewById(R.id.tvCDSTitle);
        tvCDMessage = dialog.findViewById(R.id.tvCDSMessage);

        dialogButton = dialog.findViewById(R.id.bCDSOK);
        seekBar = dialog.findViewById(R.id.pbCDSeekBar);
    }

    /**
     * Mode and total are stored before setMaxProgress, which reads them. The max is set before
     * setProgress because a seek bar clamps progress to its current max.
     */
    public void showDialogSeek(int totalAya, boolean isFrom, SeekBar.OnSeekBarChangeListener changeListener) {
        this.totalAaya = totalAya;
        this.isFrom = isFrom;

        tvCDMessage.setVisibility(View.VISIBLE);
        seekBar.setVisibility(View.VISIBLE);
        dialogButton.setVisibility(View.VISIBLE);

        dialogButton.setText("OK");


        seekBar.setOnSeekBarChangeListener(changeListener);

        setMaxProgress();

        if (isFrom) {
            tvCDTitle.setText("Change Starting Aaya");
            tvCDMessage.setText(HafizContainer.hc.getRepeatFrom() + "");
            seekBar.setProgress(HafizContainer.hc.getRepeatFrom());
        } else {
            tvCDTitle.setText("Change Ending Aaya");
            tvCDMessage.setText(HafizContainer.hc.getRepeatTo() + "");
            seekBar.setProgress(HafizContainer.hc.getRepeatTo());
        }

        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * In start mode the max is the current end, so the start cannot be moved past it. In end mode
     * the max is the surah's aya count.
     */
    private void setMaxProgress() {
        if (isFrom) {
            seekBar.setMax(HafizContainer.hc.getRepeatTo());
        } else {
            seekBar.setMax(totalAaya);
        }
    }

    /**
     * Start mode maps 0 to 1 and keeps other values. End mode scales progress over the part of the
     * surah from the start onward: with 10 ayas, start 3 and progress 5, it gives 3 + 0.5 × 7 =
     * 6.5, truncated to 6. Progress 10 gives 10, and progress 0 gives the start.
     */
    public int updateMessage(int progress) {
        if (isFrom) {
            output = progress == 0 ? 1 : progress;
        } else {
            if (progress == 0) {
                output = HafizContainer.hc.getRepeatFrom();
            } else {
                float percent = (float) progress / (float) totalAaya;
                float increase = HafizContainer.hc.getRepeatFrom() + (percent * (totalAaya - HafizContainer.hc.getRepeatFrom()));
                output = (int) increase;
            }

        }

        tvCDMessage.setText(output + "");
        return output;
    }

    public void setOkListener(View.OnClickListener listenerOk) {
        dialogButton.setOnClickListener(listenerOk);
    }

    public int getOutput() {
        return output;
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
