/*
 * Downloads one translation as a JSON document on a background thread, splits it per surah and
 * writes each surah as its own JSON file, while a progress dialog tracks the work. onPreExecute
 * takes a partial wake lock and opens the dialog. doInBackground streams the response into a temp
 * file, then parses it and saves every surah. onPostExecute records the stored size, marks the
 * language downloaded and makes it the active translation. Progress runs 0–80 for the transfer and
 * 80–100 for saving, the label coming from the shared progressText field, and a null result means
 * success while any string means an error.
 */
package com.taldevel.background;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.PowerManager;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.taldevel.core.AayaTranslated;
import com.taldevel.core.FullSurahLocal;
import com.taldevel.core.TranslationLanguage;
import com.taldevel.easyquranhafiz.R;
import com.taldevel.easyquranhafiz.TranslationDownloaderActivity;
import com.taldevel.utility.Constant;
import com.taldevel.utility.CustomDialog;
import com.taldevel.utility.FileReader;
import com.taldevel.utility.Logger;
import com.taldevel.utility.TranslationHandler;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.input.SAXBuilder;
import org.json.JSONArray;
import org.json.JSONObject;

public class TranslatorDownloadTask extends AsyncTask<String, Integer, String> {

    /**
     * Must be a TranslationDownloaderActivity, because onPostExecute casts it to that type on
     * success.
     */
    private Activity context;
    private PowerManager.WakeLock mWakeLock;
    private CustomDialog progressDialog;
    private TranslationLanguage translationLanguage;
    /**
     * Label for the next progress update: the background thread sets it just before
     * publishProgress and onProgressUpdate reads it on the UI thread, so the dialog shows
     * whichever stage was set last.
     */
    private String progressText = "Preparing";

    public TranslatorDownloadTask(Activity context, TranslationLanguage translationLanguage) {
        this.context = context;
        this.translationLanguage = translationLanguage;
        // The dialog is created on the calling thread here but only shown in onPreExecute.
        progressDialog = new CustomDialog(context);
    }

    /**
     * Returns null on success or cancel, otherwise an error text: the HTTP status line for a
     * non-200 reply, or the toString of any exception thrown while downloading, parsing or
     * writing. The address comes from Constant.Translation for the language's URL code. The whole
     * response is on disk before parsing starts, so the JSON is read back from the temp file in
     * one piece.
     */
    @Override
    protected String doInBackground(String... sUrl) {
        Logger.d("TranslatorDownloadTask.java", "doing");

        String surl = Constant.Translation.getUrl(translationLanguage.getUrlCode());
        Logger.d("TranslatorDownloadTask.java surl", surl);

        InputStream input = null;
        OutputStream output = null;
        HttpURLConnection connection = null;
        try {
            URL url = new URL(surl);
            connection = (HttpURLConnection) url.openConnection();

            progressText = "Connecting to Server";
            publishProgress(0);
            connection.connect();

            // expect HTTP 200 OK, so we don't mistakenly save error report
            // instead of the file
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return "Server returned HTTP " + connection.getResponseCode()
                        + " " + connection.getResponseMessage();
            }

            // this will be useful to display download percentage
            // might be -1: server did not report the length
            int fileLength = connection.getContentLength();

            // download the file
            input = connection.getInputStream();

            // The temp folder is created on demand, and temp_lan.txt is overwritten on every run.
            File tempPath = FileReader.getTempPath(context);
            if (!tempPath.exists()) {
                tempPath.mkdirs();
            }
            File tempFile = new File(tempPath, "temp_lan.txt");

            output = new FileOutputStream(tempFile);

            progressText = "Downloading Data";
            publishProgress(0);

            byte data[] = new byte[4096];
            long total = 0;
            int count;
            // Reads in 4 KB blocks, and the transfer fills the first 80 percent: with a length of
            // 10000 bytes and 5000 read, it publishes 5000*80/10000 = 40. total is a long, so
            // total*80 is computed in long arithmetic.
            while ((count = input.read(data)) != -1) {
                // allow canceling
                if (isCancelled()) {
                    // Returning after a cancel makes AsyncTask call onCancelled instead of
                    // onPostExecute, so no result dialog appears; the output stream is closed in
                    // the finally block.
                    input.close();
                    return null;
                }
                total += count;
                // publishing the progress....
                if (fileLength > 0) // only if total length is known
                    publishProgress((int) (total * 80 / fileLength));
                output.write(data, 0, count);
            }

            // One folder per language code receives the surah files.
            File translationPath = FileReader.
                    getTranslationPath(context, translationLanguage.getLanguageCode());
            if (!translationPath.exists()) {
                translationPath.mkdirs();
            }

            progressText = "Processing Data";
            publishProgress(80);

            // Expects a data.surahs array whose entries hold number and an ayahs array of text and
            // numberInSurah; a missing key throws and becomes the error result.
            String json = FileReader.loadJSONFromInternal(tempFile.getAbsolutePath());
            JSONObject jsonObj = new JSONObject(json);
            JSONObject dataObject = jsonObj.getJSONObject("data");
            JSONArray surahs = dataObject.getJSONArray("surahs");
            // Saving spreads the remaining 20 percent over the surahs: with 4 surahs incrementBy
            // is 5, so index 2 publishes 2*5+80 = 90. With an empty array the loop never runs.
            float incrementBy = 20f / surahs.length();

            for (int i = 0; i < surahs.length(); i++) {
                progressText = "Saving Data" + (i + 1);
                publishProgress((int) (i * incrementBy) + 80);

                JSONObject sur = (JSONObject) surahs.get(i);
                JSONArray ayas = sur.getJSONArray("ayahs");

                FullSurahLocal fullSurah = new FullSurahLocal();
                fullSurah.setSurahNo(sur.getInt("number"));
                List<AayaTranslated> list = new ArrayList<>();

                for (int j = 0; j < ayas.length(); j++) {
                    AayaTranslated aaya = new AayaTranslated();
                    JSONObject aya = (JSONObject) ayas.get(j);
                    aaya.setAayaMeaning(aya.getString("text"));
                    aaya.setAayaNo(aya.getInt("numberInSurah"));
                    list.add(aaya);
                }
                fullSurah.setAaya(list);
                // The file name comes from the loop position i+1, not the surah's number field, so
                // array order decides which surah_N.json each entry lands in.
                saveSurahLocal(i + 1, translationPath, fullSurah);
            }
            // Reached only after every surah was written; on an exception the temp file stays in
            // place.
            FileReader.deleteDirectory(tempFile);

        } catch (Exception e) {
            Logger.d("TranslatorDownloadTask.java error", e);
            return e.toString();
        } finally {
            // Close failures are only logged, so they cannot replace the result already returned
            // above.
            try {
                if (input != null)
                    input.close();
                if (output != null)
                    output.close();
            } catch (IOException ignored) {
                Logger.d("TranslatorDownloadTask.java error2", ignored);
            }

            if (connection != null)
                connection.disconnect();
        }
        return null;
    }

    /**
     * Runs on the UI thread before doInBackground, so the lock is held for the whole transfer and
     * parse.
     */
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // keep the CPU awake during the download
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);

        mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                getClass().getName());
        // A partial wake lock keeps the CPU running with the screen off; onPostExecute or
        // onCancelled releases it.
        mWakeLock.acquire();

        progressDialog.showDownloading(translationLanguage.getLanguage());
        progressDialog.setProgressType(false);
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        super.onProgressUpdate(progress);
        // The bar always spans 0 to 100, matching the 0–80 and 80–100 ranges published by the
        // background work.
        progressDialog.setMaxProgress(100);
        progressDialog.showProgressText(progressText);
        progressDialog.setProgress(progress[0]);
        Logger.d("Progress", progress.length);
    }

    /**
     * Called instead of onPostExecute after a cancel, so it must release the same wake lock; it
     * shows no message.
     */
    @Override
    protected void onCancelled(String result) {
        mWakeLock.release();
        progressDialog.dismiss();
    }

    /**
     * Any non-null result, whether an HTTP status or exception text, shows the same generic error,
     * and the returned detail itself is not displayed.
     */
    @Override
    protected void onPostExecute(String result) {
        mWakeLock.release();
        progressDialog.dismiss();

        if (result != null) {
            progressDialog.showDialog(CustomDialog.DIALOG_ERROR, "Download Error!",
                    "Sorry, Translation is not available, please try another one");
        } else {
            // Measures all translation data on disk after the write and stores the human-readable
            // size under the DownloadedTranslationSizeKey preference.
            String size = FileSizeChecker
                    .humanReadableByteCount(new FileSizeChecker()
                            .checkTranslationData(context), false);

            SharedPreferences settings = PreferenceManager
                    .getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = settings.edit();

            editor.putString(
                    context.getResources().getString(
                            R.string.DownloadedTranslationSizeKey), size);
            editor.apply();

            // The flag is set on the same object that TranslationHandler switches to and that
            // refreshUI receives, so both see it as downloaded.
            translationLanguage.setDownloaded(true);

            new TranslationHandler(context)
                    .changeTranslationLanguage(translationLanguage);

            ((TranslationDownloaderActivity) context).refreshUI(translationLanguage);

            progressDialog.showDialog(CustomDialog.DIALOG_DEFAULT, "Download Success!",
                    "Successfully downloaded translation data ");
        }
    }

    /**
     * Parses a translation in XML form: sura elements with an index attribute, each holding aya
     * elements with index and text attributes. Before parsing it cuts the span from the first
     * "<!--" to the first "-->" plus its three characters, so only one comment block is removed.
     * Unlike the JSON path, each file is named from the sura's own index attribute.
     */
    public void parseXMLToObject(File pathLan, File tempFile) throws JDOMException,
            IOException {
        List<AayaTranslated> list;
        SAXBuilder builder = new SAXBuilder();
        String xmlString = FileReader.loadJSONFromInternal(tempFile.getAbsolutePath());
        int startCommentIndex = xmlString.indexOf("<!--");
        int endCommentIndex = xmlString.indexOf("-->");

        if (startCommentIndex > -1 && endCommentIndex > -1) {
            String startString = xmlString.substring(0, startCommentIndex);
            String endString = xmlString.substring(endCommentIndex + 3);
            xmlString = startString + endString;
        }

        Reader stringReader = new StringReader(xmlString);

        Document document = builder.build(stringReader);
        Element rootNode = document.getRootElement();
        List<Element> suras = rootNode.getChildren("sura");
        float incrementBy = 20f / suras.size();
        for (int i = 0; i < suras.size(); i++) {
            progressText = "Saving Data" + (i + 1);
            publishProgress((int) (i * incrementBy) + 80);

            FullSurahLocal fullSurah = new FullSurahLocal();
            list = new ArrayList<>();
            Element sura = suras.get(i);
            // A missing or non-numeric index makes Integer.parseInt throw NumberFormatException,
            // which this method does not catch.
            int suraNo = Integer.parseInt(sura.getAttributeValue("index"));
            fullSurah.setSurahNo(suraNo);
            List<Element> ayas = sura.getChildren("aya");
            for (int j = 0; j < ayas.size(); j++) {
                Element aya = ayas.get(j);
                int ayaNo = Integer.parseInt(aya.getAttributeValue("index"));
                String ayaMeaning = aya.getAttributeValue("text");
                AayaTranslated aayaObj = new AayaTranslated();
                aayaObj.setAayaNo(ayaNo);
                aayaObj.setAayaMeaning(ayaMeaning);
                list.add(aayaObj);
            }
            fullSurah.setAaya(list);
            saveSurahLocal(suraNo, pathLan, fullSurah);
        }
    }

    /**
     * Serialises the surah with Gson into surah_<surahNo>.json in pathLan, replacing any existing
     * file. Gson omits null fields by default, so an unset aayaLocal is not written. Closing the
     * BufferedWriter also closes the FileWriter beneath it, and the finally block does so even
     * when the write fails.
     */
    private void saveSurahLocal(int surahNo, File pathLan, FullSurahLocal fullSurah)
            throws IOException {
        Gson gson = new Gson();
        String fullSurahJson = gson.toJson(fullSurah);

        File surahFile = new File(pathLan, "surah_" + surahNo + ".json");

        FileWriter fstream = new FileWriter(surahFile.getAbsoluteFile());
        BufferedWriter out = new BufferedWriter(fstream);
        try {
            out.write(fullSurahJson);
        } finally {
            out.close();
        }
    }
}
