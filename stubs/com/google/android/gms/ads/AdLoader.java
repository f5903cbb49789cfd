// Stand-in for the ad SDK: loads one native ad by the rule in StandInAds. An install-ad listener
// gets an install ad; a loader with only a content listener gets a content ad.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;

public class AdLoader {
    private final Builder builder;

    private AdLoader(Builder builder) {
        this.builder = builder;
    }

    /**
     * Unlike the real SDK, the request is ignored and nothing is fetched; the result is posted to
     * the main looper, and when both format listeners are set an install ad always wins.
     */
    public void loadAd(AdRequest request) {
        final Builder b = builder;
        StandInAds.later(new Runnable() {
            @Override
            public void run() {
                if (!StandInAds.isWellFormed(b.adUnitId)) {
                    if (b.listener != null) {
                        b.listener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
                    }
                    return;
                }
                if (b.installListener != null) {
                    b.installListener.onAppInstallAdLoaded(new NativeAppInstallAd(b.context, b.adUnitId, b.listener));
                } else if (b.contentListener != null) {
                    b.contentListener.onContentAdLoaded(new NativeContentAd(b.context, b.adUnitId, b.listener));
                }
                if (b.listener != null) {
                    b.listener.onAdLoaded();
                }
            }
        });
    }

    public static class Builder {
        private final Context context;
        private final String adUnitId;
        private NativeAppInstallAd.OnAppInstallAdLoadedListener installListener;
        private NativeContentAd.OnContentAdLoadedListener contentListener;
        private AdListener listener;

        public Builder(Context context, String adUnitId) {
            this.context = context.getApplicationContext();
            this.adUnitId = adUnitId;
        }

        public Builder forAppInstallAd(NativeAppInstallAd.OnAppInstallAdLoadedListener listener) {
            installListener = listener;
            return this;
        }

        public Builder forContentAd(NativeContentAd.OnContentAdLoadedListener listener) {
            contentListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * The options are dropped here, unlike the real builder, which applies them.
         */
        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
