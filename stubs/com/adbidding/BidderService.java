// Stand-in for the ad bidding service (an ad service, not rebuilt): answers a bid request later on
// the main looper with one plain ad, as the JSON the service would send, made from the request.
package com.adbidding;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonObject;

public class BidderService {
    public interface BidCallback {
        void onBid(String adJson);
    }

    public static void requestBid(final String placement, final BidCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                JsonObject ad = new JsonObject();
                ad.addProperty("title", "Bid " + placement);
                ad.addProperty("body", "Sample ad won for " + placement);
                ad.addProperty("callToAction", "Open");
                ad.addProperty("imageUrl", "");
                ad.addProperty("iconUrl", "");
                ad.addProperty("clickUrl", "https://example.com/ad/" + placement);
                ad.addProperty("clickTrackUrl", "https://example.com/click/" + placement);
                callback.onBid(ad.toString());
            }
        });
    }
}
