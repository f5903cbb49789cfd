/*
 * Loads one native AdMob ad at a time into a lazily created shared instance and opens full-screen
 * ad activities once an ad is held. loadBannerAd reads a unit id from config: when it is empty it
 * hands off to AdConfigManager for the splash placement, otherwise it calls loadAd. loadAd
 * requests through buildAdLoader, keeps each delivered ad in the nativeAd field and notifies the
 * AdLoadListener; on a failed load it makes one more request with the splash placement's unit, and
 * onAdFailed fires only when that request fails as well. wrapNativeAdView binds a held ad into a
 * caller's layout, and showInterstitial and showBrandInterstitial start their activities only
 * while getNativeAd returns an ad.
 */
package com.bralerix.plugin.ads;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.utils.ConfigUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.ikeyboard.theme.cartoon.yellow.me.R;
import com.bralerix.plugin.activity.AdmobBrandInterstitialAcitivity;
import com.bralerix.plugin.activity.AdmobInterstitialActivity;
import com.bralerix.plugin.manager.AdConfigManager;
import com.bralerix.plugin.manager.App;

public class NativeAdLoader {
    /**
     * Created on the first getInstance call and reused after that.
     */
    private static NativeAdLoader instance;

    /**
     * A null callback is replaced with a fresh AdLoadListener, because loadAd calls the callback
     * without a null check.
     */
    public static void loadBannerAd(AdLoadListener callback) {
        if (callback == null) {
            callback = new AdLoadListener();
        }
        // An empty or missing config value sends the request down the AdConfigManager splash path
        // instead of loadAd.
        String adUnit = getConfigValue("banner_ad_unit_id");
        if (TextUtils.isEmpty(adUnit)) {
            AdConfigManager.getInstance().showAd(AdConstants.AdPlacement.Ins_splash.ordinal(), callback);
        } else {
            getInstance().loadAd(App.getAppContext(), adUnit, callback);
        }
    }

    /**
     * Keeps the builder from the latest loadAd call, whose request buildAdLoader has already sent;
     * the fallback request's builder is not stored.
     */
    private AdLoader.Builder loader;


    /**
     * Returns null for an empty key; otherwise the value comes from ConfigUtils using the
     * application context.
     */
    public static String getConfigValue(String key) {
        return TextUtils.isEmpty(key) ? null : ConfigUtils.getString(App.getAppContext(), key);
    }

    /**
     * Holds the last ad delivered by any request, primary or fallback; each delivery overwrites
     * it, and nothing in this class clears it.
     */
    private NativeAd nativeAd;

    /**
     * An empty unit id returns without notifying the callback. The callback must not be null,
     * because every listener below and the final setLoading call use it directly.
     */
    public void loadAd(final Context context, String adUnit, final AdLoadListener callback) {
        if (TextUtils.isEmpty(adUnit)) {
            return;
        }
        loader = buildAdLoader(context, adUnit, new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
            @Override
            public void onAppInstallAdLoaded(NativeAppInstallAd nativeAppInstallAd) {
                // nativeAd is assigned first, so a listener that reads getNativeAd inside
                // onAdLoaded sees this ad.
                nativeAd = nativeAppInstallAd;
                callback.onAdLoaded();
            }

        }, new NativeContentAd.OnContentAdLoadedListener() {
            @Override
            public void onContentAdLoaded(NativeContentAd nativeContentAd) {
                nativeAd = nativeContentAd;
                callback.onAdLoaded();
            }
        }, new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                callback.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                // Fall back to the splash ad unit
                String adUnit = AdConfigManager.getInstance().getAdUnitId(AdConstants.AdPlacement.Ins_splash.ordinal());
                buildAdLoader(context, adUnit, new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                    @Override
                    public void onAppInstallAdLoaded(NativeAppInstallAd nativeAppInstallAd) {
                        nativeAd = nativeAppInstallAd;
                        callback.onAdLoaded();
                    }

                }, new NativeContentAd.OnContentAdLoadedListener() {
                    @Override
                    public void onContentAdLoaded(NativeContentAd nativeContentAd) {
                        nativeAd = nativeContentAd;
                        callback.onAdLoaded();
                    }
                }, new AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        callback.onAdClosed();
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        super.onAdFailedToLoad(errorCode);
                        // This is the only place onAdFailed is called, so a failure is reported
                        // only after both the primary and the fallback unit have failed.
                        callback.onAdFailed();
                    }

                    @Override
                    public void onAdLeftApplication() {
                        super.onAdLeftApplication();
                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                    }

                    @Override
                    public void onAdOpened() {
                        super.onAdOpened();
                        callback.onAdOpened();
                    }
                });
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                callback.onAdOpened();
            }
        });
        // Set after buildAdLoader has already sent the request.
        callback.setLoading(true);
    }

    public static NativeAdLoader getInstance() {
        if (instance == null) {
            instance = new NativeAdLoader();
        }
        return instance;
    }

    public NativeAd getNativeAd() {
        return nativeAd;
    }

    /**
     * Uses the default choices placement of 3 and otherwise behaves like the full overload.
     */
    public static AdLoader.Builder buildAdLoader(Context context, String adUnitId, NativeAppInstallAd.OnAppInstallAdLoadedListener onAppInstallAdLoadedListener,
                                                 NativeContentAd.OnContentAdLoadedListener onContentAdLoadedListener, AdListener listener) {
        return buildAdLoader(context, adUnitId, onAppInstallAdLoadedListener, onContentAdLoadedListener, listener, 3);
    }

    /**
     * Builds the loader and sends its request at once, then returns the builder rather than the
     * loader. A placement outside 0..3 becomes 3: -1 gives 3, and 2 stays 2.
     */
    public static AdLoader.Builder buildAdLoader(Context context, String adUnitId, NativeAppInstallAd.OnAppInstallAdLoadedListener onAppInstallAdLoadedListener,
                                                 NativeContentAd.OnContentAdLoadedListener onContentAdLoadedListener, AdListener listener, int adChoicesPlacement) {
        if (adChoicesPlacement < 0 || adChoicesPlacement > 3) {
            adChoicesPlacement = 3;
        }
        AdLoader.Builder builder = new AdLoader.Builder(context, adUnitId);
        if (builder != null) {
            AdLoader adLoader = builder.forAppInstallAd(onAppInstallAdLoadedListener)
                    .forContentAd(onContentAdLoadedListener).withAdListener(listener)
                    .withNativeAdOptions(new NativeAdOptions.Builder()
                            // Methods in the NativeAdOptions.Builder class can be
                            // used here to specify individual options settings.
                            .setRequestMultipleImages(false)
                            .setVideoOptions(new VideoOptions.Builder().setStartMuted(true).build())
                            .setAdChoicesPlacement(adChoicesPlacement)
                            .build()).build();
            // The request is already running when the caller gets the builder back, so calling
            // build and load on it again sends another request.
            adLoader.loadAd(new AdRequest.Builder().build());
        }
        return builder;
    }

    /**
     * Wraps the caller's layout in a new ad view of the matching type, sized to match its parent,
     * and binds the ad's assets to views found in that layout. The layout must not already have a
     * parent, because addView throws in that case; any exception, and any object that is neither
     * native ad type, gives null.
     */
    public static View wrapNativeAdView(final Context context, final Object ad, View adLayout) {
        try {
            adLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            if (ad instanceof NativeAppInstallAd) {
                final NativeAppInstallAdView adView = new NativeAppInstallAdView(context);
                adView.addView(adLayout);

                TextView headlineView = adLayout.findViewById(R.id.nativeAdTitle);
                headlineView.setText(((NativeAppInstallAd) ad).getHeadline());
                ImageView iconView = adLayout.findViewById(R.id.nativeAdIcon);
                NativeAd.Image iconImage = ((NativeAppInstallAd) ad).getIcon();
                if (iconImage != null && iconView != null) {
                    iconView.setImageDrawable(iconImage.getDrawable());
                }

                TextView callToActionView = adLayout.findViewById(R.id.nativeAdCallToAction);
                callToActionView.setText(((NativeAppInstallAd) ad).getCallToAction());

                TextView bodyView = adLayout.findViewById(R.id.nativeAdBody);
                bodyView.setText(((NativeAppInstallAd) ad).getBody());

                ImageView imageView = adLayout.findViewById(R.id.nativeAdImg);
                if (((NativeAppInstallAd) ad).getImages() != null && !((NativeAppInstallAd) ad).getImages().isEmpty() && imageView != null) {
                    imageView.setImageDrawable(((NativeAppInstallAd) ad).getImages().get(0).getDrawable());
                }
                adView.setHeadlineView(headlineView);
                adView.setIconView(iconView);
                adView.setImageView(imageView);
                adView.setCallToActionView(callToActionView);
                adView.setBodyView(bodyView);

                // Only the app-install branch registers a media view; the content branch never
                // does.
                MediaView mediaView = (MediaView) adLayout.findViewById(R.id.nativeAdMedia);
                if (mediaView != null && ((NativeAppInstallAd) ad).getVideoController().hasVideoContent()) {
                    adView.setMediaView(mediaView);
                }
                // post defers the setNativeAd call to a later pass of the UI message queue, so the
                // caller can add the returned view to a window before the ad is attached.
                adView.post(new Runnable() {
                    @Override
                    public void run() {
                        adView.setNativeAd((NativeAppInstallAd) ad);
                    }
                });
                return adView;
            } else if (ad instanceof NativeContentAd) {
                final NativeContentAdView adView = new NativeContentAdView(context);
                adView.addView(adLayout);

                TextView headlineView = adLayout.findViewById(R.id.nativeAdTitle);
                headlineView.setText(((NativeContentAd) ad).getHeadline());

                ImageView iconView = adLayout.findViewById(R.id.nativeAdIcon);
                // Content ads have a logo instead of an app icon, so the logo fills the icon view
                // and is registered as the logo view.
                NativeAd.Image iconImage = ((NativeContentAd) ad).getLogo();
                if (iconImage != null && iconView != null) {
                    iconView.setImageDrawable(iconImage.getDrawable());
                }

                TextView callToActionView = adLayout.findViewById(R.id.nativeAdCallToAction);
                callToActionView.setText(((NativeContentAd) ad).getCallToAction());

                TextView bodyView = adLayout.findViewById(R.id.nativeAdBody);
                bodyView.setText(((NativeContentAd) ad).getBody());

                ImageView imageView = adLayout.findViewById(R.id.nativeAdImg);
                if (((NativeContentAd) ad).getImages() != null && !((NativeContentAd) ad).getImages().isEmpty() && imageView != null) {
                    imageView.setImageDrawable(((NativeContentAd) ad).getImages().get(0).getDrawable());
                }
                adView.setHeadlineView(headlineView);
                adView.setLogoView(iconView);
                adView.setImageView(imageView);
                adView.setCallToActionView(callToActionView);
                adView.setBodyView(bodyView);

                adView.post(new Runnable() {
                    @Override
                    public void run() {
                        adView.setNativeAd((NativeContentAd) ad);
                    }
                });
                return adView;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Checks only that some ad has been delivered, not which unit it came from.
     * FLAG_ACTIVITY_NEW_TASK lets the activity start from a context that is not an activity.
     */
    public static boolean showInterstitial(Context context) {
        if (getInstance().getNativeAd() != null) {
            Intent intent = new Intent(context, AdmobInterstitialActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        }
        return false;
    }

    /**
     * Same check and flag as showInterstitial, but starts the brand activity.
     */
    public static boolean showBrandInterstitial(Context context) {
        if (getInstance().getNativeAd() != null) {
            Intent intent = new Intent(context, AdmobBrandInterstitialAcitivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        }
        return false;
    }
}
