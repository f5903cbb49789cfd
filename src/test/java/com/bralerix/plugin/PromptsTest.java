/*
 * Exercises what happens when back is pressed on TabThemeActivity: the install guide dialog, the
 * rate prompt, or finishing, and the rules that choose between them. Install-guide shows are
 * recorded as a "count|millis" string under a preference key, which the helpers read and write
 * directly to set up each case. The rate rule is checked through RateDialogManager, and the
 * install rule through the GuideDialogManager singleton, whose record clearInstallHistory resets.
 * The native exit guide is checked through the placement it uses when it falls back.
 */
package com.bralerix.plugin;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.TextView;

import com.bralerix.plugin.activity.AdmobInterstitialActivity;
import com.bralerix.plugin.activity.SplashActivity;
import com.bralerix.plugin.ads.AdConstants;
import com.bralerix.plugin.manager.GuideDialogManager;
import com.bralerix.plugin.ratedialog.RateDialogManager;
import com.bralerix.plugin.themestore.activity.TabThemeActivity;
import com.common.utils.PreferenceUtils;
import com.ikeyboard.theme.cartoon.yellow.me.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main screen's back-press prompts and the install-guide rules.
 */
@RunWith(RobolectricTestRunner.class)
public class PromptsTest {

    @Test
    public void ratePromptShowsOncePerInstall() throws Exception {
        // With the keyboard installed, back leads to the rate prompt; the guide tests skip this
        // step and get the install guide first.
        Device.installKeyboard();
        Activity main = Robolectric.buildActivity(TabThemeActivity.class).setup().get();
        main.onBackPressed();
        Dialog rate = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.rate_title_1), ((TextView) rate.findViewById(R.id.rate_title)).getText().toString());
        // OK closes the dialog and opens a store page whose referrer is the URL-encoded form of
        // utm_source=theme_rate.
        rate.findViewById(R.id.btn_ok).performClick();
        assertFalse(rate.isShowing());
        assertTrue(shadowOf(main.getApplication()).getNextStartedActivity().getData().toString()
                .contains("referrer=utm_source%3Dtheme_rate"));
        // Waits until the manager no longer reports the prompt as needed; after that, back simply
        // finishes the activity.
        Device.runUntil(() -> !RateDialogManager.isRateNeeded(Device.context()));
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void ratePromptWaitsWhileOffline() {
        Device.installKeyboard();
        ConnectivityManager cm = (ConnectivityManager) Device.context().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept so it can be restored; setting null makes the device
        // offline.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        Activity main = Robolectric.buildActivity(TabThemeActivity.class).setup().get();
        main.onBackPressed();
        // While offline no dialog appears, and back finishes the screen.
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(main.isFinishing());
        // Nothing was marked, so the prompt comes once the device is online again.
        shadowOf(cm).setActiveNetworkInfo(online);
        assertTrue(RateDialogManager.isRateNeeded(Device.context()));
    }

    @Test
    public void guideDialogButtonsWhileKeyboardIsNotActive() {
        GuideDialogManager guides = GuideDialogManager.getInstance();
        Activity main = Robolectric.buildActivity(TabThemeActivity.class).setup().get();
        main.onBackPressed();
        Dialog guide = ShadowDialog.getLatestDialog();
        // The delete icon only closes the guide.
        guide.findViewById(R.id.ic_delete).performClick();
        assertFalse(guide.isShowing());

        // Each show is recorded; clearing the record lets the next back press show the guide again.
        guides.clearInstallHistory(main);
        main.onBackPressed();
        guide = ShadowDialog.getLatestDialog();
        guide.cancel();
        // The cancel listener runs on the main looper, so the looper is idled before checking the
        // logged event.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Device.logged("back_dialog_cancel"));

        guides.clearInstallHistory(main);
        main.onBackPressed();
        guide = ShadowDialog.getLatestDialog();
        guide.findViewById(R.id.btn_ok).performClick();
        // OK opens a market: link and keeps the main screen open; the not-now button at the end
        // finishes it.
        assertEquals("market", shadowOf(main).getNextStartedActivity().getData().getScheme());
        assertFalse(main.isFinishing());

        guides.clearInstallHistory(main);
        main.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_not).performClick();
        assertTrue(main.isFinishing());
    }

    /**
     * Writes the raw "count|millis" record, which lets a test set any count and time it needs.
     */
    private static void history(String value) {
        PreferenceUtils.getPreferences(Device.context()).edit().putString("key_install_page_show_history", value).commit();
    }

    private static String history() {
        // Returns null when no record exists.
        return PreferenceUtils.getPreferences(Device.context()).getString("key_install_page_show_history", null);
    }

    private static boolean backShowsGuide(Activity main) {
        // Clears the last dialog so a dialog from an earlier press is not mistaken for this one;
        // the back_top view tells the guide apart from the rate dialog.
        ShadowDialog.reset();
        main.onBackPressed();
        Dialog shown = ShadowDialog.getLatestDialog();
        return shown != null && shown.isShowing() && shown.findViewById(R.id.back_top) != null;
    }

    @Test
    public void installGuideOnBackShowsTwiceAtMostAndOncePerDay() {
        Activity main = Robolectric.buildActivity(TabThemeActivity.class).setup().get();
        long now = System.currentTimeMillis();
        assertTrue(backShowsGuide(main));
        // The first show writes count 1 and the time of the show.
        assertTrue(history().startsWith("1|"));
        // Within the day of the first show the rule says no, and back goes on to the rate prompt.
        assertFalse(backShowsGuide(main));
        assertEquals(main.getString(R.string.rate_title_1),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.rate_title)).getText().toString());
        // A count of 2 blocks the guide whatever the time.
        history("2|" + now);
        assertFalse(backShowsGuide(main));
        // 86400000 ms is one day, so a first show three days ago is outside the one-day window;
        // the guide shows again and the count rises to 2 while the stored time stays the same.
        long threeDaysAgo = now - 3 * 86400000L;
        history("1|" + threeDaysAgo);
        assertTrue(backShowsGuide(main));
        assertEquals("2|" + threeDaysAgo, history());
        assertFalse(backShowsGuide(main));

        GuideDialogManager guides = GuideDialogManager.getInstance();
        guides.clearInstallHistory(main);
        assertTrue(guides.shouldShowInstallGuide(main));
        // Records with a non-numeric part, an empty count, or no separator ("12") are treated as
        // no record, so the guide shows.
        for (String malformed : new String[]{"x|1", "1|x", "|1", "12"}) {
            history(malformed);
            assertTrue(malformed, guides.shouldShowInstallGuide(main));
        }
        // With the master switch off the guide never shows.
        AppConfig.installGuideEnabled = false;
        // The flag is static, so it is restored in finally to keep it from leaking into later
        // tests.
        try {
            assertFalse(guides.shouldShowInstallGuide(main));
        } finally {
            AppConfig.installGuideEnabled = true;
        }
    }

    @Test
    public void nativeExitGuideFallsBackToDefaultPlacement() {
        // The configured unit for the exit guide is set to an unusable value, which forces the
        // default placement.
        Device.setConfig("ad_unit_native_guide_exit", "bad");
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        GuideDialogManager guides = GuideDialogManager.getInstance();
        assertFalse(guides.shouldShowNativeGuide());
        guides.showNativeGuide(splash);
        shadowOf(Looper.getMainLooper()).idle();
        // Before showNativeGuide runs and the looper is idled, the guide is not ready; afterwards
        // it is.
        assertTrue(guides.shouldShowNativeGuide());
        guides.showNativeGuideIfAvailable(splash, SplashActivity.REQUEST_CODE_NATIVE_GUIDE);
        ShadowActivity.IntentForResult shown = shadowOf(splash).getNextStartedActivityForResult();
        assertEquals(SplashActivity.REQUEST_CODE_NATIVE_GUIDE, shown.requestCode);
        assertEquals(AdmobInterstitialActivity.class.getName(), shown.intent.getComponent().getClassName());
        // The interstitial is started for result with the caller's request code and the default
        // placement's ordinal.
        assertEquals(AdConstants.AdPlacement.Native_Guide_Exit_Default.ordinal(),
                shown.intent.getIntExtra(AdmobInterstitialActivity.EXTRA_PLACEMENT, -1));
    }
}
