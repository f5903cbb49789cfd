package com.bralerix.plugin.ads.guide;

import android.content.Context;

import com.bralerix.plugin.ads.BidderAdManager;

/**
 * Started last by App: asks the bidding service for the guide's full-screen ad.
 */
public class NativeGuideManager {
    private static final NativeGuideManager INSTANCE = new NativeGuideManager();

    public static NativeGuideManager getInstance() {
        return INSTANCE;
    }

    /**
     * The context is unused. The bid is requested under the placement name "native_guide".
     */
    public void init(Context context) {
        BidderAdManager.getInstance().load("native_guide");
    }
}
