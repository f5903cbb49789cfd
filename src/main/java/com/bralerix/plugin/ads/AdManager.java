/*
 * Loads, caches and shows AdMob native and interstitial ads, keyed by ad unit id. loadNativeAd
 * builds an AdLoader for app-install and content ads, stores each delivered ad in a static map and
 * passes it to an AdCallback. getNativeAd reads that map, destroyNativeAd destroys and removes an
 * entry, and createNativeAdView inflates a layout and binds an ad's assets to it.
 * loadInterstitialAd creates an InterstitialAd that enters a second static map once it loads;
 * showInterstitialAd shows it, and reloadInterstitialAd requests a new ad into the same object
 * after a close. Both maps are static, so every caller shares them, and AppConfig.adsEnabled gates
 * both load methods, getNativeAd and showInterstitialAd.
 */
package com.bralerix.plugin.ads;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.utils.LogUtils;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAdView;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.ikeyboard.theme.cartoon.yellow.me.R;
import com.bralerix.plugin.AppConfig;
import com.bralerix.plugin.image.ViewHelper;

import java.util.concurrent.ConcurrentHashMap;

public class AdManager {
    /**
     * Holds one native ad per ad unit id; a newer ad delivered for the same unit replaces the
     * entry.
     */
    private static ConcurrentHashMap<String, NativeAd> nativeAds = new ConcurrentHashMap<>();
    /**
     * An interstitial enters this map only after its first successful load, and
     * isInterstitialLoading and isInterstitialReady consult nothing but this map.
     */
    private static ConcurrentHashMap<String, InterstitialAd> interstitialAds = new ConcurrentHashMap<>();

    /**
     * The holder class is initialised on the first call here, so the instance is created lazily,
     * and the JVM's class-initialisation rules make that creation thread-safe.
     */
    public static AdManager getInstance() {
        return AdManager.SingletonHolder.instance;
    }

    private static class SingletonHolder {
        private static final AdManager instance = new AdManager();
    }


    /**
     * onAdLoaded receives a NativeAppInstallAd or NativeContentAd from loadNativeAd, and an
     * InterstitialAd from loadInterstitialAd; in this class only the interstitial path calls
     * onLoadStarted and onAdClosed.
     */
    public interface AdCallback {
        void onLoadStarted();

        void onAdLoaded(Object nativeAd);

        void onAdFailed(String msg);

        void onAdClosed();
    }

    /**
     * Returns at once, and the ad arrives later through the listeners. With needLoadMore, every
     * impression starts another load for the same unit with a null callback, so the refreshed ad
     * only lands in the cache and is read through getNativeAd.
     */
    public void loadNativeAd(final Context context, final String id, final String adUnitId, final AdCallback callback, final boolean needLoadMore) {
        // The same failure message is reported when ads are disabled, not only for a null context
        // or empty unit id.
        if (context == null || TextUtils.isEmpty(adUnitId) || !AppConfig.adsEnabled) {
            if (callback != null) {
                callback.onAdFailed("context is null or admob_ad_unit_id is't exist");
            }
            return;
        }
        AdLoader.Builder builder = new AdLoader.Builder(context.getApplicationContext(), adUnitId)
                .forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                    @Override
                    public void onAppInstallAdLoaded(NativeAppInstallAd nativeAppInstallAd) {
                        // The ad is cached before the callback runs, so a callback that calls
                        // getNativeAd for this unit already finds it.
                        nativeAds.put(adUnitId, nativeAppInstallAd);
                        if (callback != null) {
                            callback.onAdLoaded(nativeAppInstallAd);
                        }
                    }

                }).forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
                    @Override
                    public void onContentAdLoaded(NativeContentAd nativeContentAd) {
                        nativeAds.put(adUnitId, nativeContentAd);
                        if (callback != null) {
                            callback.onAdLoaded(nativeContentAd);
                        }
                    }
                });
        AdMobListener listener = new AdMobListener(id) {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                if (callback != null) {
                    callback.onAdFailed("admob has Failed, errorCode: " + errorCode);
                }
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
                // Preload the next ad once this one has been shown
                if (needLoadMore) {
                    // The new load's listener carries the same needLoadMore flag, so each later
                    // impression triggers one more load and the chain keeps going.
                    loadNativeAd(context, id, adUnitId, null, needLoadMore);
                }
            }
        };
        builder.withAdListener(listener);

        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                // Methods in the NativeAdOptions.Builder class can be
                // used here to specify individual options settings.
                .setRequestMultipleImages(false)
                .setVideoOptions(new VideoOptions.Builder().setStartMuted(true).build())
                .setAdChoicesPlacement(3)
                .build();
        builder.withNativeAdOptions(adOptions).build();
        // requestAd builds a loader from the same builder and sends a request without the test
        // device.
        requestAd(builder, false);
    }

    /**
     * Builds a loader from the builder and sends one request, adding the registered test device
     * only when isTest is set; the result is true in every case.
     */
    public boolean requestAd(AdLoader.Builder builder, boolean isTest) {
        AdRequest.Builder adRequest = new AdRequest.Builder();
        if (isTest) {
            adRequest.addTestDevice("B7745726C16EE042DF913A53A235FAF5");
        }
        AdLoader adLoader = builder
                .build();
        adLoader.loadAd(adRequest.build());
        return true;
    }

    /**
     * Returns null while ads are disabled even if an ad is cached. Reading does not remove the
     * entry, so the same ad comes back on each call until destroyNativeAd runs.
     */
    public NativeAd getNativeAd(String adUnitId) {
        if (TextUtils.isEmpty(adUnitId) || !AppConfig.adsEnabled ||
                !nativeAds.containsKey(adUnitId) || nativeAds.get(adUnitId) == null) {
            return null;
        }
        return nativeAds.get(adUnitId);
    }

    /**
     * Checked in order: invalid input or disabled ads fail; a load already running for this unit
     * returns with no callback at all; a ready ad is handed to the callback; otherwise a fresh ad
     * is created. With a ready ad but a null callback, that check fails, so a fresh ad is created
     * and, once loaded, replaces the cached one.
     */
    public void loadInterstitialAd(final Context context, final String id, final String adUnitId, final boolean needLoadMore, final AdCallback callback) {
        if (TextUtils.isEmpty(adUnitId) || context == null || !AppConfig.adsEnabled) {
            LogUtils.log("preLoadInterstitialAd: " + adUnitId);
            if (callback != null) {
                callback.onAdFailed("context or admob_ad_unit_id is null");
            }
            return;
        }
        // Returns without notifying the callback, so a caller that arrives during a reload gets no
        // event from this call.
        if (isInterstitialLoading(adUnitId)) {
            return;
        }
        if (isInterstitialReady(adUnitId) && callback != null) {
            callback.onAdLoaded(interstitialAds.get(adUnitId));
            return;
        }
        // Each fresh ad is built on the application context and gets its own listener, which keeps
        // this call's callback and needLoadMore flag.
        final InterstitialAd ad = new InterstitialAd(context.getApplicationContext());
        ad.setAdUnitId(adUnitId);
        AdMobListener listener = new AdMobListener(id) {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                if (callback != null) {
                    callback.onAdFailed("errorCode: " + errorCode);
                }
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // Runs on every successful load, including reloads from reloadInterstitialAd,
                // which put the same object back under the same key.
                if (interstitialAds != null) {
                    interstitialAds.put(adUnitId, ad);
                }
                if (callback != null) {
                    callback.onAdLoaded(ad);
                }
            }

            @Override
            public void onAdClosed() {
                // The callback hears about the close first, and only then is a new request
                // started.
                super.onAdClosed();
                if (callback != null) {
                    callback.onAdClosed();
                }
                // reloadInterstitialAd reloads the same InterstitialAd object, which still carries
                // this listener. A successful reload therefore calls onAdLoaded on this callback
                // again, and the next close can reload again.
                if (needLoadMore) {
                    reloadInterstitialAd(adUnitId);
                }
            }
        };
        ad.setAdListener(listener);
        // onLoadStarted fires right after the request is sent, before any load result reaches the
        // listener.
        if (!ad.isLoading() && !ad.isLoaded()) {
            ad.loadAd(new AdRequest.Builder().build());
            if (callback != null) {
                callback.onLoadStarted();
            }
            Log.d("mInterstitialAd", "mInterstitialAd init");
        } else {
            if (callback != null) {
                callback.onAdFailed("InterstitialAd is not init");
            }
        }
    }

    /**
     * Returns false for an empty id, for disabled ads, or when no cached ad for the unit is
     * loaded; true means show was called.
     */
    public boolean showInterstitialAd(String adUnitId) {
        if (!TextUtils.isEmpty(adUnitId) && AppConfig.adsEnabled && isInterstitialReady(adUnitId)) {
            interstitialAds.get(adUnitId).show();
            return true;
        }
        return false;
    }

    /**
     * Unlike getNativeAd and showInterstitialAd, this check ignores AppConfig.adsEnabled.
     */
    public boolean isInterstitialReady(String adUnitId) {
        if (TextUtils.isEmpty(adUnitId) || !interstitialAds.containsKey(adUnitId) || interstitialAds.get(adUnitId) == null) {
            return false;
        }

        return interstitialAds.get(adUnitId).isLoaded();
    }

    /**
     * Can be true only for an ad already in the map, that is, one being reloaded after an earlier
     * successful load.
     */
    private boolean isInterstitialLoading(String adUnitId) {
        return !TextUtils.isEmpty(adUnitId) && interstitialAds.containsKey(adUnitId) && interstitialAds.get(adUnitId) != null && interstitialAds.get(adUnitId).isLoading();
    }

    /**
     * Static because the close listener in loadInterstitialAd calls it. A new request is sent only
     * for a cached ad that is neither loaded nor loading; an unknown id or an ad in any other
     * state just logs a failure. The reused object still carries its original listener, so results
     * reach that load's callback.
     */
    public static void reloadInterstitialAd(String adUnitId) {
        if (interstitialAds != null && interstitialAds.containsKey(adUnitId) && interstitialAds.get(adUnitId) != null
                && !interstitialAds.get(adUnitId).isLoaded() && !interstitialAds.get(adUnitId).isLoading()) {
            interstitialAds.get(adUnitId).loadAd(new AdRequest.Builder().build());
            LogUtils.log("request succcess");
        } else {
            LogUtils.log("request failed");
        }
    }

    /**
     * Anything not an app-install ad is cast to NativeContentAd, and loadNativeAd stores only
     * these two types. Removing the entry makes getNativeAd return null for the unit.
     */
    public void destroyNativeAd(String adUnitId) {
        if (!TextUtils.isEmpty(adUnitId) && nativeAds != null && nativeAds.containsKey(adUnitId) && nativeAds.get(adUnitId) != null) {
            NativeAd ad = nativeAds.get(adUnitId);
            if (ad instanceof NativeAppInstallAd) {
                ((NativeAppInstallAd) ad).destroy();
            } else {
                ((NativeContentAd) ad).destroy();
            }
            nativeAds.remove(adUnitId);
        }
    }

    /**
     * Inflates the layout that matches the ad's type, fills headline, icon or logo, call to
     * action, body and first image, then registers those views and the ad. Returns null when the
     * object is neither native type or when any step throws, for example a layout without one of
     * the expected ids.
     */
    public View createNativeAdView(Context context, Object objNativeAd) {
        NativeAdView nativeAdView = null;
        try {
            if (objNativeAd instanceof NativeAppInstallAd) {
                NativeAppInstallAdView adView = (NativeAppInstallAdView) LayoutInflater.from(context)
                        .inflate(R.layout.splash_ad_admob_app_install_ad_view, null, false);
                nativeAdView = adView;
                TextView headlineView = adView.findViewById(R.id.nativeAdTitle);
                headlineView.setText(((NativeAppInstallAd) objNativeAd).getHeadline());
                ImageView iconView = adView.findViewById(R.id.nativeAdIcon);
                NativeAd.Image iconImage = ((NativeAppInstallAd) objNativeAd).getIcon();
                if (iconImage != null && iconView != null) {
                    iconView.setImageDrawable(iconImage.getDrawable());
                }

                TextView callToActionView = adView.findViewById(R.id.nativeAdCallToAction);
                callToActionView.setText(((NativeAppInstallAd) objNativeAd).getCallToAction());

                TextView bodyView = adView.findViewById(R.id.nativeAdBody);
                bodyView.setText(((NativeAppInstallAd) objNativeAd).getBody());

                ImageView imageView = adView.findViewById(R.id.nativeAdImg);
                if (((NativeAppInstallAd) objNativeAd).getImages() != null && !((NativeAppInstallAd) objNativeAd).getImages().isEmpty() && imageView != null) {
                    imageView.setImageDrawable(((NativeAppInstallAd) objNativeAd).getImages().get(0).getDrawable());
                }
                ViewHelper.setViewState(callToActionView, true);
                adView.setHeadlineView(headlineView);
                adView.setIconView(iconView);
                adView.setImageView(imageView);
                adView.setCallToActionView(callToActionView);
                adView.setBodyView(bodyView);

                MediaView mediaView = (MediaView) nativeAdView.findViewById(R.id.nativeAdMedia);
                // With video content, the media view is shown and registered and the static image
                // is hidden; otherwise the image stays visible and no media view is registered.
                if (mediaView != null && ((NativeAppInstallAd) objNativeAd).getVideoController().hasVideoContent()) {
                    mediaView.setVisibility(View.VISIBLE);
                    imageView.setVisibility(View.GONE);
                    adView.setMediaView(mediaView);
                } else {
                    imageView.setVisibility(View.VISIBLE);
                }
                // The ad is attached last, after every asset view has been registered on the ad
                // view.
                adView.setNativeAd((NativeAppInstallAd) objNativeAd);
            } else if (objNativeAd instanceof NativeContentAd) {
                NativeContentAdView adView = (NativeContentAdView) LayoutInflater.from(context)
                        .inflate(R.layout.splash_ad_admob_app_content_ad_view, null, false);
                nativeAdView = adView;

                TextView headlineView = adView.findViewById(R.id.nativeAdTitle);
                headlineView.setText(((NativeContentAd) objNativeAd).getHeadline());

                ImageView iconView = adView.findViewById(R.id.nativeAdIcon);
                // Content ads expose a logo instead of an app icon, so the logo fills the icon
                // view and is registered through setLogoView.
                NativeAd.Image iconImage = ((NativeContentAd) objNativeAd).getLogo();
                if (iconImage != null && iconView != null) {
                    iconView.setImageDrawable(iconImage.getDrawable());
                }

                TextView callToActionView = adView.findViewById(R.id.nativeAdCallToAction);
                callToActionView.setText(((NativeContentAd) objNativeAd).getCallToAction());

                TextView bodyView = adView.findViewById(R.id.nativeAdBody);
                bodyView.setText(((NativeContentAd) objNativeAd).getBody());

                ImageView imageView = adView.findViewById(R.id.nativeAdImg);
                if (((NativeContentAd) objNativeAd).getImages() != null && !((NativeContentAd) objNativeAd).getImages().isEmpty() && imageView != null) {
                    imageView.setImageDrawable(((NativeContentAd) objNativeAd).getImages().get(0).getDrawable());
                }
                ViewHelper.setViewState(callToActionView, true);
                adView.setHeadlineView(headlineView);
                adView.setLogoView(iconView);
                adView.setImageView(imageView);
                adView.setCallToActionView(callToActionView);
                adView.setBodyView(bodyView);

                MediaView mediaView = (MediaView) nativeAdView.findViewById(R.id.nativeAdMedia);
                if (mediaView != null && ((NativeContentAd) objNativeAd).getVideoController().hasVideoContent()) {
                    mediaView.setVisibility(View.VISIBLE);
                    imageView.setVisibility(View.GONE);
                    adView.setMediaView(mediaView);
                } else {
                    imageView.setVisibility(View.VISIBLE);
                }
                adView.setNativeAd((NativeContentAd) objNativeAd);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A view that was partly built before the exception is dropped, and the caller gets
            // null.
            nativeAdView = null;
        }
        return nativeAdView;
    }
}
