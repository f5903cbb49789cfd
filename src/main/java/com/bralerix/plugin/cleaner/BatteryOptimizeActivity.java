/*
 * Shows a sweeping battery-optimisation screen while an interstitial for the battery window loads,
 * shows the ad once it arrives, and closes. onPostCreate reads the ad unit id from ConfigUtils and
 * loads through AdManager, and an 8-second timeout closes the page if nothing has happened by
 * then. The boolean flags record why the page closed without showing an ad, and onDestroy reports
 * that reason to Analytics. A shown ad clears the flags, so no close event is sent.
 * BatteryOptimizeTracker is told when the window is created, when the ad is shown or closed, and
 * when the window is destroyed.
 */
package com.bralerix.plugin.cleaner;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.common.analytics.Analytics;
import com.common.utils.ConfigUtils;
import com.ikeyboard.theme.cartoon.yellow.me.R;
import com.bralerix.stats.EventTracker;
import com.bralerix.plugin.activity.BaseActivity;
import com.bralerix.plugin.ads.AdManager;

import com.common.utils.PreferenceUtils;

public class BatteryOptimizeActivity extends BaseActivity {
    private String source;

    // reasons quit
    private boolean timerUp = false;
    private boolean backPressed = false;
    private boolean homePressed = false;
    private boolean loadFailed = false;
    private boolean adIdNotSet = false;
    private boolean showFailed = false;
    private boolean finishing = false;

    /**
     * Each mark method calls this first, so at most one reason is set at a time and the latest one
     * wins.
     */
    private void resetReasons() {
        timerUp = false;
        backPressed = false;
        homePressed = false;
        loadFailed = false;
        adIdNotSet = false;
        showFailed = false;
        finishing = false;
    }

    private void markTimerUp() {
        resetReasons();
        timerUp = true;
    }

    private void markBackPressed() {
        resetReasons();
        backPressed = true;
    }

    private void markHomePressed() {
        resetReasons();
        homePressed = true;
    }

    private void markLoadFailed() {
        resetReasons();
        loadFailed = true;
    }

    private void markAdIdNotSet() {
        resetReasons();
        adIdNotSet = true;
    }

    private void markShowFailed() {
        resetReasons();
        showFailed = true;
    }

    private void markFinishing() {
        resetReasons();
        finishing = true;
    }

    /**
     * ACTION_CLOSE_SYSTEM_DIALOGS is broadcast on events such as pressing Home or opening recent
     * apps, and any of them is recorded as home_pressed.
     */
    private BroadcastReceiver closeDialogReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
                    markHomePressed();
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerReceiver(closeDialogReceiver, new IntentFilter(
                Intent.ACTION_CLOSE_SYSTEM_DIALOGS));

        BatteryOptimizeTracker.getInstance().onWindowCreated();
        setContentView(R.layout.activity_battery_optimize);
        // An extra of "lock" makes the source "battery_window_ins_lock"; with no extra it is
        // "battery_window_ins".
        source = getIntent().getStringExtra("extra_source_from");
        if (TextUtils.isEmpty(source)) {
            source = "battery_window_ins";
        } else {
            source = "battery_window_ins_" + source;
        }
        // Set while this window exists and cleared in onDestroy.
        PreferenceUtils.putBoolean(this, "pref_battery_activtity_show",
                true);
        startSweepAnimation();
        // If no ad has been shown within 8000 ms, timeoutRunnable records timer_up and closes the
        // page.
        postDelayedTask(timeoutRunnable, 8000L);

        // The page starts with no reason recorded, so a close by a path that marks nothing sends
        // no event.
        resetReasons();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super.onBackPressed finishes the activity, but onDestroy runs later, so marking after it
        // still counts.
        markBackPressed();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        final String adUnitId = ConfigUtils.getString(this,
                "admob_ins_unit_id_battery_window");
        // Without a configured unit id nothing is requested, and the page closes with
        // ad_id_not_set.
        if (TextUtils.isEmpty(adUnitId)) {
            markAdIdNotSet();
            finish();
            return;
        }
        AdManager.getInstance().loadInterstitialAd(this, source, adUnitId, false, new AdManager.AdCallback() {
            @Override
            public void onLoadStarted() {

            }

            @Override
            public void onAdLoaded(Object ad) {
                // If the page is already closing, the ad is not shown and the reason becomes
                // activity_finishing.
                if (!isFinishing()) {
                    if (AdManager.getInstance().showInterstitialAd(adUnitId)) {
                        // Clearing the reasons before finish keeps a shown ad from being reported
                        // as a close.
                        resetReasons();
                        BatteryOptimizeTracker.getInstance().onAdShown();
                        finish();
                    } else {
                        // The page stays open here. A later timeout or back press replaces
                        // show_ad_failed with its own reason.
                        markShowFailed();
                    }
                } else {
                    markFinishing();
                }
            }

            @Override
            public void onAdFailed(String errorMessage) {
                markLoadFailed();
                finish();
            }

            @Override
            public void onAdClosed() {
                BatteryOptimizeTracker.getInstance().onAdClosed();
            }
        });
    }


    private void startSweepAnimation() {
        ImageView iv = (ImageView) findViewById(R.id.battery_optimize_bg);
        Animation animation = AnimationUtils.loadAnimation(this,
                R.anim.rotate_sweeper);
        iv.setAnimation(animation);
        iv.startAnimation(animation);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the timeout so it cannot call finish or change the reason after the page is gone.
        cancelTask(timeoutRunnable);
        unregisterReceiver(closeDialogReceiver);
        BatteryOptimizeTracker.getInstance().onWindowDestroyed();
        PreferenceUtils.putBoolean(this, "pref_battery_activtity_show",
                false);

        // Only one flag can be true, so the else-if chain below just picks that single reason.
        if (timerUp || backPressed || homePressed || loadFailed ||
                adIdNotSet || showFailed || finishing) {
            String reason = "";
            if (timerUp) {
                reason = "timer_up";
            } else if (backPressed) {
                reason = "back_pressed";
            } else if (homePressed) {
                reason = "home_pressed";
            } else if (loadFailed) {
                reason = "load_ad_failed";
            } else if (adIdNotSet) {
                reason = "ad_id_not_set";
            } else if (showFailed) {
                reason = "show_ad_failed";
            } else if (finishing) {
                reason = "activity_finishing";
            }
            EventTracker.EventParams params = new EventTracker.EventParams();
            params.put("pkgName", getPackageName());
            params.put("ad_not_show_reason", reason);
            Analytics.trackEvent(this, "battery_opt_activity",
                    "close", params);
        }
    }

    protected Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            markTimerUp();
            finish();
        }
    };
}
