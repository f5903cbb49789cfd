/*
 * Base screen for a full-screen item detail view with a preview image, a download button and a
 * native ad slot; subclasses supply the ad ids and event name and receive the download button's
 * click through onClick. After creation, onPostCreate slides the info panel in and tries an ad
 * already held by AdManager; if none with a headline is usable, a load is posted after 100 ms and
 * falls back once to the fallback ad id on failure. Each time an ad view is shown, a preload-only
 * request for the primary id follows. Back press and the back button slide the content down before
 * finishing.
 */
package com.bralerix.plugin.themestore.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.common.analytics.Analytics;
import com.common.utils.CommonUtils;
import com.common.widgets.RatioImageView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdView;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.ikeyboard.theme.cartoon.yellow.me.R;
import com.bralerix.stats.EventTracker;
import com.bralerix.plugin.ads.AdCallback;
import com.bralerix.plugin.activity.BaseActivity;
import com.bralerix.plugin.manager.AdManager;
import com.bralerix.plugin.manager.App;
import com.bralerix.plugin.request.model.Designer;
import com.bralerix.plugin.request.model.Item;
import com.bralerix.plugin.themestore.widget.ThemeStoreSwipeBackLayout;

/**
 * detail category activity, show detail information about category item.
 */
public abstract class ThemeStoreDetailActivity<T> extends BaseActivity implements View.OnClickListener {
    protected Button downloadButton;
    private RatioImageView previewImage;
    private View rootLayout;
    private View infoLayout;
    private NativeAdView adView;

    private FrameLayout adContainer;
    private NativeAd nativeAd;
    /**
     * Guards scheduleAdLoad so the delayed load is posted at most once per activity instance.
     */
    private boolean adLoadScheduled = false;
    protected Item item;
    /**
     * Set from bindItemDetail's title argument for subclasses to use.
     */
    protected String itemTitle;

    /**
     * Subclasses may override this; onCreate uses layout_main, layout_info, button_download and
     * btn_back without null checks, so any layout returned must contain them, while image_preview
     * may be absent.
     */
    protected int getLayoutId() {
        return R.layout.activity_base_category_item_detail_admob;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window feature and fullscreen flags are set before super.onCreate and setContentView
        // because requestWindowFeature must be called before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());

        ThemeStoreSwipeBackLayout swipeBackLayout = (ThemeStoreSwipeBackLayout) findViewById(R.id.layout_main);
        rootLayout = findViewById(android.support.design.R.id.container);
        infoLayout = findViewById(R.id.layout_info);
        previewImage = (RatioImageView) findViewById(R.id.image_preview);
        downloadButton = (Button) findViewById(R.id.button_download);
        adContainer = (FrameLayout) findViewById(R.id.ad_container);
        View btnBack = findViewById(R.id.btn_back);

        // previewImage is null when the layout lacks it, which is why both this line and
        // bindItemDetail check it first.
        if (previewImage != null) {
            previewImage.setVisibility(shouldShowPreview() ? View.VISIBLE : View.GONE);
        }

        swipeBackLayout.setDragEdge(ThemeStoreSwipeBackLayout.DragEdge.TOP);
        downloadButton.setOnClickListener(this);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissWithAnimation();
            }
        });
    }

    @Override
    protected void onDestroy() {
        try {
            // Only the two ad types handled here are destroyed; any exception is caught so
            // teardown still cancels the pending load and reaches super.onDestroy.
            if (nativeAd instanceof NativeAppInstallAd) {
                ((NativeAppInstallAd) nativeAd).destroy();
            } else if (nativeAd instanceof NativeContentAd) {
                ((NativeContentAd) nativeAd).destroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Removes the posted load so it cannot run after the activity is destroyed.
        cancelTask(loadAdRunnable);
        super.onDestroy();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after onCreate has set the content view, so infoLayout is already bound.
        animateInfoIn();
        loadCachedAd();
    }

    /**
     * A cached ad is shown only if it is an install or content ad with a non-empty headline. For
     * example, a cached content ad with an empty headline is still stored in nativeAd, but the
     * flag stays true, nothing is added and a fresh load is scheduled; an ad of any other type
     * behaves the same.
     */
    private void loadCachedAd() {
        boolean adViewEmptyFlag = true;
        NativeAd cachedAd = AdManager.getInstance().getNativeAd(getAdId());
        if (cachedAd != null) {
            nativeAd = cachedAd;

            if (cachedAd instanceof NativeAppInstallAd) {
                NativeAppInstallAd ad = (NativeAppInstallAd) cachedAd;
                adViewEmptyFlag = TextUtils.isEmpty(ad.getHeadline());
                if (!adViewEmptyFlag) {
                    adView = createInstallAdView(ad);
                }
            } else if (cachedAd instanceof NativeContentAd) {
                NativeContentAd ad = (NativeContentAd) cachedAd;
                adViewEmptyFlag = TextUtils.isEmpty(ad.getHeadline());
                if (!adViewEmptyFlag) {
                    adView = createContentAdView(ad);
                }
            }

            if (!adViewEmptyFlag) {
                // Index 0 puts the ad view first in the container, beneath any other children of
                // the FrameLayout.
                adContainer.addView(adView, 0);
                // After a cached ad is displayed, a preload-only request refills AdManager; its
                // result is not displayed here.
                refreshAd();
            }
        }
        if (adViewEmptyFlag) {
            scheduleAdLoad();
        }
    }

    private void refreshAd() {
        requestAd(App.getAppContext(), getAdId(), true, true);
    }

    private void scheduleAdLoad() {
        if (!adLoadScheduled) {
            adLoadScheduled = true;
            postDelayedTask(loadAdRunnable, 100L);
        }
    }

    private Runnable loadAdRunnable = new Runnable() {
        @Override
        public void run() {
            // Unlike refreshAd, this request displays what it loads (preloadOnly false) and allows
            // one fallback.
            requestAd(getApplicationContext(), getAdId(), false, true);
        }
    };

    /**
     * preloadOnly makes onAdLoaded return without touching the views. shouldLoadFallback allows
     * exactly one retry: primary fails, the fallback id is requested with shouldLoadFallback
     * false, and if that also fails the chain stops.
     */
    private void requestAd(final Context context, final int adId, final boolean preloadOnly,
                           final boolean shouldLoadFallback) {
        AdManager.getInstance().loadAd(context, adId, new AdCallback() {
            @Override
            public void onAdLoaded() {
                if (preloadOnly)
                    return;
                // The loaded ad is read back from AdManager by id rather than passed through the
                // callback.
                nativeAd = AdManager.getInstance().getNativeAd(adId);
                if (nativeAd != null) {
                    if (nativeAd instanceof NativeAppInstallAd) {
                        NativeAppInstallAd ad = (NativeAppInstallAd) nativeAd;
                        if (!TextUtils.isEmpty(ad.getHeadline())) {
                            adView = createInstallAdView(ad);
                            adContainer.addView(adView, 0);
                            // Every displayed ad triggers a preload for getAdId(), even when the
                            // shown ad came from the fallback id.
                            refreshAd();
                        }
                    } else if (nativeAd instanceof NativeContentAd) {
                        NativeContentAd ad = (NativeContentAd) nativeAd;
                        if (!TextUtils.isEmpty(ad.getHeadline())) {
                            adView = createContentAdView(ad);
                            adContainer.addView(adView, 0);
                            refreshAd();
                        }
                    }
                }
            }

            @Override
            public void onAdFailedToLoad() {
                if (shouldLoadFallback) {
                    // preloadOnly is passed through, so a fallback for a preload request is also
                    // preload-only.
                    requestAd(context, getFallbackAdId(), preloadOnly, false);
                }
            }

            @Override
            public void onAdClicked() {
            }

            @Override
            public void onAdDismissed() {
            }

            @Override
            public void onAdResult(boolean result) {

            }

            @Override
            public void onAdClosed() {
            }
        }, 0);
    }

    /**
     * Inflates the install-ad layout, registers the button, headline, body and icon views with the
     * ad view, fills them from the ad, and calls setNativeAd last, after every asset view is
     * registered and filled.
     */
    public NativeAppInstallAdView createInstallAdView(NativeAppInstallAd nativeAppInstallAd) {
        NativeAppInstallAdView adView = (NativeAppInstallAdView) LayoutInflater.from(getApplicationContext())
                                            .inflate(R.layout.theme_store_detail_ad_admob_app_install_ad_view, null, false);
        TextView title = (TextView) adView.findViewById(R.id.ad_title);
        TextView desc = (TextView) adView.findViewById(R.id.ad_desc);
        Button button = (Button) adView.findViewById(R.id.ad_button);
        ImageView imageView = (ImageView) adView.findViewById(R.id.ad_icon);

        adView.setCallToActionView(button);
        adView.setHeadlineView(title);
        adView.setBodyView(desc);
        adView.setIconView(imageView);

        // The icon is optional; without one the image view keeps whatever the layout gives it.
        if (nativeAppInstallAd.getIcon() != null) {
            Glide.with(imageView.getContext())
                .load(nativeAppInstallAd.getIcon().getUri())
                .into(imageView);
        }
        title.setText(nativeAppInstallAd.getHeadline());
        button.setText(nativeAppInstallAd.getCallToAction());
        desc.setText(nativeAppInstallAd.getBody());

        adView.setNativeAd(nativeAppInstallAd);
        return adView;
    }

    /**
     * Same structure as createInstallAdView, but the content ad's logo fills the icon slot and the
     * button text is fixed.
     */
    public NativeContentAdView createContentAdView(NativeContentAd nativeContentAd) {
        NativeContentAdView adView = (NativeContentAdView) LayoutInflater.from(getApplicationContext())
                                         .inflate(R.layout.theme_store_detail_ad_admob_content_ad_view, null, false);
        TextView title = (TextView) adView.findViewById(R.id.ad_title);
        TextView desc = (TextView) adView.findViewById(R.id.ad_desc);
        Button button = (Button) adView.findViewById(R.id.ad_button);
        ImageView imageView = (ImageView) adView.findViewById(R.id.ad_icon);

        adView.setCallToActionView(button);
        adView.setHeadlineView(title);
        adView.setBodyView(desc);
        if (nativeContentAd.getLogo() != null) {
            Glide.with(imageView.getContext())
                    .load(nativeContentAd.getLogo().getUri())
                    .into(imageView);

        }
        title.setText(nativeContentAd.getHeadline());
        // Uses a fixed string label rather than the ad's call-to-action text.
        button.setText(R.string.theme_store_ad_label_go);
        desc.setText(nativeContentAd.getBody());

        adView.setNativeAd(nativeContentAd);
        return adView;
    }

    @Override
    public void supportFinishAfterTransition() {
        super.supportFinishAfterTransition();
    }

    /**
     * Starts the slide_in_bottom animation on the info panel with a fast-out-slow-in curve.
     */
    private synchronized void animateInfoIn() {
        Animation slideIn = AnimationUtils.loadAnimation(this, R.anim.slide_in_bottom);
        FastOutSlowInInterpolator interpolator = new FastOutSlowInInterpolator();

        slideIn.setInterpolator(interpolator);
        infoLayout.setAnimation(slideIn);
        slideIn.start();
    }

    @Override
    public void finish() {
        // Called before super.finish so the fade pair replaces the default exit transition.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        super.finish();
    }

    /**
     * Slides the root container down by the info panel's current height over the platform's medium
     * animation time, then finishes once the animation ends.
     */
    synchronized void dismissWithAnimation() {
        rootLayout.animate()
            .translationY(infoLayout.getHeight())
            .setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    supportFinishAfterTransition();
                }
            })
            .setDuration(getResources().getInteger(android.R.integer.config_mediumAnimTime))
            .setInterpolator(new FastOutSlowInInterpolator())
            .start();
    }

    protected abstract int getAdId();

    protected abstract int getFallbackAdId();

    protected abstract String getEventName();

    /**
     * Shortcut for items without designer data; passes null as the designer.
     */
    protected void bindItem(final Context context, final String title, final String imageUrl, String itemId) {
        bindItemDetail(context, title, imageUrl, itemId, null);
    }

    protected abstract void onItemIdReady(String itemId);

    protected void bindItemDetail(final Context context, final String title, final String imageUrl, String itemId,
                                  Designer designer) {

        this.itemTitle = title;
        if (shouldShowPreview() && previewImage != null) {
            Glide.with(App.getAppContext())
                .load(imageUrl)
                .centerCrop()
                .placeholder(R.color.theme_store_image_place_holder)
                .error(R.color.theme_store_image_place_holder)
                .into(previewImage);
        }
        // When CommonUtils reports itemId installed, the button is disabled and gets the
        // downloaded background; otherwise it is re-enabled with the primary background, so
        // rebinding always sets one of the two states.
        if (CommonUtils.isAppInstalled(context, itemId)) {
            downloadButton.setEnabled(false);
            downloadButton.setBackgroundResource(R.drawable.sticker_downloaded_button_bg);
        } else {
            downloadButton.setEnabled(true);
            downloadButton.setBackgroundResource(R.drawable.btn_primary_background);
        }
    }

    /**
     * Subclasses return false to hide the preview; onCreate then sets it GONE and bindItemDetail
     * skips loading the image.
     */
    protected boolean shouldShowPreview() {
        return true;
    }

    @Override
    public void onBackPressed() {
        dismissWithAnimation();
    }

    /**
     * Logged only when the subclass returns a non-empty event name; the extra parameter always
     * carries the fixed value "shortcut".
     */
    protected void reportDownloadClick() {
        String pageName = getEventName();
        if (!TextUtils.isEmpty(pageName)) {
            EventTracker.EventParams param = new EventTracker.EventParams();
            param.put("theme_store_theme_detail_item_download_btn_extra", "shortcut");
            Analytics.logActionEvent(App.getAppContext(), pageName, "click", param);
        }
    }

    /**
     * Calls super.finish() rather than finish(), so the fade transition set in this class's
     * finish() is not applied when the screen closes this way.
     */
    @Override
    protected void onPause() {
        super.onPause();
        super.finish();
    }
}
