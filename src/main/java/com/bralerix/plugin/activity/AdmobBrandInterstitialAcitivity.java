package com.bralerix.plugin.activity;

import com.ikeyboard.theme.cartoon.yellow.me.R;

/**
 * The same full-screen native ad on the brand colour.
 */
public class AdmobBrandInterstitialAcitivity extends AdmobInterstitialActivity {
    /**
     * Only the background changes. The layout, the ad and RESULT_OK on close all come from the
     * parent.
     */
    @Override
    protected int getBackgroundColorId() {
        return R.color.colorAccent;
    }
}
