// Stand-in for the ad SDK: an interstitial loads by the rule in StandInAds; show() reports it
// opened, and then, later on the main looper, closed, since the stand-in draws no ad of its own.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private String adUnitId;
    private AdListener listener;
    private boolean loading;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void loadAd(AdRequest request) {
        loading = true;
        StandInAds.later(new Runnable() {
            @Override
            public void run() {
                loading = false;
                // A null id fails here through the listener, unlike the ad SDK, which throws
                // IllegalStateException from loadAd.
                loaded = StandInAds.isWellFormed(adUnitId);
                if (listener == null) {
                    return;
                }
                if (loaded) {
                    listener.onAdLoaded();
                } else {
                    listener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
                }
            }
        });
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        if (listener != null) {
            listener.onAdOpened();
            listener.onAdImpression();
            final AdListener shown = listener;
            StandInAds.later(new Runnable() {
                @Override
                public void run() {
                    shown.onAdClosed();
                }
            });
        }
    }
}
