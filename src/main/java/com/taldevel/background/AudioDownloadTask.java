package com.taldevel.background;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.view.View;

import com.taldevel.core.Surah;
import com.taldevel.easyquranhafiz.DownloaderActivity;
import com.taldevel.easyquranhafiz.R;
import com.taldevel.utility.Constant;
import com.taldevel.utility.CustomDialog;
import com.taldevel.utility.FileReader;
import com.taldevel.utility.Logger;
import com.taldevel.utility.SurahHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the audio of one surah, one file per aya name passed to execute, from the selected
 * reciter's folder into FileReader.getAudioPath. The result is null on success or cancel,
 * otherwise an error text. A failed or cancelled download removes the surah's audio folder and
 * leaves its state as it was.
 */
public class AudioDownloadTask extends AsyncTask<String, Integer, String> {

    private Activity context;
    private PowerManager.WakeLock mWakeLock;
    private CustomDialog progressDialog;
    private Surah surah;

    public AudioDownloadTask(Activity context, Surah surah) {
        this.context = context;
        this.surah = surah;
        progressDialog = new CustomDialog(context);
    }

    @Override
    protected String doInBackground(String... names) {
        Logger.d("AudioDownloadTask.java", "doing");
        File path = FileReader.getAudioPath(context, surah.getSurahNo());
        if (!path.exists()) {
            path.mkdirs();
        }
        String result = null;
        try {
            publishProgress(0, names.length);
            for (int i = 0; i < names.length && result == null && !isCancelled(); i++) {
                result = downloadFile(Constant.AudioUrl.getUrl(context, names[i]),
                        new File(path, names[i]));
                publishProgress(i + 1, names.length);
            }
        } catch (Exception e) {
            Logger.d("AudioDownloadTask.java error", e);
            result = e.toString();
        }
        if (result != null || isCancelled()) {
            FileReader.deleteDirectory(path);
        }
        return result;
    }

    /**
     * Returns null when the file was saved or the task was cancelled, otherwise the HTTP error.
     */
    private String downloadFile(String surl, File file) throws IOException {
        Logger.d("AudioDownloadTask.java surl", surl);
        InputStream input = null;
        OutputStream output = null;
        HttpURLConnection connection = (HttpURLConnection) new URL(surl).openConnection();
        try {
            connection.connect();

            // expect HTTP 200 OK, so we don't mistakenly save error report
            // instead of the file
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return "Server returned HTTP " + connection.getResponseCode()
                        + " " + connection.getResponseMessage();
            }

            input = connection.getInputStream();
            output = new FileOutputStream(file);

            byte data[] = new byte[4096];
            int count;
            while ((count = input.read(data)) != -1) {
                // allow canceling
                if (isCancelled()) {
                    return null;
                }
                output.write(data, 0, count);
            }
        } finally {
            try {
                if (input != null)
                    input.close();
                if (output != null)
                    output.close();
            } catch (IOException ignored) {
                Logger.d("AudioDownloadTask.java error2", ignored);
            }
            connection.disconnect();
        }
        return null;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // keep the CPU awake during the download
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);

        mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                getClass().getName());
        mWakeLock.acquire();

        progressDialog.showDownloading(surah.getNameEnglish());
        progressDialog.setProgressType(false);
        // Cancel stops the task; onCancelled then releases the wake lock.
        progressDialog.setOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel(true);
                progressDialog.dismiss();
            }
        });
    }

    /**
     * progress[0] is the number of files saved, progress[1] the number of files.
     */
    @Override
    protected void onProgressUpdate(Integer... progress) {
        super.onProgressUpdate(progress);
        progressDialog.setMaxProgress(progress[1]);
        progressDialog.showProgressText("Downloading Aaya " + progress[0] + " / " + progress[1]);
        progressDialog.setProgress(progress[0]);
    }

    @Override
    protected void onCancelled(String result) {
        mWakeLock.release();
        progressDialog.dismiss();
    }

    @Override
    protected void onPostExecute(String result) {
        mWakeLock.release();
        progressDialog.dismiss();

        // Only a null result counts as success.
        if (result != null) {
            progressDialog.showDialog(CustomDialog.DIALOG_ERROR, "Download Error!",
                    "Sorry, the audio could not be downloaded, please try again later");
        } else {
            // setState makes a fully memorized surah MEMORIZED_AND_DOWNLOADED through
            // Surah.refreshState.
            new SurahHandler(context).changeSurahState(surah.getSurahNo(), SurahHandler.DOWNLOADED);

            // The stored size covers all audio data on the device, not just this download.
            String size = FileSizeChecker
                    .humanReadableByteCount(new FileSizeChecker()
                            .checkAudioData(context), false);

            SharedPreferences settings = PreferenceManager
                    .getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = settings.edit();

            editor.putString(
                    context.getResources().getString(
                            R.string.DownloadedAudioSizeKey), size);
            editor.apply();

            if (context instanceof DownloaderActivity
                    && ((DownloaderActivity) context).isRunningActivity()) {
                ((DownloaderActivity) context).onCompleteDownload(surah.getSurahNo(), true);
            }

            progressDialog.showDialog(CustomDialog.DIALOG_DEFAULT, "Download Success!",
                    "Successfully downloaded audio of " + surah.getNameEnglish());
        }
    }
}
