/*
 * Gson-filled holder of one bid-won ad's texts, image links and click link; the click tracking
 * link has no getter and leaves only through reportClick, which hands this ad to BidderAdManager.
 */
package com.bralerix.plugin.ads.bidder;

import com.bralerix.plugin.ads.BidderAdManager;

/**
 * One ad won from the bidding service.
 */
public class AdData {
    private String title;
    private String body;
    private String callToAction;
    private String imageUrl;
    private String iconUrl;
    private String clickUrl;
    /**
     * Read only by reportClick.
     */
    private String clickTrackUrl;

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }

    public String getCallToAction() {
        return callToAction;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public void reportClick() {
        BidderAdManager.getInstance().reportClick(this, clickTrackUrl);
    }
}
