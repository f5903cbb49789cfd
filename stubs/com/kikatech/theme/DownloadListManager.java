// Replacement for the theme-core library: saves and reads the download list in preferences.
package com.kikatech.theme;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DownloadListManager {
    private static final DownloadListManager INSTANCE = new DownloadListManager();
    private static final String KEY = "theme_core_download_list";

    public static DownloadListManager getInstance() {
        return INSTANCE;
    }

    public void saveDownloadList(Context context, List<String> downloadList) {
        context.getSharedPreferences("theme_core", Context.MODE_PRIVATE).edit()
                .putString(KEY, TextUtils.join(",", downloadList)).apply();
    }

    public List<String> getDownloadList(Context context) {
        String saved = context.getSharedPreferences("theme_core", Context.MODE_PRIVATE).getString(KEY, "");
        return TextUtils.isEmpty(saved) ? new ArrayList<String>() : Arrays.asList(saved.split(","));
    }
}
