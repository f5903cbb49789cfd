/*
 * Shows the native ad held by BidderAdManager as a full-screen page and sends clicks on it to
 * whatever app can open its link. onCreate checks the "noAd" preference, then builds the layout
 * (setupViews, which calls inflateNativeAd and relayout), fills it from the loaded ad (bindAd) and
 * prepares the button bounce (initAnimation). The views must exist before bindAd and relayout
 * touch them. While the page is resumed, pulseRunnable replays the bounce on the call-to-action
 * every 1500 ms, and onPause stops it. The ad field is shared state: bindAd sets it, openLink
 * reads it, and finish clears it, so a later onResume closes the page.
 */
package com.bralerix.plugin.activity;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ikeyboard.theme.cartoon.yellow.me.R;
import com.bralerix.plugin.ads.bidder.AdData;
import com.bralerix.plugin.ads.BidderAdManager;

import com.common.utils.PreferenceUtils;

import java.util.List;

/**
 * Full-screen interstitial for the ad held by BidderAdManager. It closes itself when the "noAd"
 * preference is set, when no ad is loaded, or when the cancel icon is tapped.
 */
public class BidderAdActivity extends Activity implements View.OnClickListener {

    private ImageView adImage;
    private ImageView cancelButton;
    private ImageView adIcon;
    private TextView titleView;
    private TextView bodyView;
    private Button ctaButton;
    private View adView;
    private DisplayMetrics displayMetrics;
    private ViewGroup adContainer;
    private LinearLayout bodyLayout;
    private LinearLayout starRatingLayout;

    /**
     * Ad read from BidderAdManager in bindAd. It is null before binding, when nothing is loaded,
     * and after finish.
     */
    private AdData ad;

    /**
     * Bounce on the call-to-action. initAnimation builds it once and pulseRunnable restarts it.
     */
    private ValueAnimator ctaAnimator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean noAd = PreferenceUtils.getBoolean(this, "noAd", false);
        // Checked before any window setup, so a set flag closes the page without inflating
        // anything.
        if (noAd) {
            finish();
            return;
        }
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (getActionBar() != null) {
            getActionBar().hide();
        }
        // setupViews replaces this content view with its own inflated copy, and the view fields
        // point at that copy.
        setContentView(R.layout.activity_admob_interstitial);

        setupViews();
        bindAd();
        initAnimation();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Covers a resume after finish has cleared the ad, or a bindAd that found no ad.
        if (ad == null) {
            finish();
        } else {
            if (ctaButton != null) {
                // Removing first keeps only one pulse loop queued when onResume runs more than
                // once.
                ctaButton.removeCallbacks(pulseRunnable);
                ctaButton.post(pulseRunnable);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (ctaButton != null) {
            ctaButton.removeCallbacks(pulseRunnable);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (ctaAnimator != null) {
            ctaAnimator.cancel();
        }
        ctaAnimator = null;
    }

    public void initAnimation() {
        // Moves the button down 16 px. With two reversed repeats, each run goes 0→16→0→16 over 900
        // ms and ends offset by 16.
        ctaAnimator = ObjectAnimator.ofFloat(ctaButton, View.TRANSLATION_Y, 0.0f, 16.0f);
        ctaAnimator.setDuration(300);
        ctaAnimator.setRepeatCount(2);
        ctaAnimator.setRepeatMode(ValueAnimator.REVERSE);
    }

    public void startAnimation() {
        if (ctaAnimator != null && ctaButton != null) {
            ctaAnimator.start();
        }
    }

    private void bindAd() {
        ad = BidderAdManager.getInstance().getLoadedAd();
        // With no loaded ad the text and images stay unset and the page closes instead.
        if (ad == null) {
            finish();
            return;
        }
        titleView.setText(ad.getTitle());
        bodyView.setText(ad.getBody());
        ctaButton.setText(ad.getCallToAction());
        Glide.with(this).load(ad.getImageUrl()).into(adImage);
        Glide.with(this).load(ad.getIconUrl()).into(adIcon);
    }

    private void setupViews() {
        displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Inflated with the base context and no parent. The native ad goes into ad_container at
        // index 0, ahead of any children the layout already gives it.
        adView = View.inflate(getBaseContext(), getContainerLayoutRes(), null);
        adContainer = (ViewGroup) adView.findViewById(R.id.ad_container);
        View nativeAd = inflateNativeAd();
        adContainer.addView(nativeAd, 0);
        setContentView(adView);
        relayout();
    }

    private View inflateNativeAd() {
        // Binds every view field used later and routes image, title, cancel and button clicks to
        // onClick.
        ViewGroup nativeAdView = (ViewGroup) View.inflate(this, getNativeAdLayoutRes(), null);
        adImage = (ImageView) nativeAdView.findViewById(R.id.nativeAdImg);
        cancelButton = (ImageView) nativeAdView.findViewById(R.id.nativeAdCancel);
        adIcon = (ImageView) nativeAdView.findViewById(R.id.nativeAdIcon);
        titleView = (TextView) nativeAdView.findViewById(R.id.nativeAdTitle);
        bodyView = (TextView) nativeAdView.findViewById(R.id.nativeAdBody);
        ctaButton = (Button) nativeAdView.findViewById(R.id.nativeAdCallToAction);
        bodyLayout = (LinearLayout) nativeAdView.findViewById(R.id.nativeAdBodyView);
        starRatingLayout = (LinearLayout) nativeAdView.findViewById(R.id.nativeAdStarRating);
        adImage.setOnClickListener(this);
        titleView.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        ctaButton.setOnClickListener(this);
        return nativeAdView;
    }

    /**
     * Scales margins designed for a 1080×1920 screen to the real display. On a 1440×2560 screen,
     * the body's 54 and 108 become 72 px on each side and 144 px top and bottom.
     */
    public void relayout() {
        FrameLayout.LayoutParams bodyParams = (FrameLayout.LayoutParams) bodyLayout.getLayoutParams();
        int horizontalMargin = scaleWidth(54);
        int verticalMargin = scaleHeight(108);
        bodyParams.setMargins(horizontalMargin, verticalMargin, horizontalMargin, verticalMargin);
        bodyLayout.setLayoutParams(bodyParams);

        adIcon.setMaxHeight(scaleHeight(192));
        // Using scaleHeight for both limits keeps the icon square: 192 becomes 128 px on a
        // 1280-high screen.
        adIcon.setMaxWidth(scaleHeight(192));

        LinearLayout.LayoutParams titleParams = (LinearLayout.LayoutParams) titleView.getLayoutParams();
        titleParams.bottomMargin = scaleHeight(48);
        titleParams.topMargin = scaleHeight(60);
        titleView.setLayoutParams(titleParams);

        LinearLayout.LayoutParams ratingParams = (LinearLayout.LayoutParams) starRatingLayout.getLayoutParams();
        ratingParams.setMargins(0, 0, 0, scaleHeight(48));
        starRatingLayout.setLayoutParams(ratingParams);

        LinearLayout.LayoutParams ctaParams = (LinearLayout.LayoutParams) ctaButton.getLayoutParams();
        ctaParams.leftMargin = scaleWidth(30);
        ctaParams.rightMargin = scaleWidth(30);
        ctaParams.topMargin = scaleHeight(168);
        ctaParams.bottomMargin = scaleHeight(108);
        ctaButton.setLayoutParams(ctaParams);

        Log.e("Facebook", "reLayout");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nativeAdCallToAction:
            // The image, title and button all count as a click on the ad; only the cancel icon
            // closes the page.
            case R.id.nativeAdImg:
            case R.id.nativeAdTitle:
                openLink();
                break;
            case R.id.nativeAdCancel:
                finish();
                break;
        }
    }

    private void openLink() {
        // A null or empty click URL does nothing and reports no click.
        final String url = ad.getClickUrl();
        if (!TextUtils.isEmpty(url)) {
            // onClick already runs on the UI thread, so this runs at once, before reportClick.
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    // With no matching activity the page stays open, but the click is still
                    // reported below.
                    if (canResolve(intent)) {
                        startActivity(intent);
                    }
                }
            });
            ad.reportClick();
        }
    }

    private boolean canResolve(Intent intent) {
        // MATCH_DEFAULT_ONLY limits the check to activities that accept the default category,
        // which startActivity needs for an implicit intent.
        List<ResolveInfo> resolves = getPackageManager().queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY);
        return resolves != null && !resolves.isEmpty();
    }

    @Override
    public void finish() {
        // RESULT_OK is set on every close, whether the ad was clicked, cancelled or absent.
        setResult(Activity.RESULT_OK);
        super.finish();
        // Cleared after super.finish, so onResume and openLink see no ad once the page is closing.
        ad = null;
    }

    public int scaleWidth(float px) {
        // px is a float, so the ratio is not truncated: 54 on a 720-wide screen gives 720 × 0.05 =
        // 36.
        return (int) (displayMetrics.widthPixels * (px / 1080));
    }

    public int scaleHeight(float px) {
        return (int) (displayMetrics.heightPixels * (px / 1920.0f));
    }

    public Runnable pulseRunnable = new Runnable() {
        @Override
        public void run() {
            // The loop stops rescheduling itself once the button or animator is gone, as after
            // onDestroy nulls the animator.
            if (ctaButton != null && ctaAnimator != null) {
                // Cancel then start restarts the bounce from 0 even if a run is still going. The
                // next run is queued 1500 ms later, which leaves 600 ms still between the 900 ms
                // runs.
                ctaAnimator.cancel();
                startAnimation();
                ctaButton.postDelayed(this, 1500);
            }
        }
    };


    /**
     * setupViews and inflateNativeAd get their layouts only through these two methods.
     */
    public int getContainerLayoutRes() {
        return R.layout.activity_admob_interstitial;
    }

    public int getNativeAdLayoutRes() {
        return R.layout.activity_bidder_native_ad;
    }
}
