// Stand-in for the cross-promotion push SDK: it receives no pushes here; it keeps what the app
// hands it at start.
package com.smartcross.app;

import android.content.Context;

public class SmartCross {
    private static Context appContext;
    private static Object callback;

    public static void init(Context context) {
        appContext = context;
    }

    public static void setCallback(Object themeStoreCallback) {
        callback = themeStoreCallback;
    }
}
