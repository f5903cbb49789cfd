package com.bralerix.plugin.ads;

/**
 * Events of one placement load through manager.AdManager. Callers override the ones they need.
 */
public abstract class AdCallback {
    /**
     * Every method is an empty default, so events a caller does not override are dropped.
     */
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad() {
    }

    public void onAdOpened() {
    }

    public void onAdClicked() {
    }

    public void onAdClosed() {
    }

    public void onAdError(boolean noFill) {
    }

    public void onVisibilityChanged(boolean isVisible) {
    }

    public void onAdDismissed() {
    }

    public void onAdResult(boolean result) {
    }

    public void onAdFinished() {
    }

    public void onCompleted() {
    }
}
