package com.bralerix.plugin.ads;

import com.common.utils.LogUtils;
import com.google.android.gms.ads.AdListener;

/**
 * Logs each ad event with the id of the slot that asked for the ad.
 */
public class AdMobListener extends AdListener {
    /**
     * Only a log tag. This listener logs events and does not change how the ad is handled.
     */
    private final String id;

    public AdMobListener(String id) {
        this.id = id;
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        LogUtils.log(id + " failed to load: " + errorCode);
    }

    @Override
    public void onAdLoaded() {
        LogUtils.log(id + " loaded");
    }

    @Override
    public void onAdImpression() {
        LogUtils.log(id + " impression");
    }

    @Override
    public void onAdClosed() {
        LogUtils.log(id + " closed");
    }
}
