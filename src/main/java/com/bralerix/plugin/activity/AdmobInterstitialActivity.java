/*
 * Shows one native ad in a full-screen activity. It takes the ad by placement or from the shared
 * loader and wraps it into the native-ad layout, closing at once if no view comes back. Every way
 * out goes through finish, which sets RESULT_OK, so a caller started for result sees the same code
 * whether or not an ad was shown.
 */
package com.bralerix.plugin.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.bralerix.plugin.ads.NativeAdLoader;
import com.bralerix.plugin.manager.AdManager;
import com.ikeyboard.theme.cartoon.yellow.me.R;

/**
 * Shows a native ad full screen: the placement's ad when EXTRA_PLACEMENT is given, else
 * NativeAdLoader's ad. Closing returns RESULT_OK to the caller.
 */
public class AdmobInterstitialActivity extends BaseActivity {
    public static final String EXTRA_PLACEMENT = "placement";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // -1 marks a missing extra; any placement ordinal from 0 up selects AdManager's ad for
        // that placement.
        int placement = getIntent().getIntExtra(EXTRA_PLACEMENT, -1);
        Object ad = placement >= 0 ? AdManager.getInstance().getNativeAd(placement)
                : NativeAdLoader.getInstance().getNativeAd();
        setContentView(R.layout.activity_admob_interstitial);
        ViewGroup container = (ViewGroup) findViewById(R.id.ad_container);
        container.setBackgroundColor(getResources().getColor(getBackgroundColorId()));
        View content = getLayoutInflater().inflate(R.layout.activity_bidder_native_ad, container, false);
        View adView = NativeAdLoader.wrapNativeAdView(this, ad, content);
        // The screen closes before it is ever seen, still reporting RESULT_OK through finish.
        if (adView == null) {
            finish();
            return;
        }
        container.addView(adView);
        content.findViewById(R.id.nativeAdCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Subclasses override this to change only the background colour.
     */
    protected int getBackgroundColorId() {
        return R.color.screen_background;
    }

    @Override
    public void finish() {
        setResult(Activity.RESULT_OK);
        super.finish();
    }
}
