/*
 * Base activity with protected helpers for Google Mobile Ads native formats. bindAppInstallAd and
 * bindContentAd register the title, body, call-to-action, icon or logo, and image views found by
 * id in the given ad view, copy the ad's assets into them, then attach the ad. showAdThenLaunch
 * loads an ad through AdManager with one fallback id and shows it with a request code. Both
 * binders expect the ad view's layout to hold views with those ids, of the types they cast to.
 */
package com.bralerix.plugin.cleaner;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.ikeyboard.theme.cartoon.yellow.me.R;
import com.bralerix.plugin.activity.BaseActivity;
import com.bralerix.plugin.ads.AdCallback;
import com.bralerix.plugin.manager.AdManager;

import java.util.List;

public class NativeAdActivity extends BaseActivity {
    protected final int layoutType = 1;

    protected static void bindAppInstallAd(NativeAppInstallAd nad, NativeAppInstallAdView adView) {
        nad.getVideoController();
        // 设置广告容器
        adView.setHeadlineView(adView.findViewById(R.id.ad_title));
        adView.setBodyView(adView.findViewById(R.id.ad_desc));
        adView.setCallToActionView(adView.findViewById(R.id.ad_cta_btn));
        adView.setIconView(adView.findViewById(R.id.ad_icon));
        // ad_image is registered as a MediaView here, while bindContentAd treats the same id as an
        // ImageView, so each ad view's layout needs the matching class under that id.
        adView.setMediaView((MediaView) adView.findViewById(R.id.ad_image));

        ((TextView) adView.getHeadlineView()).setText(nad.getHeadline());
        ((TextView) adView.getBodyView()).setText(nad.getBody());
        ((TextView) adView.getCallToActionView()).setText(nad.getCallToAction());
        ((ImageView) adView.getIconView()).setImageDrawable(nad.getIcon().getDrawable());
        // setNativeAd comes last, so every asset view is already registered and filled when the ad
        // is attached.
        adView.setNativeAd(nad);
    }

    protected static void bindContentAd(NativeContentAd nad, NativeContentAdView adView) {
        adView.setHeadlineView(adView.findViewById(R.id.ad_title));
        adView.setImageView(adView.findViewById(R.id.ad_image));
        adView.setBodyView(adView.findViewById(R.id.ad_desc));
        adView.setCallToActionView(adView.findViewById(R.id.ad_cta_btn));
        adView.setLogoView(adView.findViewById(R.id.ad_icon));

        ((TextView) adView.getHeadlineView()).setText(nad.getHeadline());
        ((TextView) adView.getBodyView()).setText(nad.getBody());
        ((TextView) adView.getCallToActionView()).setText(nad.getCallToAction());

        List<NativeAd.Image> images = nad.getImages();
        // Only the first image is shown; with an empty list the image view keeps whatever it
        // already held.
        if (images.size() > 0) {
            ((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
        }

        NativeAd.Image logoImage = nad.getLogo();

        // INVISIBLE rather than GONE keeps the logo's space in the layout when the ad has no logo.
        if (logoImage == null) {
            adView.getLogoView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) adView.getLogoView()).setImageDrawable(logoImage.getDrawable());
            adView.getLogoView().setVisibility(View.VISIBLE);
        }

        adView.setNativeAd(nad);
    }

    /**
     * Loads primaryAdId and, only if that fails, secondaryAdId once. If both fail, nothing is
     * shown and nothing else happens here. requestCode is passed through to showAd unchanged.
     */
    protected void showAdThenLaunch(final int requestCode, final int primaryAdId,
                                    final int secondaryAdId) {
        // Captured because inside the anonymous AdCallback, this would mean the callback, while
        // loadAd and showAd need the activity.
        final Activity activity = this;
        AdManager.getInstance().loadAd(this, primaryAdId, new AdCallback() {
            @Override
            public void onAdLoaded() {
                AdManager.getInstance().showAd(primaryAdId, activity, null, requestCode);
                // Sets the splash enter and exit animations for the next activity transition made
                // from this activity.
                overridePendingTransition(R.anim.splash_animation_in, R.anim.splash_animation_out);
            }

            @Override
            public void onAdFailedToLoad() {
                // Runs from the primary's failure callback, so the two loads never overlap.
                AdManager.getInstance().loadAd(activity, secondaryAdId, new AdCallback() {
                    @Override
                    public void onAdLoaded() {
                        AdManager.getInstance().showAd(secondaryAdId, activity, null, requestCode);
                        overridePendingTransition(R.anim.splash_animation_in, R.anim.splash_animation_out);
                    }

                    @Override
                    public void onAdFailedToLoad() {
                    }

                    @Override
                    public void onAdClosed() {
                    }

                    @Override
                    public void onAdClicked() {
                    }

                    @Override
                    public void onVisibilityChanged(boolean isVisible) {
                    }

                    @Override
                    public void onAdDismissed() {
                    }
                });
            }

            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdClicked() {
            }

            @Override
            public void onVisibilityChanged(boolean isVisible) {
            }

            @Override
            public void onAdDismissed() {
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
