/*
 * Application entry point that, on process start, records itself for static context access, starts
 * a shared worker thread, initializes analytics, cross-promotion, theme, ad and guide components,
 * registers broadcast receivers and pushes AppConfig flags into ThemeCoreConfig. The worker thread
 * is created once behind a synchronized getter and reused by runOnWorker for background tasks such
 * as clearing the first-launch flag. A static activity lifecycle callback starts GuardService
 * whenever an activity resumes while both keep-alive flags are on, and memory-pressure callbacks
 * are forwarded to Glide's caches.
 */
package com.bralerix.plugin.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.preference.PreferenceManager;

import com.bumptech.glide.Glide;
import com.common.analytics.Analytics;
import com.common.utils.CommonUtils;
import com.ikeyboard.theme.cartoon.yellow.me.R;
import com.bralerix.stats.EventTracker;
import com.bralerix.plugin.AppConfig;
import com.bralerix.plugin.ads.guide.NativeGuideManager;
import com.bralerix.plugin.keeplive.GuardService;
import com.bralerix.plugin.receiver.BootReceiver;
import com.bralerix.plugin.receiver.PackageInstallReceiver;
import com.bralerix.plugin.receiver.PlayCampaignReceiver;
import com.bralerix.plugin.receiver.PowerConnectionReceiver;
import com.bralerix.plugin.themestore.ThemeStoreCallback;
import com.kikatech.theme.core.config.ThemeCoreConfig;
import com.smartcross.app.SmartCross;

public class App extends Application {

    /**
     * Lazily created by getWorkerHandler and kept for the process lifetime; the handler below
     * posts to this thread's looper.
     */
    private static HandlerThread workerThread;
    private static Handler workerHandler;
    /**
     * Set at the top of onCreate; getAppContext returns null before that.
     */
    private static App instance;

    /**
     * Static, so it holds no reference to any activity; only onActivityResumed does work.
     */
    private static final ActivityLifecycleCallbacks lifecycleCallbacks = new ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {

        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {
            // Both flags must be true; the application context is used so the service start is not
            // bound to the resumed activity.
            if (AppConfig.keepLiveEnabled && AppConfig.guardOnResumeEnabled) {
                GuardService.start(App.getAppContext());
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before any initialization below so components calling getAppContext during
        // startup get a non-null context.
        instance = this;

        new com.common.util.settings.CommonSettings().setEnabled(false);
        // Called for its side effect: the worker thread starts here, before reportAppLaunch posts
        // to it.
        getWorkerHandler();
        Analytics.init(this, "YOUR_ANALYTICS_APP_ID", "YOUR_ANALYTICS_APP_SECRET");
        SmartCross.init(getApplicationContext());
        SmartCross.setCallback(new ThemeStoreCallback());
        ThemeManager.INSTANCE.init(getApplicationContext());
        //初始化广告
        AdManager.getInstance().init();
        // report app launch
        reportAppLaunch();
        // register receiver
        BootReceiver.register(this);
        PackageInstallReceiver.register(this);
        PowerConnectionReceiver.register(this);
        PlayCampaignReceiver.register(this);
        //添加一个Activity生命周期回调
        registerActivityLifecycleCallbacks(lifecycleCallbacks);

        applyThemeConfig();
        kk.octopusx.OctopusManager.getInstance().init(this);
        NativeGuideManager.getInstance().init(this);
    }

    public static Context getAppContext() {
        return instance;
    }

    /**
     * Synchronized so concurrent first calls cannot create two threads; every later call returns
     * the same handler.
     */
    public static synchronized Handler getWorkerHandler() {
        if (workerThread == null) {
            workerThread = new HandlerThread("Worker");
            workerThread.start();
            workerHandler = new Handler(workerThread.getLooper());
        }
        return workerHandler;
    }

    /**
     * Null runnables are ignored; otherwise the task is queued on the single worker thread, so
     * tasks run one at a time in posting order, with a new plain thread used only if no handler is
     * returned.
     */
    public static void runOnWorker(Runnable runnable) {
        if (runnable != null) {
            Handler handler = App.getWorkerHandler();
            if (handler != null) {
                handler.post(runnable);
            } else {
                new Thread(runnable).start();
            }
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Passing the level lets Glide release more for more severe trim levels; onLowMemory below
        // instead empties its memory cache entirely.
        Glide.get(this).trimMemory(level);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Glide.get(this).clearMemory();
    }

    public void reportAppLaunch() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        getSharedPreferences("THEMEABtest", MODE_PRIVATE);
        // The flag defaults to true, so a fresh install reports app_launch with version and
        // keyboard details; once cleared, every later start reports a bare app_start.
        final boolean launch = preferences.getBoolean("app_launch", true);
        if (launch) {
            String kbd = CommonUtils.getCurrentKeyboard(this);
            EventTracker.EventParams params = new EventTracker.EventParams();
            params.put("name", getString(R.string.app_name));
            params.put("app_version", CommonUtils.getAppVersion(this) + "");
            params.put("current_kbd_name", kbd);
            params.put("kbd_version", CommonUtils.getPackageVersion(this, kbd) + "");
            params.put("kbd_pkg", ThemeManager.INSTANCE.getKeyboardPackageName(this));
            Analytics.logEvent(this, "app_launch", getPackageName(), params);
            // The flag is cleared on the worker after the event is logged; if the process dies
            // before that commit runs, the next start reports app_launch again.
            runOnWorker(new Runnable() {
                @Override
                public void run() {
                    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                    sp.edit().putBoolean("app_launch", false).commit();
                }
            });
        } else {
            Analytics.logEvent(this, "app_start", getPackageName(), null);
        }
    }

    /**
     * 为主题核心库配置参数
     */
    private void applyThemeConfig() {
        // Reads AppConfig at call time, once per onCreate.
        ThemeCoreConfig.setAdEnabled(AppConfig.themeAdEnabled);
        ThemeCoreConfig.setDebugEnabled(AppConfig.debugEnabled);
        ThemeCoreConfig.setStoreEnabled(AppConfig.themeStoreEnabled);
        ThemeCoreConfig.setPushEnabled(AppConfig.pushEnabled);
        ThemeCoreConfig.setStatsEnabled(AppConfig.statsEnabled);
        ThemeCoreConfig.setLogEnabled(AppConfig.logEnabled);
    }

}
