package com.bralerix.plugin.cleaner;

import android.app.ActivityManager;
import android.content.Context;

import com.bralerix.plugin.manager.App;

public class MemoryUtils {
    /**
     * The memory a boost can free, in bytes: what is in use beyond the system's low-memory
     * threshold, read from ActivityManager; at most Integer.MAX_VALUE, which the boost screen keeps
     * as an int.
     */
    public static long getMemorySize() {
        ActivityManager am = (ActivityManager) App.getAppContext().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        long used = info.totalMem - info.availMem;
        // Zero when use is below the threshold. For example, 3 GB used with a 0.2 GB threshold
        // gives 2.8 GB.
        return Math.min(Integer.MAX_VALUE, Math.max(0, used - info.threshold));
    }
}
