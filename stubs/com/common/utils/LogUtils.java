// Replacement for the maker's shared library: debug logging to logcat.
package com.common.utils;

import android.util.Log;

public class LogUtils {
    public static void log(String message) {
        Log.d("LogUtils", message);
    }
}
