package com.taldevel.background;

import android.content.Context;

import com.taldevel.utility.FileReader;

import java.io.File;
import java.util.Locale;

/**
 * Sizes of the downloaded audio and translation folders, and their text for the settings rows.
 */
public class FileSizeChecker {

    /**
     * Below one unit the bytes are written as they are, for example "0 B" or "512 B"; above it
     * with one decimal, for example "1.5 KB". si picks 1000 instead of 1024 as the unit.
     */
    public static String humanReadableByteCount(long bytes, boolean si) {
        int unit = si ? 1000 : 1024;
        if (bytes < unit) {
            return bytes + " B";
        }
        int exp = (int) (Math.log(bytes) / Math.log(unit));
        char prefix = (si ? "kMGTPE" : "KMGTPE").charAt(exp - 1);
        return String.format(Locale.US, "%.1f %cB", bytes / Math.pow(unit, exp), prefix);
    }

    /**
     * Bytes of every file under the Audio folder.
     */
    public long checkAudioData(Context context) {
        return folderSize(new File(context.getFilesDir(), FileReader.AUDIO_SUB));
    }

    /**
     * Bytes of every file under the Translation folder.
     */
    public long checkTranslationData(Context context) {
        return folderSize(FileReader.getTranslationMainPath(context));
    }

    /**
     * A missing path counts as 0.
     */
    private long folderSize(File file) {
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                size += folderSize(f);
            }
        }
        return size;
    }
}
