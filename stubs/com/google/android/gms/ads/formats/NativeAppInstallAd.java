// Stand-in for the ad SDK: an app-install ad (see NativeAd).
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.graphics.Color;

import com.google.android.gms.ads.AdListener;

public class NativeAppInstallAd extends NativeAd {
    public NativeAppInstallAd(Context context, String adUnitId, AdListener listener) {
        super(context, adUnitId, listener);
    }

    public CharSequence getCallToAction() {
        return "Install";
    }

    public Image getIcon() {
        return new Image(context, Color.rgb(0x43, 0xA0, 0x47));
    }

    public interface OnAppInstallAdLoadedListener {
        void onAppInstallAdLoaded(NativeAppInstallAd ad);
    }
}
