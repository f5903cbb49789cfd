package com.bralerix.plugin.ads;

/**
 * Listener of NativeAdLoader's loads; the default does nothing but track the loading state.
 */
public class AdLoadListener {
    /**
     * Only setLoading sets this. Overrides of onAdLoaded or onAdFailed must call super, or
     * isLoading() stays true.
     */
    private boolean loading;

    public void onAdLoaded() {
        loading = false;
    }

    public void onAdFailed() {
        loading = false;
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public boolean isLoading() {
        return loading;
    }
}
