/*
 * Reads text files from the app's assets or from a file path, and builds the file names and
 * internal-storage folders used for audio, translations and temporary files. Audio for a surah
 * lives under the files directory in Audio/<surah number>/, and generateAayaAudioFileName names
 * each aya's file. CommonUtil's download helper uses the same naming.
 */
package com.taldevel.utility;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.taldevel.core.HafizContainer;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

public class FileReader {
    public final static String TRANSLATION_SUB = "Translation/";
    public final static String TEMP_PATH = "Temp/";
    public final static String AUDIO_SUB = "Audio/";

    /**
     * Lines are joined without their line breaks, so "a\nb" comes back as "ab", which leaves JSON
     * intact but loses line structure. If the asset cannot be opened, the result is the empty
     * string.
     */
    public static String loadJSONFromAsset(Context activity, String filename) {
        String JSONtext = "";
        BufferedReader reader = null;

        try {


            reader = new BufferedReader(
                    new InputStreamReader(activity.getAssets().open(filename)));


            // read until end of file
            String mLine = reader.readLine();
            while (mLine != null) {
                JSONtext += mLine;
                mLine = reader.readLine();
            }
        } catch (IOException e) {
            // return whatever was read so far
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    // ignored
                }
            }
        }
        Log.d("json", JSONtext);
        return JSONtext;
    }
    /**
     * Uses the same line-joining reader, so line breaks in the XML are dropped.
     */
    public static String loadXMLFromInternal(String filename) {

        return loadJSONFromInternal(filename);
    }
    /**
     * filename is a full path, such as one from getTranslationPathString, and a missing file gives
     * the empty string.
     */
    public static String loadJSONFromInternal(String filename) {
        String JSONtext = "";
        BufferedReader reader = null;

        try {


            reader = new BufferedReader(
                    new java.io.FileReader(filename));


            // read until end of file
            String mLine = reader.readLine();
            while (mLine != null) {
                JSONtext += mLine;
                mLine = reader.readLine();
            }
        } catch (IOException e) {
            // return whatever was read so far
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    // ignored
                }
            }
        }
        Log.d("json", JSONtext);
        return JSONtext;
    }
    public static String generateAayaAudioFileName(int surahNo, int aayaNo) {
        return HafizContainer.append3Zero(surahNo) + HafizContainer.append3Zero(aayaNo) + ".mp3";
    }
    /**
     * Uses the same name as generateAayaAudioFileName, placed under the URI form of the files
     * directory plus Audio/<surahNo>/, which is the folder getAudioPath returns. The result is a
     * file: URI string rather than a plain path.
     */
    public static String generateAayaAudioFileNameWithFullPath(Activity activity, int surahNo, int aayaNo) {
        Logger.d("Audio path",activity.getFilesDir().toURI()+AUDIO_SUB+surahNo+"/" + HafizContainer.append3Zero(surahNo) + HafizContainer.append3Zero(aayaNo) + ".mp3");
        return activity.getFilesDir().toURI()+AUDIO_SUB + surahNo+"/"+HafizContainer.append3Zero(surahNo) + HafizContainer.append3Zero(aayaNo) + ".mp3";
    }
    public static File getAudioPath(Context c,int surahNo) {

        return new File(c.getFilesDir(), AUDIO_SUB+surahNo);
    }
    public static File getTempPath(Context c) {

        return new File(c.getFilesDir(),TEMP_PATH);
    }
    public static File getTranslationMainPath(Context c) {

        return new File(c.getFilesDir(),TRANSLATION_SUB);
    }
    public static File getTranslationPath(Context c,String code) {

        return new File(c.getFilesDir(),TRANSLATION_SUB+code);
    }
    public static String getTranslationPathString(Context c,String code) {

        return getTranslationPath(c, code).getAbsolutePath();
    }
    /**
     * Works depth first, deleting the contents before the directory itself. The first failure
     * stops the walk and returns false, leaving the rest in place, and a plain file is simply
     * deleted.
     */
    public static boolean deleteDirectory(File directory) {
        if (directory.isDirectory()) {
            File[] files = directory.listFiles();
            for (int i = 0; i < files.length; i++) {
                if (!deleteDirectory(files[i])) {
                    return false;
                }
            }
        }
        return directory.delete();
    }

}
