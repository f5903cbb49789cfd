// Stand-in for the ad SDK (not served by any registry). Its one rule: a request whose ad unit id
// has the form "ca-app-pub-<digits>/<digits>" is answered later on the main looper with a plain ad
// made from that id; any other id is malformed and answered with ERROR_CODE_INVALID_REQUEST.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

class StandInAds {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    static boolean isWellFormed(String adUnitId) {
        return adUnitId != null && adUnitId.matches("ca-app-pub-\\d+/\\d+");
    }

    static void later(Runnable runnable) {
        MAIN.post(runnable);
    }
}
