package com.bralerix.plugin;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import com.common.analytics.Analytics;
import com.common.utils.ConfigUtils;
import com.kikatech.theme.core.config.KeyboardConfig;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import themeserver.ThemeServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Sets up the simulated device for a test or a start: the theme server on this machine, and the
 * keyboard this theme is for.
 */
public class Device {
    /**
     * installKeyboard installs this package; the install-screen tests add SECONDARY_KEYBOARD
     * themselves.
     */
    public static final String KEYBOARD = KeyboardConfig.PRIMARY_KEYBOARD;

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Starts the theme server on a free loopback port and points the app's base URL at it.
     */
    public static ThemeServer serveThemes() throws IOException {
        // The path is relative to the working directory, so tests must run from the module root.
        ThemeServer server = ThemeServer.start("stubs/themeserver/theme-server.json");
        setConfig("theme_api_base_url", server.getBaseUrl());
        return server;
    }

    public static void installPackage(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        // Only the package name is set; the package has no activities or version.
        shadowOf(context().getPackageManager()).installPackage(info);
    }

    /**
     * Installs the keyboard and enables it as an input method.
     */
    public static void installKeyboard() {
        installPackage(KEYBOARD);
        InputMethodManager imm = (InputMethodManager) context().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The enabled input-method list then holds only this keyboard.
        shadowOf(imm).setEnabledInputMethodInfoList(Collections.singletonList(
                new InputMethodInfo(KEYBOARD, KEYBOARD + ".Ime", "Keyboard", null)));
    }

    /**
     * The events Analytics wrote to logcat so far, one line each.
     */
    public static List<String> loggedEvents() {
        List<String> events = new ArrayList<>();
        // Reads the logcat Robolectric captured under Analytics' tag.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(Analytics.TAG)) {
            events.add(item.msg);
        }
        return events;
    }

    public static boolean logged(String prefix) {
        for (String event : loggedEvents()) {
            if (event.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Points a config key at another value, as a fetched remote config would.
     */
    public static void setConfig(String key, String value) {
        // commit, not apply, so the value is written before the next line reads it.
        context().getSharedPreferences(ConfigUtils.PREFS, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    /**
     * Runs the main looper until the condition holds, for at most ten seconds.
     */
    public static void runUntil(Callable<Boolean> condition) throws Exception {
        // The deadline is wall-clock time, not looper time, so background threads get real time to
        // answer.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            shadowOf(Looper.getMainLooper()).idle();
            // The sleep gives other threads time to post their results to the looper.
            Thread.sleep(10);
        }
    }
}
