// Stand-in for the cross-promotion push SDK: the content of one push message, as its JSON
// carries it.
package com.smartcross.app.model;

public class PushMsgContentSmartCrossList {
    private int smart_cross_id;
    private String title;
    private String impression_url;
    private String link;

    public int getSmart_cross_id() {
        return smart_cross_id;
    }

    public String getTitle() {
        return title;
    }

    public String getImpression_url() {
        return impression_url;
    }

    public String getLink() {
        return link;
    }
}
