/*
 * Singleton that holds the single guide overlay: showGuide first removes any current window, then
 * adds a new GuideWindow through the window manager and keeps it only if adding succeeded;
 * dismissGuide removes the kept window and clears the reference.
 */
package com.bralerix.plugin.cleaner;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.WindowManager;

/**
 * Shows one GuideWindow at a time as an overlay at the top of the screen.
 */
public class GuideManager {
    private static final GuideManager INSTANCE = new GuideManager();
    private GuideWindow guideWindow;

    public static GuideManager getInstance() {
        return INSTANCE;
    }

    public void showGuide(Context context, int type) {
        dismissGuide(context);
        // The application context is used both here and in dismissGuide, so the same window
        // manager adds and removes the view.
        Context appContext = context.getApplicationContext();
        // API 26 and later need TYPE_APPLICATION_OVERLAY for this overlay; older versions use
        // TYPE_PHONE, and FLAG_NOT_FOCUSABLE keeps key input going to the window underneath.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP;
        GuideWindow window = new GuideWindow(appContext, type);
        try {
            windowManager(appContext).addView(window, params);
            // Set only after addView succeeds, so dismissGuide never tries to remove a window that
            // was not added.
            guideWindow = window;
        } catch (RuntimeException e) {
            // Without the overlay permission the guide is not shown.
            e.printStackTrace();
        }
    }

    public void dismissGuide(Context context) {
        if (guideWindow != null) {
            windowManager(context.getApplicationContext()).removeView(guideWindow);
            guideWindow = null;
        }
    }

    public GuideWindow getGuideWindow() {
        return guideWindow;
    }

    private static WindowManager windowManager(Context context) {
        return (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }
}
