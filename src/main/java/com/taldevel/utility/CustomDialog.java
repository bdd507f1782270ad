/*
 * Wraps one non-cancelable Dialog built from custom_dialog and reuses it for three modes: a
 * message with an OK button, a progress display for downloads and a yes/no confirmation. Every
 * widget is looked up once in the constructor. Each show method sets the visibility of the widgets
 * it needs, because whatever the previous mode set stays in place. The progress setters and
 * setOnClick go with showDownloading, which leaves the single button hidden until setOnClick shows
 * it as Cancel.
 */
package com.taldevel.utility;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taldevel.easyquranhafiz.R;

public class CustomDialog {
    /**
     * Type codes read by setType, where any other value gets the primary colour.
     */
    public final static int DIALOG_WARNING = 1;
    public final static int DIALOG_ERROR = 2;
    public final static int DIALOG_DEFAULT = 0;
    private final Dialog dialog;
    private TextView tvCDTitle;
    private TextView tvCDMessage;
    private ProgressBar progress;
    private Button dialogButton;
    private Button bYes;
    private Button bNo;
    private RelativeLayout rl;
    private Context activity;

    public CustomDialog(Context activity) {
        this.activity = activity;


        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Not cancelable, so back and outside taps do nothing, and the dialog closes only through
        // its buttons or dismiss().
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.custom_dialog);

        tvCDTitle = dialog.findViewById(R.id.tvCDTitle);
        tvCDMessage = dialog.findViewById(R.id.tvCDMessage);

        dialogButton = dialog.findViewById(R.id.bCDOK);
        bNo = dialog.findViewById(R.id.bCDNo);
        bYes = dialog.findViewById(R.id.bCDYes);
        rl = dialog.findViewById(R.id.rlCDL1);
        progress = dialog.findViewById(R.id.pbCDProgress);
    }

    public void showDialog(int type, String title, String message) {
        tvCDTitle.setText(title);
        tvCDMessage.setText(message);
        tvCDMessage.setVisibility(View.VISIBLE);

        progress.setVisibility(View.GONE);
        bNo.setVisibility(View.GONE);
        bYes.setVisibility(View.GONE);

        // Only the background of the rlCDL1 layout changes with the type.
        setType(type);
        dialogButton.setVisibility(View.VISIBLE);
        dialogButton.setText("OK");

        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * dialog is final and set in the constructor, so the null branch never runs.
     */
    public boolean isShowing() {
        if (dialog != null)
            return dialog.isShowing();
        else
            return false;
    }

    public void setType(int type) {
        if (type == DIALOG_ERROR)
            rl.setBackgroundColor(activity.getResources().getColor(R.color.colorDanger, null));
        else if (type == DIALOG_WARNING) {
            rl.setBackgroundColor(activity.getResources().getColor(R.color.colorWarning, null));
        } else
            rl.setBackgroundColor(activity.getResources().getColor(R.color.colorPrimary, null));

    }

    /**
     * Hides the message, which showProgressText can bring back, and keeps the progress bar's
     * current max and value, which callers set with setMaxProgress and setProgress. A null message
     * gives the plain title.
     */
    public void showDownloading(String message) {
        tvCDMessage.setVisibility(View.GONE);
        dialogButton.setVisibility(View.GONE);
        bNo.setVisibility(View.GONE);
        bYes.setVisibility(View.GONE);
        progress.setVisibility(View.VISIBLE);
        if (message != null)
            tvCDTitle.setText("Downloading...(" + message + ")");
        else
            tvCDTitle.setText("Downloading...");


        dialog.show();
    }

    public void setProgress(int value) {
        progress.setProgress(value);
    }

    public void setMaxProgress(int value) {
        progress.setMax(value);
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public void showProgressText(String message) {
        tvCDMessage.setVisibility(View.VISIBLE);
        tvCDMessage.setText(message);
    }

    public void showConfirm(String title, String message, final ConfirmAction confirm) {
        showConfirm(title, message, confirm, null, null, null, null);
    }

    public void showConfirm(String title, String message, final ConfirmAction confirm, String ok, String no) {
        showConfirm(title, message, confirm, ok, no, null, null);
    }

    /**
     * Passing null for ok or no keeps that button's current label, which may be one set by an
     * earlier call on this same dialog. Yes runs confirm with extra1 and extra2 and then
     * dismisses, while No only dismisses.
     */
    public void showConfirm(String title, String message, final ConfirmAction confirm, String ok, String no, final Object extra1, final Object extra2) {
        tvCDMessage.setVisibility(View.VISIBLE);
        dialogButton.setVisibility(View.GONE);
        bNo.setVisibility(View.VISIBLE);
        bYes.setVisibility(View.VISIBLE);
        progress.setVisibility(View.GONE);
        tvCDMessage.setText(message);
        tvCDTitle.setText(title);

        if (ok != null)
            bYes.setText(ok);
        if (no != null)
            bNo.setText(no);
        bYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirm != null)
                    confirm.callAction(extra1, extra2);
                dismiss();

            }
        });
        bNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();

            }
        });
        dialog.show();
    }

    /**
     * Passing true makes the bar indeterminate, so values from setProgress are not shown.
     */
    public void setProgressType(boolean b) {
        progress.setIndeterminate(b);
    }

    /**
     * Shows the single button labelled Cancel with the caller's listener, and only that listener
     * decides whether the dialog closes.
     */
    public void setOnClick(View.OnClickListener listenerOk) {
        dialogButton.setVisibility(View.VISIBLE);
        dialogButton.setText("Cancel");
        dialogButton.setOnClickListener(listenerOk);
    }
}
