/*
 * Passes debug messages to Android's Log.d, as text, while isEnable is true.
 */
package com.taldevel.utility;

import android.util.Log;

public class Logger {
    private static boolean isEnable = true;

    public static void d(String tag, Object msg) {
        if (isEnable)
        Log.d(tag, msg.toString());
    }


}
