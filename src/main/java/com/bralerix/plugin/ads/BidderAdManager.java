/*
 * Keeps at most one bid-won ad. load asks the bidding service and parses the winning JSON into
 * AdData, replacing any earlier ad. A click report on the held ad clears it, so getLoadedAd
 * returns null until the next bid arrives.
 */
package com.bralerix.plugin.ads;

import com.adbidding.BidderService;
import com.bralerix.plugin.ads.bidder.AdData;
import com.bralerix.plugin.manager.GsonManager;
import com.common.utils.LogUtils;

/**
 * Holds the ad won from the bidding service, which BidderAdActivity shows.
 */
public class BidderAdManager {
    private static final BidderAdManager INSTANCE = new BidderAdManager();
    private AdData loadedAd;

    public static BidderAdManager getInstance() {
        return INSTANCE;
    }

    public void load(String placement) {
        BidderService.requestBid(placement, new BidderService.BidCallback() {
            @Override
            public void onBid(String adJson) {
                loadedAd = GsonManager.getInstance().getGson().fromJson(adJson, AdData.class);
            }
        });
    }

    public AdData getLoadedAd() {
        return loadedAd;
    }

    public void reportClick(AdData ad, String clickTrackUrl) {
        LogUtils.log("bidder ad click: " + ad.getTitle() + " " + clickTrackUrl);
        // Clears only when the clicked ad is still the held one, so a click on an older ad leaves
        // a newer bid in place.
        if (ad == loadedAd) {
            loadedAd = null;
        }
    }
}
