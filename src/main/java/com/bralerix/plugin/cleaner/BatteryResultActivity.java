/*
 * Runs the battery result screen: a 900 ms rotation over the cleaning view, then a flip to either
 * a done view or the result view with its ad. Which one appears depends on whether
 * onResultReturned has run yet, which resultShown and doneShown track. If the result arrives
 * first, switchViews flips the result in directly. If the flip finishes first, the done view
 * shows, and onResultReturned later fades it out and flips the result in. The placement hooks give
 * the launch and result ad placements as AdPlacement ordinals, and BatteryStats' saved minutes
 * fill the hour and minute figures.
 */
package com.bralerix.plugin.cleaner;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import com.ikeyboard.theme.cartoon.yellow.me.R;
import com.bralerix.plugin.ads.AdConstants.AdPlacement;

public class BatteryResultActivity extends AdResultActivity {
    /**
     * Shown during the rotation and flipped away when it ends.
     */
    private View cleaningContainer;
    /**
     * Shown between the end of the flip and the arrival of the result.
     */
    private View doneContainer;
    private View rotatingView;
    private TextView batteryTitleView;
    private Typeface typeface;
    /**
     * Set once the done view has been faded in. onResultReturned and showAdView read it.
     */
    private boolean doneShown;
    /**
     * Set by onResultReturned. It tells switchViews whether to skip the done view.
     */
    private boolean resultShown;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_battery_result;
    }

    @Override
    protected void initRandom() {
        super.initRandom();
    }

    @Override
    protected void findViews() {
        super.findViews();
        cleaningContainer = findViewById(R.id.cleaningContainer);
        rotatingView = findViewById(R.id.rotatingIV);
        batteryTitleView = (TextView) findViewById(R.id.batteryOptimizationTV);
        doneContainer = findViewById(R.id.doneContainer);
    }

    @Override
    protected void setupViews() {
        // The flip to the result starts only from this animator's end, so if startRotation returns
        // null the cleaning view stays up.
        ObjectAnimator animator = startRotation(rotatingView, 900L);
        if (animator != null) {
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    switchViews(cleaningContainer, resultContainer);
                }
            });
            animator.start();
            addAnimator(animator);
        }
    }

    @Override
    protected void setupListeners() {
        int mins = BatteryStats.getSavedMinutes();
        TextView hourTitle = (TextView) findViewById(R.id.tv_hour_text);
        TextView minuteTitle = (TextView) findViewById(R.id.tv_minute_text);
        TextView hourTextView = (TextView) findViewById(R.id.tv_hour_value);
        TextView minuteTextView = (TextView) findViewById(R.id.tv_minute_value);
        TextView resultDesTV = (TextView) findViewById(R.id.resultDescriptionTV);
        TextView directDesTV = (TextView) findViewById(R.id.optimizedDescriptionTV);
        // With no saved minutes, or when launched with a "direct" extra, only the
        // already-optimized text shows and every hour and minute field is hidden.
        if (mins == 0 || getIntent().hasExtra("direct")) {
            directDesTV.setVisibility(View.VISIBLE);
            resultDesTV.setVisibility(View.GONE);
            hourTitle.setVisibility(View.GONE);
            minuteTitle.setVisibility(View.GONE);
            hourTextView.setVisibility(View.GONE);
            minuteTextView.setVisibility(View.GONE);
        } else {
            directDesTV.setVisibility(View.GONE);
            resultDesTV.setVisibility(View.VISIBLE);
            hourTitle.setVisibility(View.VISIBLE);
            minuteTitle.setVisibility(View.VISIBLE);
            hourTextView.setVisibility(View.VISIBLE);
            minuteTextView.setVisibility(View.VISIBLE);
            hourTitle.setTypeface(typeface);
            minuteTitle.setTypeface(typeface);
            hourTextView.setTypeface(typeface);
            minuteTextView.setTypeface(typeface);
            // For 135 saved minutes this shows 2 hours and 15 minutes.
            int hoursInt = mins / 60;
            int minutesInt = mins % 60;
            hourTextView.setText(String.valueOf(hoursInt));
            minuteTextView.setText(String.valueOf(minutesInt));
        }
        batteryTitleView.setVisibility(View.GONE);
    }

    private void switchViews(final View oldContainer, final View newContainer) {
        // Forces a known start state: the old view is visible and the new view is gone until its
        // own flip.
        oldContainer.setVisibility(View.VISIBLE);
        newContainer.setVisibility(View.GONE);
        // Turning to 90° about the X axis leaves the old view edge-on while it shrinks to half
        // size, so hiding it at the end is not seen.
        ObjectAnimator oldXRotation = ObjectAnimator.ofFloat(oldContainer, "rotationX", 0.0f, 90.0f);
        ObjectAnimator oldScaleX = ObjectAnimator.ofFloat(oldContainer, "scaleX", 1.0f, 0.5f);
        ObjectAnimator oldScaleY = ObjectAnimator.ofFloat(oldContainer, "scaleY", 1.0f, 0.5f);

        AnimatorSet rotate = new AnimatorSet();
        rotate.playTogether(oldXRotation, oldScaleX, oldScaleY);
        rotate.setDuration(320).setInterpolator(new LinearInterpolator());
        rotate.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                oldContainer.setVisibility(View.GONE);
                // If resultShown was set before the flip ended, the result is ready and the done
                // view is skipped.
                if (resultShown) {
                    animateIn(newContainer);
                    fadeInView(adPlaceholder);
                } else {
                    // doneShown marks that the done view is up. onResultReturned and showAdView read
                    // it to swap that view out later.
                    doneShown = true;
                    fadeIn(doneContainer, 320);
                }
            }
        });
        rotate.start();
    }

    private void animateIn(View view) {
        view.setVisibility(View.VISIBLE);
        // Mirrors switchViews, starting edge-on at half size and turning flat to full size over
        // 320 ms, so the two halves make one 640 ms flip.
        ObjectAnimator newXRotation = ObjectAnimator.ofFloat(view, "rotationX", 90.0f, 0.0f);
        ObjectAnimator newScaleX = ObjectAnimator.ofFloat(view, "scaleX", 0.5f, 1.0f);
        ObjectAnimator newScaleY = ObjectAnimator.ofFloat(view, "scaleY", 0.5f, 1.0f);

        AnimatorSet rotate = new AnimatorSet();
        rotate.playTogether(newXRotation, newScaleX, newScaleY);
        rotate.setDuration(320).setInterpolator(new LinearInterpolator());
        rotate.start();
    }

    private void fadeInView(View container) {
        container.setVisibility(View.VISIBLE);
        // Starts from fully transparent, so the placeholder does not flash at full opacity before
        // fading in.
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(container, "alpha", 0.0f, 1.0f);
        alphaAnimator.setDuration(400).setInterpolator(new LinearInterpolator());
        alphaAnimator.start();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The status bar takes the top colour of the green gradient, and onAdViewInflated uses the
        // bottom colour for the ad button.
        applyStatusBarColor(this, ContextCompat.getColor(this, R.color.green_gradient_top));
    }

    @Override
    protected int getLaunchAdPlacement() {
        // Each placement hook returns an enum ordinal, so reordering AdPlacement changes the
        // numbers these return.
        return AdPlacement.Native_Battery_Boosting.ordinal();
    }

    @Override
    protected int getLaunchFallbackPlacement() {
        return AdPlacement.Native_Battery_Boosting_Default.ordinal();
    }

    @Override
    protected int getResultAdPlacement() {
        return AdPlacement.Native_Battery_Boost_done.ordinal();
    }

    @Override
    protected int getResultFallbackPlacement() {
        return AdPlacement.Native_Battery_Boost_done_Default.ordinal();
    }

    @Override
    protected void onResultReturned() {
        // Covers the other ordering, where the result returns after the flip has already shown the
        // done view. If it returns earlier, doneShown is still false and switchViews handles it.
        resultShown = true;
        cancelAnimators();
        if (doneShown) {
            fadeOut(doneContainer, 320).addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // After the fade, the done view leaves the layout, then the result flips in
                    // and the ad placeholder fades in, the same end state as in switchViews.
                    doneContainer.setVisibility(View.GONE);
                    animateIn(resultContainer);
                    fadeInView(adPlaceholder);

                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
        }
    }

    public static Intent getStartIntent(Context context) {
        Intent intent = new Intent(context, BatteryResultActivity.class);
        // NEW_TASK lets callers start this from a context that is not an activity, such as a
        // service or receiver.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    @Override
    protected void showAdView(View adView) {
        super.showAdView(adView);
        // INVISIBLE keeps the ad's space but hides it until fadeInView shows it with the result.
        // While the done view is up it is GONE and takes no space.
        adPlaceholder.setVisibility(doneShown ? View.GONE : View.INVISIBLE);
    }

    @Override
    protected void onAdViewInflated(View adView) {
        if (adView != null) {
            TextView ctaButton = (TextView) adView.findViewById(R.id.ad_cta_btn);
            if (ctaButton != null) {
                // Applies only when the inflated ad has an ad_cta_btn view; other ad layouts are
                // left as they are.
                ctaButton.setBackgroundColor(ContextCompat.getColor(
                        getApplicationContext(),
                        R.color.green_gradient_bottom
                ));
            }
        }
    }
}
