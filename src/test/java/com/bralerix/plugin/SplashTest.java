/*
 * Follows app start and every path out of SplashActivity: the launch logging, going straight to
 * TabThemeActivity when the splash ad is ready, moving on when an ad_loaded broadcast arrives, and
 * the timed fallbacks. When a timeout ends the splash, the next intent carries a skip_splash flag,
 * and the main screen then shows no ad. Times are measured from an uptime taken before the
 * activity is set up, and idleUntil advances the looper to just before and just after each
 * deadline. setUp has already answered the splash ad request, so each test starts from a known ad
 * state.
 */
package com.bralerix.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;

import com.bralerix.plugin.activity.AdmobInterstitialActivity;
import com.bralerix.plugin.activity.SplashActivity;
import com.bralerix.plugin.ads.AdConstants;
import com.bralerix.plugin.manager.AdConfigManager;
import com.bralerix.plugin.manager.AdManager;
import com.bralerix.plugin.manager.App;
import com.bralerix.plugin.themestore.activity.TabThemeActivity;
import com.ikeyboard.theme.cartoon.yellow.me.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * App start and the splash's ways on to the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    @Before
    public void setUp() {
        Device.installKeyboard();
        // The splash ad App started loading has been answered; tests choose its state from here.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void firstStartLogsLaunchAndLaterStartsLogStart() throws Exception {
        // The first start logs app_launch with the package name, and its parameters include the
        // installed keyboard's package.
        assertTrue(Device.logged("app_launch " + Device.context().getPackageName()));
        assertTrue(Device.loggedEvents().toString().contains("kbd_pkg=" + Device.KEYBOARD));
        final Context context = Device.context();
        // Waits until the app_launch preference, which defaults to true, becomes false; after
        // that, a second report logs app_start.
        Device.runUntil(() -> !PreferenceManager.getDefaultSharedPreferences(context).getBoolean("app_launch", true));
        ((App) context).reportAppLaunch();
        assertTrue(Device.logged("app_start"));
    }

    @Test
    public void launcherGoesStraightToMainScreenThatShowsReadyAdAndForwardedPush() throws Exception {
        // Builds the real launcher intent and adds the push extras: a JSON payload with a link,
        // openType push, and showAlert false.
        Intent launch = Device.context().getPackageManager().getLaunchIntentForPackage(Device.context().getPackageName())
                .putExtra("data", "{\"smart_cross_id\":7,\"link\":\"https://example.com/lumo\"}")
                .putExtra("openType", "push").putExtra("showAlert", false);
        // The activity class is taken from the launcher intent, so the test follows what the
        // manifest declares as the entry point.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity splash = Robolectric.buildActivity(launcher, launch).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(TabThemeActivity.class.getName(), next.getComponent().getClassName());
        // The ad became ready in setUp, so the splash does not set skip_splash.
        assertFalse(next.hasExtra("skip_splash"));

        Activity main = Robolectric.buildActivity(TabThemeActivity.class, next).setup().get();
        Intent first = shadowOf(main).getNextStartedActivity();
        Intent second = shadowOf(main).getNextStartedActivity();
        // The two starts can come in either order; the ad intent has an explicit component, while
        // the push opens the link by its data URI.
        Intent ad = first.getComponent() != null ? first : second;
        Intent push = ad == first ? second : first;
        assertEquals(AdmobInterstitialActivity.class.getName(), ad.getComponent().getClassName());
        assertEquals(AdConstants.AdPlacement.Ins_splash.ordinal(), ad.getIntExtra(AdmobInterstitialActivity.EXTRA_PLACEMENT, -1));
        assertEquals(Uri.parse("https://example.com/lumo"), push.getData());
        // The forwarded push is marked with the SmartCross scenario.
        assertEquals("SmartCross", push.getStringExtra("scenario"));
    }

    /**
     * Runs the main looper up to the given uptime (activity setup itself advances the clock).
     */
    private static void idleUntil(long uptime) {
        // Math.max keeps the duration at zero or above when setup has already moved the clock past
        // the target.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(0, uptime - SystemClock.uptimeMillis())));
    }

    /**
     * Leaves no splash ad and lets every new splash ad request fail.
     */
    private void withoutSplashAd() {
        // The unit id is read before the config changes, so the ad cached under the current id is
        // the one destroyed.
        String unit = AdConfigManager.getInstance().getAdUnitId(AdConstants.AdPlacement.Ins_splash.ordinal());
        com.bralerix.plugin.ads.AdManager.getInstance().destroyNativeAd(unit);
        Device.setConfig("ad_unit_ins_splash", "malformed");
    }

    @Test
    public void adLoadedBroadcastMovesOn() {
        withoutSplashAd();
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // After two seconds without an ad, nothing has started yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(shadowOf(splash).getNextStartedActivity());
        LocalBroadcastManager.getInstance(splash).sendBroadcast(new Intent("ad_loaded"));
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertFalse(next.hasExtra("skip_splash"));
        // The broadcast starts the main screen once, and no further start follows.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void homePressFinishesSplashWithoutMainScreen() {
        withoutSplashAd();
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The system sends ACTION_CLOSE_SYSTEM_DIALOGS when Home is pressed; the splash finishes,
        // and even after 8 seconds, past the 7-second fallback, it starts nothing.
        splash.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(splash.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void onlineWithoutAdMovesOnAfterSevenSeconds() {
        withoutSplashAd();
        long start = SystemClock.uptimeMillis();
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // 6800 and 7300 ms fall on either side of the 7000 ms online fallback.
        idleUntil(start + 6800);
        assertNull(shadowOf(splash).getNextStartedActivity());
        idleUntil(start + 7300);
        assertTrue(shadowOf(splash).getNextStartedActivity().getBooleanExtra("skip_splash", false));
    }

    @Test
    public void offlineShowsToastAndMovesOnAfterThreeSeconds() {
        ConnectivityManager cm = (ConnectivityManager) Device.context().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        long start = SystemClock.uptimeMillis();
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Being offline shows the out-of-network toast during setup.
        assertEquals(splash.getString(R.string.out_of_network), ShadowToast.getTextOfLatestToast());
        // 2800 and 3300 ms fall on either side of the 3000 ms offline fallback.
        idleUntil(start + 2800);
        assertNull(shadowOf(splash).getNextStartedActivity());
        idleUntil(start + 3300);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertTrue(next.getBooleanExtra("skip_splash", false));
        // The splash ad is ready, but a skipped splash shows none.
        assertTrue(AdManager.getInstance().isAdReady());
        Activity main = Robolectric.buildActivity(TabThemeActivity.class, next).setup().get();
        // Given skip_splash, the main screen starts nothing, not even the ready ad.
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
