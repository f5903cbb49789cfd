// Stand-in for the ad SDK: a plain native ad whose texts are made from the ad unit id it was
// requested for; its images are solid colour drawables.
package com.google.android.gms.ads.formats;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.VideoController;

import java.util.Collections;
import java.util.List;

public abstract class NativeAd {
    private final String adUnitId;
    private final AdListener listener;
    private boolean destroyed;

    NativeAd(String adUnitId, AdListener listener) {
        this.adUnitId = adUnitId;
        this.listener = listener;
    }

    public CharSequence getHeadline() {
        return destroyed ? null : "Ad " + adUnitId.substring(adUnitId.indexOf('/') + 1);
    }

    public CharSequence getBody() {
        return "Sample ad for unit " + adUnitId;
    }

    public List<Image> getImages() {
        return Collections.singletonList(new Image(Color.rgb(0x90, 0xCA, 0xF9)));
    }

    public VideoController getVideoController() {
        return new VideoController();
    }

    public void destroy() {
        destroyed = true;
    }

    void recordImpression() {
        if (listener != null) {
            listener.onAdImpression();
        }
    }

    void recordClick() {
        if (listener != null) {
            listener.onAdClicked();
            listener.onAdLeftApplication();
        }
    }

    public static class Image {
        private final int color;

        Image(int color) {
            this.color = color;
        }

        public Drawable getDrawable() {
            return new ColorDrawable(color);
        }

        public Uri getUri() {
            return null;
        }
    }
}
