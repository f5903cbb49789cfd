// Stand-in for the ad SDK: a content ad (see NativeAd).
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.graphics.Color;

import com.google.android.gms.ads.AdListener;

public class NativeContentAd extends NativeAd {
    public NativeContentAd(Context context, String adUnitId, AdListener listener) {
        super(context, adUnitId, listener);
    }

    public CharSequence getCallToAction() {
        return "Open";
    }

    public Image getLogo() {
        return new Image(context, Color.rgb(0xFB, 0x8C, 0x00));
    }

    public interface OnContentAdLoadedListener {
        void onContentAdLoaded(NativeContentAd ad);
    }
}
