package com.bralerix.plugin.manager;

import com.bralerix.plugin.ads.AdConstants;
import com.bralerix.plugin.ads.AdLoadListener;
import com.bralerix.plugin.ads.NativeAdLoader;
import com.common.utils.ConfigUtils;

import java.util.Locale;

/**
 * Maps an ad placement to its ad unit id through the config key "ad_unit_" + placement name.
 */
public class AdConfigManager {
    private static final AdConfigManager INSTANCE = new AdConfigManager();

    public static AdConfigManager getInstance() {
        return INSTANCE;
    }

    public String getAdUnitId(int placement) {
        // placement must be a valid ordinal, or values()[placement] throws. Locale.US keeps the
        // key the same on every device; Ins_splash reads "ad_unit_ins_splash".
        String name = AdConstants.AdPlacement.values()[placement].name().toLowerCase(Locale.US);
        return ConfigUtils.getString(App.getAppContext(), "ad_unit_" + name);
    }

    /**
     * Loads the placement's native ad through NativeAdLoader, reporting to the listener.
     */
    public void showAd(int placement, AdLoadListener listener) {
        NativeAdLoader.getInstance().loadAd(App.getAppContext(), getAdUnitId(placement), listener);
    }
}
