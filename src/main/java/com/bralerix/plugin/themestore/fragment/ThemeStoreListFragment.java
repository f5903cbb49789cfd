/*
 * Extends the theme store fragment: after the base setupViews it asks AdManager to load the
 * SPLASH_AD placement. It then passes the result, loaded or failed, to the listener set through
 * setListener, together with that placement's ordinal.
 */
package com.bralerix.plugin.themestore.fragment;

import android.os.Bundle;

import com.bralerix.plugin.ads.AdCallback;
import com.bralerix.plugin.ads.AdConstants;
import com.bralerix.plugin.manager.AdManager;

/**
 * The store's theme list on the store splash; it also loads the store's splash ad and tells the
 * listener whether one loaded.
 */
public class ThemeStoreListFragment extends ThemeStoreFragment {
    private static final int SPLASH_AD = AdConstants.AdPlacement.Native_Store_Splash.ordinal();

    public interface ThemeStoreListener {
        void onSplashAdResult(boolean adResult, int adId);
    }

    private ThemeStoreListener listener;

    public static ThemeStoreListFragment newInstance() {
        return new ThemeStoreListFragment();
    }

    public void setListener(ThemeStoreListener listener) {
        this.listener = listener;
    }

    @Override
    protected void setupViews(Bundle savedInstanceState) {
        super.setupViews(savedInstanceState);
        // Runs after the base views are set up; a new load starts each time setupViews runs.
        AdManager.getInstance().loadAd(getContext(), SPLASH_AD, new AdCallback() {
            @Override
            public void onAdLoaded() {
                report(true);
            }

            @Override
            public void onAdFailedToLoad() {
                report(false);
            }
        });
    }

    private void report(boolean loaded) {
        // The ad may answer after the fragment has left its activity or before a listener is set;
        // in either case the result is dropped.
        if (listener != null && isAdded()) {
            listener.onSplashAdResult(loaded, SPLASH_AD);
        }
    }
}
