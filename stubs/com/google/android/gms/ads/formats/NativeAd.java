// Stand-in for the ad SDK: a plain native ad whose texts are made from the ad unit id it was
// requested for; its images are solid colour drawables, and their URIs point at a PNG file of the
// same colour in the app's cache.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.VideoController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.List;

public abstract class NativeAd {
    final Context context;
    private final String adUnitId;
    private final AdListener listener;
    private boolean destroyed;

    NativeAd(Context context, String adUnitId, AdListener listener) {
        this.context = context;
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
        return Collections.singletonList(new Image(context, Color.rgb(0x90, 0xCA, 0xF9)));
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
        private final Context context;
        private final int color;

        Image(Context context, int color) {
            this.context = context;
            this.color = color;
        }

        public Drawable getDrawable() {
            return new ColorDrawable(color);
        }

        /**
         * Unlike the real SDK, whose URI names the served image, this writes a 48 by 48 PNG of the
         * colour into the cache directory on first use and returns its file URI, or null if
         * writing fails.
         */
        public Uri getUri() {
            File file = new File(context.getCacheDir(), "ad_image_" + Integer.toHexString(color) + ".png");
            if (!file.exists()) {
                Bitmap bitmap = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
                bitmap.eraseColor(color);
                try (FileOutputStream out = new FileOutputStream(file)) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                } catch (IOException e) {
                    return null;
                }
            }
            return Uri.fromFile(file);
        }
    }
}
