package com.bralerix.plugin.manager;

import android.content.Context;

import com.common.utils.InstallChecker;
import com.kikatech.theme.DownloadListManager;
import com.kikatech.theme.core.config.KeyboardConfig;

import java.util.List;

/**
 * Which keyboard this theme is for: the server's download list, saved through
 * DownloadListManager, names the keyboards in order of preference.
 */
public enum ThemeManager {
    INSTANCE;

    /**
     * Holds the application context rather than the caller's, so no Activity is kept alive. The
     * getters below use the context passed in instead.
     */
    private Context context;

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * The first keyboard of the saved download list, or the primary keyboard without one.
     */
    public String getThemeName(Context context) {
        List<String> list = DownloadListManager.getInstance().getDownloadList(context);
        // An empty download list yields the primary keyboard.
        return list.isEmpty() ? KeyboardConfig.PRIMARY_KEYBOARD : list.get(0);
    }

    /**
     * The first keyboard of the download list that is installed, else getThemeName.
     */
    public String getKeyboardPackageName(Context context) {
        // List order decides: the earliest installed entry wins, even when a later entry is also
        // installed.
        for (String pkg : DownloadListManager.getInstance().getDownloadList(context)) {
            if (InstallChecker.isInstalled(context, pkg)) {
                return pkg;
            }
        }
        return getThemeName(context);
    }
}
