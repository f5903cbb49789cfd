package com.bralerix.plugin.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.bralerix.plugin.activity.AdmobInterstitialActivity;
import com.bralerix.plugin.ads.AdCallback;
import com.bralerix.plugin.ads.AdConstants;
import com.google.android.gms.ads.formats.NativeAd;

/**
 * Loads and shows ads by placement; the ads themselves are kept by ads.AdManager under the
 * placement's unit id. Also keeps the state of the splash ad that App starts loading.
 */
public class AdManager {
    private static final AdManager INSTANCE = new AdManager();
    /**
     * Ordinal of the splash placement, the one App starts loading.
     */
    private static final int SPLASH = AdConstants.AdPlacement.Ins_splash.ordinal();

    private boolean splashLoading;
    private AdLoadCallback adLoadCallback;

    public interface AdLoadCallback {
        void onAdLoaded();
    }

    public static AdManager getInstance() {
        return INSTANCE;
    }

    /**
     * Starts the splash load with no caller callback. An ad that is already ready is left as it
     * is.
     */
    public void init() {
        loadSplashAd(null, false);
    }

    /**
     * Loads the splash ad unless one is ready (or forceReload is set), and tells the callback, the
     * one-shot AdLoadCallback and the "ad_loaded" / "ad_failed_to_load" local broadcasts.
     */
    public void loadSplashAd(final AdCallback callback, boolean forceReload) {
        // A ready ad is reported at once to the caller only. The broadcasts and AdLoadCallback
        // fire only when a real load ends.
        if (isAdReady() && !forceReload) {
            if (callback != null) {
                callback.onAdLoaded();
            }
            return;
        }
        // Cleared by either outcome. A load that never reports leaves isAdLoading() true.
        splashLoading = true;
        final Context context = App.getAppContext();
        loadAd(context, SPLASH, new AdCallback() {
            @Override
            public void onAdLoaded() {
                splashLoading = false;
                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("ad_loaded"));
                // Read when the load ends, so the callback set last is the one told. It hears only
                // of successes, not failures.
                if (adLoadCallback != null) {
                    adLoadCallback.onAdLoaded();
                }
                if (callback != null) {
                    callback.onAdLoaded();
                }
            }

            @Override
            public void onAdFailedToLoad() {
                splashLoading = false;
                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("ad_failed_to_load"));
                if (callback != null) {
                    callback.onAdFailedToLoad();
                }
            }
        });
    }

    /**
     * Ready means the ad stored for the splash unit id is non-null.
     */
    public boolean isAdReady() {
        return isLoaded(SPLASH);
    }

    public boolean isAdLoading() {
        return splashLoading;
    }

    /**
     * Only one callback is held. Setting another replaces it, and null removes it.
     */
    public void setAdLoadCallback(AdLoadCallback callback) {
        adLoadCallback = callback;
    }

    public void loadAd(Context context, int placement, AdCallback callback) {
        loadAd(context, placement, callback, 0);
    }

    /**
     * With reloadOnImpression above 0, each impression of the loaded ad loads the next one.
     */
    public void loadAd(Context context, int placement, final AdCallback callback, int reloadOnImpression) {
        // placement must be a valid AdPlacement ordinal. ads.AdManager gets both the name and the
        // unit id.
        String name = AdConstants.AdPlacement.values()[placement].name();
        String adUnitId = AdConfigManager.getInstance().getAdUnitId(placement);
        com.bralerix.plugin.ads.AdManager.getInstance().loadNativeAd(context, name, adUnitId,
                new com.bralerix.plugin.ads.AdManager.AdCallback() {
                    @Override
                    public void onLoadStarted() {
                    }

                    @Override
                    public void onAdLoaded(Object nativeAd) {
                        // callback must not be null, because every event is passed straight to it.
                        // The loaded ad stays in ads.AdManager and is read back with getNativeAd.
                        callback.onAdLoaded();
                    }

                    @Override
                    public void onAdFailed(String msg) {
                        callback.onAdFailedToLoad();
                    }

                    @Override
                    public void onAdClosed() {
                        callback.onAdClosed();
                    }
                }, reloadOnImpression > 0);
    }

    public boolean isLoaded(int placement) {
        return getNativeAd(placement) != null;
    }

    public NativeAd getNativeAd(int placement) {
        return com.bralerix.plugin.ads.AdManager.getInstance()
                .getNativeAd(AdConfigManager.getInstance().getAdUnitId(placement));
    }

    /**
     * Opens the placement's loaded ad full screen for requestCode; the screen returns RESULT_OK
     * when it closes. Returns false when no ad is loaded.
     */
    public boolean showAd(int placement, Activity activity, Bundle extras, int requestCode) {
        // Checked first so the screen is opened only when it has an ad to show.
        if (!isLoaded(placement)) {
            return false;
        }
        Intent intent = new Intent(activity, AdmobInterstitialActivity.class);
        if (extras != null) {
            // Caller extras go in first, so the placement extra below overrides any "placement"
            // they carry.
            intent.putExtras(extras);
        }
        intent.putExtra(AdmobInterstitialActivity.EXTRA_PLACEMENT, placement);
        activity.startActivityForResult(intent, requestCode);
        return true;
    }
}
