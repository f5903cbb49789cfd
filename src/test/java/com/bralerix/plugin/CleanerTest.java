/*
 * Robolectric tests of the cleaner screens and the battery guide flow. They cover the boost result
 * screen's ad request, counter and rocket, the battery result screen's two layouts, the guide
 * windows that battery broadcasts open, and each way the battery optimize screen closes. Time is
 * driven explicitly through the main looper. Where animations matter, the choreographer is paused
 * so frames advance only with the simulated clock. Close reasons are read back from the Analytics
 * log lines.
 */
package com.bralerix.plugin;

import android.animation.AnimationHandler;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bralerix.plugin.activity.AdmobInterstitialActivity;
import com.bralerix.plugin.cleaner.BatteryOptimizeActivity;
import com.bralerix.plugin.cleaner.BatteryResultActivity;
import com.bralerix.plugin.cleaner.BoostResultActivity;
import com.bralerix.plugin.cleaner.GuideManager;
import com.bralerix.plugin.cleaner.GuideWindow;
import com.common.utils.PreferenceUtils;
import com.ikeyboard.theme.cartoon.yellow.me.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Boost and battery result screens, the battery guide window and the battery optimize window.
 */
@RunWith(RobolectricTestRunner.class)
public class CleanerTest {

    /**
     * Advances the main looper's clock by the given time and runs every task due within it.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Advances in 100 ms steps rather than in one jump, so each step runs the frames and tasks due
     * in it; 14000 ms is 140 steps. A remainder below 100 still takes a full step, so 150 advances
     * 200 ms.
     */
    private static void idleInFrames(long millis) {
        for (long done = 0; done < millis; done += 100) {
            idle(100);
        }
    }

    @Test
    public void boostLaunchesRocketAfterCounterAndShowsResultAfterAd() {
        // Frames follow the clock, so the 15 s counter runs only as the test advances time.
        ShadowChoreographer.setPaused(true);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // The shifts give 6 GiB total, 512 MiB available and a 1 GiB threshold for the counter to
        // work from.
        memory.totalMem = 6L << 30;
        memory.availMem = 1L << 29;
        memory.threshold = 1L << 30;
        ActivityManager am = (ActivityManager) Device.context().getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setMemoryInfo(memory);
        Activity boost = Robolectric.buildActivity(BoostResultActivity.class,
                BoostResultActivity.createIntent(Device.context())).setup().get();
        idle(100);
        ShadowActivity.IntentForResult ad = shadowOf(boost).getNextStartedActivityForResult();
        // The interstitial is requested for result with code 101 as soon as the screen is set up,
        // and by then the placeholder already holds one native ad view.
        assertEquals(101, ad.requestCode);
        assertEquals(AdmobInterstitialActivity.class.getName(), ad.intent.getComponent().getClassName());
        assertEquals(1, ((ViewGroup) boost.findViewById(R.id.fl_adplaceholder)).getChildCount());

        // Counting the first 100 ms, the rocket is showing about 14.1 s in and gone again by about
        // 17.1 s.
        idleInFrames(14000);
        assertEquals(View.VISIBLE, boost.findViewById(R.id.rocketIV).getVisibility());
        idleInFrames(3000);
        assertEquals(View.GONE, boost.findViewById(R.id.rocketIV).getVisibility());
        // 4.5 GiB in use beyond the threshold: the counter ends on a capped figure, not a wrapped one.
        assertEquals("2.0", ((TextView) boost.findViewById(R.id.boostingNumTV)).getText().toString());
        assertEquals("GB", ((TextView) boost.findViewById(R.id.boostingUnitTV)).getText().toString());

        // Answering the ad request lets the screen show its result. The freed amount varies, so
        // only its shape, 30.0 to 99.0 MB, is checked.
        shadowOf(boost).receiveResult(ad.intent, Activity.RESULT_OK, null);
        String freed = ((TextView) boost.findViewById(R.id.boostedSizeTV)).getText().toString();
        assertTrue(freed, freed.matches("[3-9]\\d\\.0 MB freed"));
    }

    private static void battery(int level, int status, int plugged) {
        // The broadcast is sticky, so receivers registered later still get it. Level is out of a
        // scale of 100, and running the looper afterwards delivers it.
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, status).putExtra(BatteryManager.EXTRA_PLUGGED, plugged);
        Device.context().sendStickyBroadcast(battery);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void batteryResultShowsSavedTimeOrGenericText() {
        // Full and discharging: the result screen shows a saved time of 1 h 0 min and hides the
        // generic text.
        battery(100, BatteryManager.BATTERY_STATUS_DISCHARGING, 0);
        Activity result = Robolectric.buildActivity(BatteryResultActivity.class,
                BatteryResultActivity.getStartIntent(Device.context())).setup().get();
        assertEquals("1", ((TextView) result.findViewById(R.id.tv_hour_value)).getText().toString());
        assertEquals("0", ((TextView) result.findViewById(R.id.tv_minute_value)).getText().toString());
        assertEquals(View.GONE, result.findViewById(R.id.optimizedDescriptionTV).getVisibility());

        // The direct extra switches the screen to the generic text and hides the time.
        Activity direct = Robolectric.buildActivity(BatteryResultActivity.class,
                BatteryResultActivity.getStartIntent(Device.context()).putExtra("direct", true)).setup().get();
        assertEquals(View.VISIBLE, direct.findViewById(R.id.optimizedDescriptionTV).getVisibility());
        assertEquals(View.GONE, direct.findViewById(R.id.tv_hour_value).getVisibility());
    }

    /**
     * Checks the showing guide's type and taps its try button. It then expects the window gone and
     * the optimize screen started from the application context, with that type as its source.
     */
    private static void expectGuide(String typeName) {
        GuideWindow window = GuideManager.getInstance().getGuideWindow();
        assertEquals(typeName, window.getTypeName());
        window.findViewById(R.id.tryBtn).performClick();
        assertNull(GuideManager.getInstance().getGuideWindow());
        Intent optimize = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BatteryOptimizeActivity.class.getName(), optimize.getComponent().getClassName());
        assertEquals(typeName, optimize.getStringExtra("extra_source_from"));
    }

    @Test
    public void batteryEventsShowGuideLeadingToOptimize() {
        // Charging at 50% opens no guide. The low, full and disconnected events each open one, and
        // expectGuide clears each before the next.
        battery(50, BatteryManager.BATTERY_STATUS_CHARGING, 1);
        assertNull(GuideManager.getInstance().getGuideWindow());
        Device.context().sendBroadcast(new Intent(Intent.ACTION_BATTERY_LOW));
        shadowOf(Looper.getMainLooper()).idle();
        expectGuide("type_battert_low");
        battery(100, BatteryManager.BATTERY_STATUS_FULL, 1);
        expectGuide("type_battert_full");
        Device.context().sendBroadcast(new Intent(Intent.ACTION_POWER_DISCONNECTED));
        shadowOf(Looper.getMainLooper()).idle();
        expectGuide("type_usb_disconnected");
        // A dismissed guide's flashing button stops at the end of its sweep.
        ShadowChoreographer.setPaused(true);
        // Shown through GuideManager directly. The 100 ms idle lets its animation begin before the
        // dismiss.
        GuideManager.getInstance().showGuide(Device.context(), 4);
        idle(100);
        GuideManager.getInstance().dismissGuide(Device.context());
        idleInFrames(1500);
        assertEquals(0, AnimationHandler.getAnimationCount());
    }

    /**
     * Finds the first logged close event of the optimize screen and extracts the word after
     * ad_not_show_reason=. An event without that key comes back whole because replaceAll finds no
     * match, and null means no close event was logged.
     */
    private static String closeReason() {
        for (String event : Device.loggedEvents()) {
            if (event.startsWith("battery_opt_activity close")) {
                return event.replaceAll(".*ad_not_show_reason=(\\w*).*", "$1");
            }
        }
        return null;
    }

    /**
     * setup includes onPostCreate, and running the looper afterwards lets the ad request answer.
     */
    private static ActivityController<BatteryOptimizeActivity> runOptimize() {
        ActivityController<BatteryOptimizeActivity> controller =
                Robolectric.buildActivity(BatteryOptimizeActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    @Test
    public void optimizeWithoutUnitIdClosesAtOnce() {
        // An empty unit id makes the screen finish at once. destroy() comes before the check so
        // that the close event is in the log.
        Device.setConfig("admob_ins_unit_id_battery_window", "");
        ActivityController<BatteryOptimizeActivity> controller = runOptimize();
        assertTrue(controller.get().isFinishing());
        controller.destroy();
        assertEquals("ad_id_not_set", closeReason());
    }

    @Test
    public void optimizeClosesWhenAdFails() {
        // A malformed unit id gets past the empty check but fails to load, and is logged as
        // load_ad_failed rather than ad_id_not_set.
        Device.setConfig("admob_ins_unit_id_battery_window", "malformed");
        ActivityController<BatteryOptimizeActivity> controller = runOptimize();
        assertTrue(controller.get().isFinishing());
        controller.destroy();
        assertEquals("load_ad_failed", closeReason());
    }

    @Test
    public void optimizeShowsLoadedAdAndLogsNoReason() {
        ActivityController<BatteryOptimizeActivity> controller = runOptimize();
        // With the default unit the ad shows: the shown flag is set while the screen is up, and
        // the screen finishes.
        assertTrue(PreferenceUtils.getBoolean(Device.context(), "pref_battery_activtity_show", false));
        assertTrue(controller.get().isFinishing());
        assertTrue(Device.logged("battery_opt_activity ad_shown"));
        controller.destroy();
        assertNull(closeReason());
        // Checking against a default of true proves the flag was actually written back to false on
        // destroy.
        assertFalse(PreferenceUtils.getBoolean(Device.context(), "pref_battery_activtity_show", true));
    }

    @Test
    public void optimizeClosesAfterEightSeconds() {
        // Created and shown without onPostCreate, so no ad request answers before the timer.
        ActivityController<BatteryOptimizeActivity> controller =
                Robolectric.buildActivity(BatteryOptimizeActivity.class).create().start().resume();
        // Still open at 7.9 s and closed by 8.1 s, which pins the timer between the two.
        idle(7900);
        assertFalse(controller.get().isFinishing());
        idle(200);
        assertTrue(controller.get().isFinishing());
        controller.destroy();
        assertEquals("timer_up", closeReason());
    }
}
