// Stand-in for the analytics SDK: writes each event with its params to logcat under the tag
// "Analytics", so a run shows what was logged.
package com.common.analytics;

import android.content.Context;
import android.util.Log;

import com.bralerix.stats.EventTracker;

public class Analytics {
    public static final String TAG = "Analytics";

    public static void init(Context context, String appId, String appSecret) {
        Log.i(TAG, "init " + context.getPackageName());
    }

    public static void logEvent(Context context, String event) {
        write(event, null, null, null);
    }

    public static void logEvent(Context context, String event, String label, EventTracker.EventParams params) {
        write(event, label, null, params);
    }

    public static void logEvent(Context context, String event, String label, String extra, EventTracker.EventParams params) {
        write(event, label, extra, params);
    }

    public static void trackEvent(Context context, String event) {
        write(event, null, null, null);
    }

    public static void trackEvent(Context context, String event, String label, EventTracker.EventParams params) {
        write(event, label, null, params);
    }

    public static void logActionEvent(Context context, String page, String action, EventTracker.EventParams params) {
        write(page, action, null, params);
    }

    private static void write(String event, String label, String extra, EventTracker.EventParams params) {
        StringBuilder line = new StringBuilder(event);
        if (label != null) {
            line.append(' ').append(label);
        }
        if (extra != null) {
            line.append(' ').append(extra);
        }
        if (params != null) {
            line.append(' ').append(params);
        }
        Log.i(TAG, line.toString());
    }
}
