/*
 * Robolectric tests of the ad code: default placements on the boost screen, the splash waiting for
 * its ad, interstitial reload rules, the banner's fallback to the splash unit, interstitial
 * screens bound to the loader's ad, and the bidder screen. Ad loads answer only when the main
 * looper runs, so assertions made before idle() see a load that is still pending. Unit ids are
 * overridden through Device.setConfig, and malformed values force the fallbacks and failures.
 */
package com.bralerix.plugin;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bralerix.plugin.activity.AdmobBrandInterstitialAcitivity;
import com.bralerix.plugin.activity.AdmobInterstitialActivity;
import com.bralerix.plugin.activity.BidderAdActivity;
import com.bralerix.plugin.activity.SplashActivity;
import com.bralerix.plugin.ads.AdConstants;
import com.bralerix.plugin.ads.AdLoadListener;
import com.bralerix.plugin.ads.AdManager;
import com.bralerix.plugin.ads.BidderAdManager;
import com.bralerix.plugin.ads.NativeAdLoader;
import com.bralerix.plugin.cleaner.BoostResultActivity;
import com.bralerix.plugin.manager.AdConfigManager;
import com.common.utils.PreferenceUtils;
import com.ikeyboard.theme.cartoon.yellow.me.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's ad code on the ad SDK stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    /**
     * Runs every task due on the main looper, which lets pending ad callbacks complete.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void placementsFallBackToTheirDefaults() {
        // Both boost placements get unusable unit ids, so the screen has to fall back to its
        // default placements.
        Device.setConfig("ad_unit_native_boosting", "bad");
        Device.setConfig("ad_unit_native_boost_done", "bad");
        Activity boost = Robolectric.buildActivity(BoostResultActivity.class).setup().get();
        idle();
        ShadowActivity.IntentForResult ad = shadowOf(boost).getNextStartedActivityForResult();
        // The interstitial is requested for result with code 101. Its extra carries the
        // placement's ordinal, here the default native-boosting one.
        assertEquals(101, ad.requestCode);
        assertEquals(AdConstants.AdPlacement.Native_Boosting_Default.ordinal(),
                ad.intent.getIntExtra(AdmobInterstitialActivity.EXTRA_PLACEMENT, -1));
        ViewGroup placeholder = (ViewGroup) boost.findViewById(R.id.fl_adplaceholder);
        TextView title = (TextView) placeholder.findViewById(R.id.ad_title);
        // The placeholder is still filled with a native ad even though its configured unit was
        // unusable.
        assertEquals("Ad 1000005", title.getText().toString());
    }

    @Test
    public void splashWaitsForTheLoadingSplashAd() {
        Device.installKeyboard();
        // Fully qualified because the ads package's AdManager, imported above, has the same simple
        // name.
        com.bralerix.plugin.manager.AdManager ads = com.bralerix.plugin.manager.AdManager.getInstance();
        // Ads are kept for the process; start as a fresh process's App does.
        AdManager.getInstance().destroyNativeAd(AdConfigManager.getInstance().getAdUnitId(AdConstants.AdPlacement.Ins_splash.ordinal()));
        // init starts the splash ad load, so right afterwards the ad is loading but not ready.
        ads.init();
        assertTrue(ads.isAdLoading());
        Activity splash = Robolectric.buildActivity(SplashActivity.class).create().start().get();
        // While that load is pending, the splash screen starts no other activity.
        assertNull(shadowOf(splash).getNextStartedActivity());
        idle();
        assertTrue(ads.isAdReady());
        assertFalse(ads.isAdLoading());
        // Once the ad is ready the splash moves on, and the next screen's intent carries no
        // skip_splash extra.
        assertFalse(shadowOf(splash).getNextStartedActivity().hasExtra("skip_splash"));
    }

    @Test
    public void interstitialReloadsAfterCloseAndIgnoresCallsWhileLoading() {
        // Callbacks are recorded in order, so the final assertion checks both which events fired
        // and in what sequence.
        final List<String> events = new ArrayList<>();
        AdManager.AdCallback callback = new AdManager.AdCallback() {
            @Override
            public void onLoadStarted() {
                events.add("started");
            }

            @Override
            public void onAdLoaded(Object nativeAd) {
                events.add("loaded");
            }

            @Override
            public void onAdFailed(String msg) {
                events.add("failed");
            }

            @Override
            public void onAdClosed() {
                events.add("closed");
            }
        };
        String unit = "ca-app-pub-1/77";
        AdManager ads = AdManager.getInstance();
        // The load is asynchronous, so nothing is ready until the looper runs.
        ads.loadInterstitialAd(Device.context(), "test", unit, true, callback);
        assertFalse(ads.isInterstitialReady(unit));
        idle();
        assertTrue(ads.isInterstitialReady(unit));
        // Showing uses the ad up, so the unit is no longer ready afterwards.
        assertTrue(ads.showInterstitialAd(unit));
        assertFalse(ads.isInterstitialReady(unit));
        // The close comes later; once closed and reloading, a new request is ignored until the
        // reload answers.
        shadowOf(Looper.getMainLooper()).runOneTask();
        // This request arrives while the reload is still pending. The expected list gains just one
        // more "loaded" and no second "started", so the request adds no load of its own.
        ads.loadInterstitialAd(Device.context(), "test", unit, true, callback);
        idle();
        assertEquals("[started, loaded, closed, loaded]", events.toString());
        assertTrue(ads.isInterstitialReady(unit));
        // A unit that was never loaded cannot be shown.
        assertFalse(ads.showInterstitialAd("ca-app-pub-1/78"));
    }

    /**
     * Loads a banner through NativeAdLoader with the current config, runs the looper, and returns
     * what the listener heard: "loaded" plus the headline, or "failed".
     */
    private static List<String> bannerEvents() {
        final List<String> events = new ArrayList<>();
        NativeAdLoader.loadBannerAd(new AdLoadListener() {
            @Override
            public void onAdLoaded() {
                // A show from inside the callback finds the ad that has just loaded.
                events.add("loaded " + NativeAdLoader.getInstance().getNativeAd().getHeadline());
            }

            @Override
            public void onAdFailed() {
                events.add("failed");
            }
        });
        idle();
        return events;
    }

    @Test
    public void bannerFallsBackOnceToSplashUnit() {
        Device.setConfig("ad_unit_ins_splash", "ca-app-pub-1/31");
        assertEquals("[loaded Ad 31]", bannerEvents().toString());
        // With the banner unit unusable, the load falls back to the splash unit, and that unit's
        // new value shows in the headline.
        Device.setConfig("banner_ad_unit_id", "bad");
        Device.setConfig("ad_unit_ins_splash", "ca-app-pub-1/32");
        assertEquals("[loaded Ad 32]", bannerEvents().toString());
        // When the splash unit is unusable too, there is no further fallback and the listener
        // hears a single failure.
        Device.setConfig("ad_unit_ins_splash", "also-bad");
        assertEquals("[failed]", bannerEvents().toString());
    }

    @Test
    public void interstitialScreensBindLoaderAd() {
        // Fills NativeAdLoader first, because the interstitial screens show the loader's current
        // ad.
        bannerEvents();
        assertTrue(NativeAdLoader.showInterstitial(Device.context()));
        // showInterstitial starts its screen from the application context, so the intent is read
        // from the application's shadow rather than an activity's.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(AdmobInterstitialActivity.class, intent).setup().get();
        assertEquals("Ad 1000001", ((TextView) screen.findViewById(R.id.nativeAdTitle)).getText().toString());
        // Cancelling the interstitial finishes it with RESULT_OK.
        screen.findViewById(R.id.nativeAdCancel).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());

        assertTrue(NativeAdLoader.showBrandInterstitial(Device.context()));
        intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        screen = Robolectric.buildActivity(AdmobBrandInterstitialAcitivity.class, intent).setup().get();
        // The brand variant is checked through the ad's call-to-action text.
        assertEquals("Install", ((TextView) screen.findViewById(R.id.nativeAdCallToAction)).getText().toString());
    }

    @Test
    public void bidderScreenShowsBidUntilClickedUnlessAdsAreOff() {
        // App's start asked the bidding service for the guide's ad.
        idle();
        // With the noAd preference on, the bidder screen finishes at once.
        PreferenceUtils.putBoolean(Device.context(), "noAd", true);
        assertTrue(Robolectric.buildActivity(BidderAdActivity.class).setup().get().isFinishing());
        PreferenceUtils.putBoolean(Device.context(), "noAd", false);
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/ad/native_guide"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "com.browser";
        browser.activityInfo.name = "Browser";
        // Registers a browser for the bid's link so that the click below has an activity to
        // resolve to.
        shadowOf(Device.context().getPackageManager()).addResolveInfoForIntent(view, browser);
        Activity bidder = Robolectric.buildActivity(BidderAdActivity.class).setup().get();
        assertFalse(bidder.isFinishing());
        assertEquals("Bid native_guide", ((TextView) bidder.findViewById(R.id.nativeAdTitle)).getText().toString());
        bidder.findViewById(R.id.nativeAdTitle).performClick();
        // Clicking the title opens the bid's link.
        assertEquals(view.getData(), shadowOf(bidder).getNextStartedActivity().getData());
        bidder.findViewById(R.id.nativeAdCancel).performClick();
        assertTrue(bidder.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(bidder).getResultCode());
        // The clicked ad is used up.
        assertTrue(Robolectric.buildActivity(BidderAdActivity.class).setup().get().isFinishing());
    }
}
