/*
 * Builds result screens that show a native ad inside a FrameLayout and run short view animations.
 * onCreate fixes the order: the subclass layout, then the view lookups, the listeners and a
 * time-seeded Random, then ad loading, and setupViews last. Loading first starts the launch-ad
 * flow with request code 101, then requests a result ad by primary placement and, if that fails,
 * by fallback placement. Whichever ad loads is inflated as an install or content ad view and
 * swapped into the placeholder. When the activity started for code 101 returns RESULT_OK,
 * onResultReturned runs.
 */
package com.bralerix.plugin.cleaner;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.ikeyboard.theme.cartoon.yellow.me.R;
import com.bralerix.plugin.ads.AdCallback;
import com.bralerix.plugin.manager.AdManager;

import net.afpro.common.ui.StatusBarUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Base for result screens that show a native ad in adPlaceholder. Subclasses supply the layout,
 * the ad placements and the handling of request code 101.
 */
public abstract class AdResultActivity extends NativeAdActivity {
    /**
     * Created while the activity is constructed, so it is bound to the main looper.
     * cancelAnimators posts to it from other threads, and onDestroy drops whatever is still
     * queued.
     */
    protected final Handler handler = new Handler();
    protected FrameLayout adPlaceholder;
    protected View resultContainer;
    protected Random random;

    /**
     * Filled only through addAnimator. fadeIn, fadeOut and startRotation do not add their results,
     * so callers must register them if cancelAnimators is to end them.
     */
    private final List<Animator> animators = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findViews, because findViewById returns null until then.
        setContentView(getLayoutId());
        findViews();
        setupListeners();
        // Seeded here, before setupViews, so subclasses can draw from random while building their
        // views.
        initRandom();

        // 101 is the request code that onActivityResult checks. The four placement ids come from
        // subclass hooks, so those must already return valid values during onCreate.
        loadAdWithFallback(101, getLaunchAdPlacement(), getLaunchFallbackPlacement(), getResultAdPlacement(), getResultFallbackPlacement());

        // Runs after the ad load has started, so it must not assume an ad is already in
        // adPlaceholder.
        setupViews();
    }

    /**
     * On API 21 and later the real status bar is colored directly. On API 19–20 the bar is made
     * translucent and a colored View of status-bar height is placed at the top of the decor view.
     * That view is found again by its id, so repeated calls recolor and re-show one view instead
     * of stacking new ones. Below API 19 nothing happens. In both branches the color is first
     * darkened with alpha 25.
     */
    public void applyStatusBarColor(Activity activity, int statusColor) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(blendWithAlpha(statusColor, 25));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = activity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
            int statusBarColor = statusColor;

            View fakeStatusBarView = decorView.findViewById(R.id.statusbarutil_fake_status_bar_view);
            if (fakeStatusBarView != null) {
                if (fakeStatusBarView.getVisibility() == View.GONE) {
                    fakeStatusBarView.setVisibility(View.VISIBLE);
                }
                fakeStatusBarView.setBackgroundColor(blendWithAlpha(statusBarColor, 25));
            } else {
                // First call on API 19–20: no fake bar exists yet, so one is built with the same
                // darkened color and appended to the decor view.
                decorView.addView(createFakeStatusBar(activity, statusBarColor, 25));
            }

            // 设置顶部padding
            adjustContentForStatusBar(activity);
        }
    }

    private static View createFakeStatusBar(Activity activity, int statusColor,
                                            int alpha) {
        // The height comes from StatusBarUtils so the view covers the status bar area. The fixed
        // id is what lets applyStatusBarColor find this view and reuse it.
        View statusBarView = new View(activity);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, StatusBarUtils.getStatusBarHeight(activity.
                getApplicationContext()));
        statusBarView.setLayoutParams(params);
        statusBarView.setBackgroundColor(blendWithAlpha(statusColor, alpha));
        statusBarView.setId(R.id.statusbarutil_fake_status_bar_view);
        return statusBarView;
    }

    /**
     * With a translucent status bar, the layout would otherwise start underneath it. Marking each
     * ViewGroup child of the content frame fitsSystemWindows makes the framework pad it below the
     * bar, and clipToPadding keeps children out of that padding. Children that are not ViewGroups
     * are left alone.
     */
    private static void adjustContentForStatusBar(Activity activity) {
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        int count = content.getChildCount();
        for (int i = 0; i < count; i++) {
            View c = content.getChildAt(i);
            if (c instanceof ViewGroup) {
                c.setFitsSystemWindows(true);
                ((ViewGroup) c).setClipToPadding(true);
            }
        }

    }

    // Darkens the color by the given alpha and returns it fully opaque.
    private static int blendWithAlpha(int color, int alpha) {
        if (alpha != 0) {
            // Each channel is scaled by 1 − alpha/255 and rounded half up. With alpha 25 the
            // factor is about 0.902, so a red of 200 becomes (int)(180.4 + 0.5) = 180. The input's
            // own alpha bits are discarded. Only alpha 0 returns the color unchanged, including
            // its alpha.
            float alphaRatio = 1f - alpha / 255f;
            int a = 0xff;
            int r = (color >> 16) & 0xff;
            int g = (color >> 8) & 0xff;
            int b = (color) & 0xff;
            r = (int) (r * alphaRatio + 0.5);
            g = (int) (g * alphaRatio + 0.5);
            b = (int) (b * alphaRatio + 0.5);
            return a << 24 | r << 16 | g << 8 | b;
        }
        return color;
    }

    /**
     * Null is ignored, so the result of startRotation, which is null for a null target, can be
     * passed in directly.
     */
    protected void addAnimator(Animator animator) {
        if (animator != null) {
            this.animators.add(animator);
        }
    }

    /**
     * Ending happens on the main thread; a call from another thread is posted to handler instead.
     * That post never runs if onDestroy has already cleared the queue.
     */
    protected final void cancelAnimators() {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            endAnimators();
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    endAnimators();
                }
            });
        }
    }

    /**
     * end() rather than cancel() jumps each running animator to its final values. Animators that
     * are not running are skipped but still dropped when the list is cleared, so each registration
     * is ended at most once.
     */
    private void endAnimators() {
        for (Animator animator : animators) {
            if (animator != null && animator.isRunning()) {
                animator.end();
            }
        }
        animators.clear();
    }

    /**
     * An override must call through so that adPlaceholder and resultContainer get set. Either
     * field is null when the subclass layout lacks its id; showAdView tolerates a missing
     * placeholder.
     */
    protected void findViews() {
        adPlaceholder = (FrameLayout) findViewById(R.id.fl_adplaceholder);
        resultContainer = findViewById(R.id.resultContainer);
    }

    /**
     * Starts immediately and returns the animator so callers can register it. When it ends, the
     * view stays VISIBLE at alpha 0.
     */
    public Animator fadeOut(View target, int duration) {
        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(target, "alpha", 1f, 0f);
        fadeOut.setInterpolator(new DecelerateInterpolator());
        fadeOut.setDuration(duration);
        fadeOut.start();
        return fadeOut;
    }

    public Animator fadeIn(View target, int duration) {
        // Made visible first because the set animates from alpha 0 and scale 0; otherwise a GONE
        // view would animate without ever being seen.
        target.setVisibility(View.VISIBLE);
        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(target, "alpha", 0f, 1f);
        fadeIn.setDuration(duration).setInterpolator(new LinearInterpolator());
        ObjectAnimator scaleAnimatorX = ObjectAnimator.ofFloat(target, "scaleX", 0f, 1f);
        scaleAnimatorX.setDuration(duration).setInterpolator(new LinearInterpolator());
        ObjectAnimator scaleAnimatorY = ObjectAnimator.ofFloat(target, "scaleY", 0f, 1f);
        scaleAnimatorY.setDuration(duration).setInterpolator(new LinearInterpolator());
        AnimatorSet animatorSet = new AnimatorSet();
        // All three animations share the same duration and linear timing, so the view grows from
        // its pivot while it fades in.
        animatorSet.playTogether(fadeIn, scaleAnimatorX, scaleAnimatorY);
        animatorSet.start();
        return animatorSet;
    }


    /**
     * Builds the animator but does not start it, and a null target yields null. values are
     * rotation angles in degrees; for example, 0f then 360f gives one full turn per cycle.
     */
    public static ObjectAnimator rotateAnimator(View target, int repeatCount,
                                                Interpolator interpolator, long duration, int repeatMode, float... values) {
        if (target == null) {
            return null;
        }
        ObjectAnimator rotateAnimator = ObjectAnimator.ofFloat(target, "rotation", values);
        rotateAnimator.setRepeatCount(repeatCount);
        rotateAnimator.setDuration(duration);
        rotateAnimator.setInterpolator(interpolator);
        rotateAnimator.setRepeatMode(repeatMode);
        return rotateAnimator;
    }

    protected ObjectAnimator startRotation(View target, long duration) {
        if (target == null) {
            return null;
        }
        // RESTART with 0→360 gives seamless spinning, since 360 and 0 look identical when a cycle
        // restarts. The repeat count and interpolator come from the two overridable hooks below,
        // which default to infinite and linear.
        return rotateAnimator(target, getRotationRepeatCount(), getRotationInterpolator(), duration, ValueAnimator.RESTART, 0f, 360f);
    }

    protected int getRotationRepeatCount() {
        return ValueAnimator.INFINITE;
    }

    protected Interpolator getRotationInterpolator() {
        return new LinearInterpolator();
    }

    /**
     * Inflated with no parent, then passed to onAdViewInflated before the ad's assets are bound
     * and the view is swapped into the placeholder. showContentAd follows the same steps with the
     * content layout.
     */
    protected void showAppInstallAd(NativeAppInstallAd ad) {
        NativeAppInstallAdView adView = (NativeAppInstallAdView) getLayoutInflater().
                inflate(R.layout.ad_app_install, null);
        onAdViewInflated(adView);
        bindAppInstallAd(ad, adView);
        showAdView(adView);
    }

    protected void showContentAd(NativeContentAd ad) {
        NativeContentAdView adView = (NativeContentAdView) getLayoutInflater().
                inflate(R.layout.ad_content, null);
        onAdViewInflated(adView);
        bindContentAd(ad, adView);
        showAdView(adView);
    }

    /**
     * Empty hook that lets subclasses adjust a freshly inflated ad view. It runs before binding,
     * so no ad data has been filled in yet.
     */
    protected void onAdViewInflated(View adView) {

    }

    /**
     * removeAllViews comes first so that a later ad, such as one from the fallback placement,
     * replaces the earlier one instead of appearing beside it.
     */
    protected void showAdView(View adView) {
        if (adPlaceholder != null) {
            adPlaceholder.removeAllViews();
            adPlaceholder.addView(adView);
        }
    }

    /**
     * Hands the launch pair to showAdThenLaunch first, then requests the result ad. There is a
     * single fallback step: if the primary placement fails, the fallback placement is requested
     * once. If that also fails, the placeholder stays as it was. Opened, closed, error and click
     * events are ignored at both levels.
     */
    protected void loadAdWithFallback(final int requestCode, final int launchAdId,
                                      final int launchFallbackId, final int primaryAdId, final int fallbackAdId) {
        showAdThenLaunch(requestCode, launchAdId, launchFallbackId);
        AdManager.getInstance().loadAd(this, primaryAdId, new AdCallback() {
            @Override
            public void onAdLoaded() {
                // Fetched from AdManager by the same id that was loaded. showAd ignores anything
                // that is neither an install ad nor a content ad, including null.
                showAd(AdManager.getInstance().getNativeAd(primaryAdId));
            }

            @Override
            public void onAdFailedToLoad() {
                AdManager.getInstance().loadAd(AdResultActivity.this, fallbackAdId, new AdCallback() {
                    @Override
                    public void onAdLoaded() {
                        showAd(AdManager.getInstance().getNativeAd(fallbackAdId));
                    }

                    @Override
                    public void onAdFailedToLoad() {
                    }

                    @Override
                    public void onAdOpened() {
                    }

                    @Override
                    public void onAdClosed() {
                    }

                    @Override
                    public void onAdError(boolean noFill) {
                    }

                    @Override
                    public void onAdClicked() {

                    }
                }, 1);
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdError(boolean noFill) {
            }

            @Override
            public void onAdClicked() {

            }
        }, 1);
    }

    @Override
    protected void onDestroy() {
        // Drops pending posts, including any endAnimators run queued by cancelAnimators, so none
        // of them runs after destroy.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 101 matches the request code passed to loadAdWithFallback in onCreate. Other request
        // codes and non-OK results reach only the superclass.
        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            onResultReturned();
        }
    }

    /**
     * Dispatches on runtime type, giving install ads and content ads their own layouts.
     */
    protected void showAd(Object object) {
        if (object instanceof NativeAppInstallAd) {
            showAppInstallAd((NativeAppInstallAd) object);
        } else if (object instanceof NativeContentAd) {
            showContentAd((NativeContentAd) object);
        }
    }

    protected void initRandom() {
        // Seeded with the current time in milliseconds, so two screens created in the same
        // millisecond draw the same sequence.
        random = new Random(System.currentTimeMillis());
    }

    protected abstract int getLayoutId();

    protected abstract void setupViews();

    protected abstract void setupListeners();

    protected abstract int getLaunchAdPlacement();

    protected abstract int getLaunchFallbackPlacement();

    protected abstract int getResultAdPlacement();

    protected abstract int getResultFallbackPlacement();

    protected abstract void onResultReturned();
}
