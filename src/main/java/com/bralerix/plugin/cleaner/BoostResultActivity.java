/*
 * Runs the memory-boost result screen. setupViews starts a 15-second counter from 0 to
 * boostedMemory, along with looping star, shooting-star and rocket-shake animations. When the
 * counter ends, the looping sets are ended and a chain of one-shot animators plays, each step
 * started from the previous step's onAnimationEnd: the rocket dips toward the jet, the jet and
 * clouds appear, the rocket flies off the top, then the jet and clouds fade. The chain closes in
 * onDoneShown, which shows the ad area if onResultReturned has already run; otherwise it shows the
 * done content and sets donePending so a later result swaps that content for the ads. Layout, view
 * lookup, ad placements and the result callback are hooks overridden from AdResultActivity.
 */
package com.bralerix.plugin.cleaner;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import com.ikeyboard.theme.cartoon.yellow.me.R;
import com.bralerix.plugin.ads.AdConstants;
import com.bralerix.plugin.manager.ResidentNotificationManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class BoostResultActivity extends AdResultActivity {
    private static final int[] starIds = new int[]{R.id.start1, R.id.start2, R.id.start3, R.id.start4};
    private static final int[] shootingStarIds = new int[]{R.id.shooting_start1, R.id.shooting_start2,
            R.id.shooting_start3, R.id.shooting_start4};
    private View rocketView;
    private View[] starViews;
    private View[] shootingStarViews;
    private TextView boostingNumberText;
    private TextView boostingUnitText;
    private TextView boostedSizeText;
    private View boostingContainer;
    private View doneView;
    private View descriptionView;
    private View backgroundCloudView;
    private View foregroundCloudView;
    private View rocketJetView;
    /**
     * Set once the done content is on screen while no result has arrived yet; it tells
     * onResultReturned to fade that content out and show the ad area instead.
     */
    private boolean donePending;
    /**
     * Becomes true in onResultReturned; onDoneShown reads it to choose between the ad area and the
     * done content.
     */
    private boolean memoryBoosted;
    /**
     * Infinite animators stop only when ended or cancelled, so each looping animator started for
     * the counting phase is kept here until endRunningAnimators ends it.
     */
    private final List<Animator> runningAnimators = new ArrayList<>();
    /**
     * The size the counter counts up to and the result text shows: first
     * MemoryUtils.getMemorySize() cast to int, later a random 30 to 99 that onResultReturned
     * scales by 1048576.
     */
    private int boostedMemory;
    private boolean finished = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_boost_result;
    }

    @Override
    protected void setupListeners() {
    }

    @Override
    protected int getLaunchAdPlacement() {
        // These ad hooks return AdPlacement ordinals, so reordering that enum
        // changes which placement each slot uses.
        return AdConstants.AdPlacement.Native_Boosting.ordinal();
    }

    @Override
    protected int getLaunchFallbackPlacement() {
        return AdConstants.AdPlacement.Native_Boosting_Default.ordinal();
    }

    @Override
    protected int getResultAdPlacement() {
        return AdConstants.AdPlacement.Native_Boost_done.ordinal();
    }

    @Override
    protected int getResultFallbackPlacement() {
        return AdConstants.AdPlacement.Native_Boost_done_Default.ordinal();
    }

    @Override
    protected void initRandom() {
        super.initRandom();
        boostedMemory = (int) MemoryUtils.getMemorySize();
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets callers start this screen from a Context that is not an
     * Activity, such as a service or receiver.
     */
    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, BoostResultActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    @Override
    protected void findViews() {
        super.findViews();
        rocketView = findViewById(R.id.rocketIV);
        starViews = new View[starIds.length];
        for (int i = 0; i < starIds.length; i++) {
            starViews[i] = findViewById(starIds[i]);
        }
        shootingStarViews = new View[shootingStarIds.length];
        for (int i = 0; i < shootingStarIds.length; i++) {
            shootingStarViews[i] = findViewById(shootingStarIds[i]);
        }
        boostingContainer = findViewById(R.id.boostingContainer);
        boostingNumberText = (TextView) findViewById(R.id.boostingNumTV);
        boostingUnitText = (TextView) findViewById(R.id.boostingUnitTV);
        descriptionView = findViewById(R.id.descTV);
        backgroundCloudView = findViewById(R.id.backgroundCloudIV);
        foregroundCloudView = findViewById(R.id.foregroundCloudIV);
        rocketJetView = findViewById(R.id.rocketJetIV);
        doneView = findViewById(R.id.doneIV);
        boostedSizeText = (TextView) findViewById(R.id.boostedSizeTV);
        // Shows boostedMemory as it stands when the views are looked up, before onResultReturned
        // replaces it with a megabyte figure.
        boostedSizeText.setText(getString(R.string.memory_result, MemoryFormat.formatSize(boostedMemory)));
    }

    /**
     * Marks the boost done, picks the final figure, stops animators through cancelAnimators and,
     * if the done content is already showing, swaps it for the ad area.
     */
    @Override
    protected void onResultReturned() {
        memoryBoosted = true;
        Random random = new Random(System.currentTimeMillis());
        // nextInt(100) gives 0 to 99, and values under 30 are raised to 30, so a draw of 12
        // becomes 30 and 30 * 1048576L = 31457280 goes to formatSize; the long literal makes the
        // product a long.
        boostedMemory = random.nextInt(100);
        if (boostedMemory < 30) {
            boostedMemory = 30;
        }
        boostedSizeText.setText(getString(R.string.memory_result, MemoryFormat.formatSize(boostedMemory * 1048576L)));
        cancelAnimators();
        // True only when the rocket sequence has already ended in showDoneContent; otherwise
        // onDoneShown sees memoryBoosted later and shows the ads itself.
        if (donePending) {
            hideDoneContent(100);
            showNativeAdsDelayed(400);
        }
        ResidentNotificationManager.getInstance().randomizeBoostLevel();
    }

    /**
     * Starts all four effects together; only the counter has a finite duration (15000 ms), and its
     * end drives the rest of the screen.
     */
    @Override
    protected void setupViews() {
        startCounter();
        startStarAnimations();
        startShootingStarAnimations();
        animateRocketShake(rocketView);
    }

    private void startCounter() {
        // Counts integers from 0 to boostedMemory, so that value must be set before setupViews
        // runs; with 0, every frame shows MemoryFormat.of(0).
        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, boostedMemory);
        valueAnimator.setDuration(15000);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                // Each frame splits the current count into number and unit text through
                // MemoryFormat.of.
                MemoryFormat memoryFormat = MemoryFormat.of(((Integer) animator.getAnimatedValue()).intValue());
                boostingNumberText.setText(memoryFormat.number);
                boostingUnitText.setText(memoryFormat.unit);
            }
        });
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            // Android also calls onAnimationEnd after cancel(), so a cancelled counter starts the
            // rocket sequence just like a finished one.
            @Override
            public void onAnimationEnd(Animator animator) {
                onCounterFinished();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        valueAnimator.start();
        // Registered through the base class's addAnimator, not runningAnimators, so
        // endRunningAnimators does not touch it.
        addAnimator(valueAnimator);
    }

    private void startStarAnimations() {
        for (View starView : starViews) {
            animateStar(starView);
        }
    }

    /**
     * Loops a star forever with 400 ms linear rotation, fade and shrink, each star drawing its own
     * ranges from the base class's random: angle 5 to 10 degrees, middle alpha keyframe 0.2 to
     * 0.5, middle scale 0.1 to 0.5.
     */
    private void animateStar(View starView) {
        int rotateAngle = 5 + random.nextInt(6);
        // nextInt(4) + 2 is 2 to 5, so a draw of 1 gives 0.1 * 3 = 0.3 as the keyframe between
        // full and zero alpha.
        float alphaValue = 0.1f * (random.nextInt(4) + 2);
        float scaleValue = 0.1f * (1 + random.nextInt(5));
        ObjectAnimator rotationAnimator = ObjectAnimator.ofFloat(starView, "rotation", -rotateAngle, 0, rotateAngle);
        rotationAnimator.setDuration(400).setInterpolator(new LinearInterpolator());
        rotationAnimator.setRepeatCount(ValueAnimator.INFINITE);
        rotationAnimator.setRepeatMode(ValueAnimator.REVERSE);
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(starView, "alpha", 1.0f, alphaValue, 0.0f);
        alphaAnimator.setDuration(400).setInterpolator(new LinearInterpolator());
        alphaAnimator.setRepeatCount(ValueAnimator.INFINITE);
        alphaAnimator.setRepeatMode(ValueAnimator.REVERSE);
        // The scale animators keep the default RESTART mode; their keyframes start and end at 1.0,
        // so each restart joins without a jump.
        ObjectAnimator scaleAnimatorX = ObjectAnimator.ofFloat(starView, "scaleX", 1.0f, scaleValue, 1.0f);
        scaleAnimatorX.setDuration(400).setInterpolator(new LinearInterpolator());
        scaleAnimatorX.setRepeatCount(ValueAnimator.INFINITE);
        ObjectAnimator scaleAnimatorY = ObjectAnimator.ofFloat(starView, "scaleY", 1.0f, scaleValue, 1f);
        scaleAnimatorY.setDuration(400).setInterpolator(new LinearInterpolator());
        scaleAnimatorY.setRepeatCount(ValueAnimator.INFINITE);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(rotationAnimator, alphaAnimator, scaleAnimatorX, scaleAnimatorY);
        animatorSet.start();
        runningAnimators.add(animatorSet);
    }

    private void startShootingStarAnimations() {
        for (View shootingStarView : shootingStarViews) {
            animateShootingStar(shootingStarView);
        }
    }

    /**
     * Drops a shooting star 500 to 799 px over 500 to 699 ms after a 200 to 399 ms delay,
     * repeating; the fade runs twice as long, so with duration 600 the star falls twice (0 to 600
     * ms, then 600 to 1200 ms) during one 1200 ms fade from 1 to 0.
     */
    private void animateShootingStar(View shootingStarView) {
        int translationDis = 500 + random.nextInt(300);
        long startDelay = 200 + random.nextInt(200);
        long duration = 500 + random.nextInt(200);
        ObjectAnimator positionAnimate = ObjectAnimator.ofFloat(shootingStarView, "translationY", 0, translationDis);
        positionAnimate.setDuration(duration).setInterpolator(new LinearInterpolator());
        positionAnimate.setStartDelay(startDelay);
        positionAnimate.setRepeatCount(ValueAnimator.INFINITE);
        positionAnimate.setRepeatMode(ValueAnimator.RESTART);
        ObjectAnimator alphaAnimate = ObjectAnimator.ofFloat(shootingStarView, "alpha", 1.0f, 0.0f);
        alphaAnimate.setDuration(duration * 2).setInterpolator(new LinearInterpolator());
        alphaAnimate.setStartDelay(startDelay);
        alphaAnimate.setRepeatCount(ValueAnimator.INFINITE);
        alphaAnimate.setRepeatMode(ValueAnimator.RESTART);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(positionAnimate, alphaAnimate);
        animatorSet.start();
        runningAnimators.add(animatorSet);
    }

    /**
     * Jitters the rocket by 10 px either way on both axes while shrinking it to 0.9, every 200 ms,
     * until endRunningAnimators ends the set.
     */
    private void animateRocketShake(View rocketView) {
        ObjectAnimator xAnimator = ObjectAnimator.ofFloat(rocketView, "translationX", -10, 0, 10);
        xAnimator.setDuration(200).setInterpolator(new LinearInterpolator());
        xAnimator.setRepeatCount(ValueAnimator.INFINITE);
        xAnimator.setRepeatMode(ValueAnimator.REVERSE);
        ObjectAnimator yAnimator = ObjectAnimator.ofFloat(rocketView, "translationY", 10, 0, -10);
        yAnimator.setDuration(200).setInterpolator(new LinearInterpolator());
        yAnimator.setRepeatCount(ValueAnimator.INFINITE);
        yAnimator.setRepeatMode(ValueAnimator.REVERSE);
        ObjectAnimator scaleAnimatorX = ObjectAnimator.ofFloat(rocketView, "scaleX", 1.0f, 0.9f, 1.0f);
        scaleAnimatorX.setDuration(200).setInterpolator(new LinearInterpolator());
        scaleAnimatorX.setRepeatCount(ValueAnimator.INFINITE);
        ObjectAnimator scaleAnimatorY = ObjectAnimator.ofFloat(rocketView, "scaleY", 1.0f, 0.9f, 1f);
        scaleAnimatorY.setDuration(200).setInterpolator(new LinearInterpolator());
        scaleAnimatorY.setRepeatCount(ValueAnimator.INFINITE);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(xAnimator, yAnimator, scaleAnimatorX, scaleAnimatorY);
        animatorSet.start();
        runningAnimators.add(animatorSet);
    }

    /**
     * Order matters: the looping animators are ended before the stars fade and before launchRocket
     * sets a new translationY on the rocket, a property the shake set also animates.
     */
    private void onCounterFinished() {
        endRunningAnimators();
        hideStarViews();
        launchRocket();
    }

    /**
     * Clearing after ending means a second call finds nothing to end.
     */
    private void endRunningAnimators() {
        for (Animator animator : runningAnimators) {
            animator.end();
        }
        runningAnimators.clear();
    }

    private void hideStarViews() {
        for (View starView : starViews) {
            fadeOut(starView, 10);
        }
        for (View starView : shootingStarViews) {
            fadeOut(starView, 10);
        }
        fadeOut(boostingContainer, 10);
        fadeOut(descriptionView, 10);
    }

    /**
     * Moves the rocket down by the gap between the jet's bottom and its own bottom in 200 ms; with
     * jet bottom 900 and rocket bottom 700 it shifts 200 px down, and onRocketLaunched follows
     * from onAnimationEnd.
     */
    private void launchRocket() {
        ObjectAnimator animateY = ObjectAnimator.ofFloat(rocketView, "translationY",
                0, rocketJetView.getBottom() - rocketView.getBottom());
        animateY.setDuration(200).setInterpolator(new LinearInterpolator());
        animateY.setRepeatCount(0);
        animateY.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                onRocketLaunched();
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        animateY.start();
    }

    private void onRocketLaunched() {
        // Returns the rocket from that same offset back to 0 while the jet slides up from one jet
        // height below its place and both clouds fade in, all over 200 ms.
        Animator rocketAnimator = animateTranslationY(rocketView, rocketJetView.getBottom() - rocketView.getBottom(), 0, 200);
        animateTranslationY(rocketJetView, rocketJetView.getHeight(), 0, 200);
        fadeInView(backgroundCloudView, 200);
        fadeInView(foregroundCloudView, 200);
        // Adding the listener after animateTranslationY has started the animator still delivers
        // onAnimationEnd, since the end comes 200 ms later.
        rocketAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                moveRocketOut();
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
    }

    private void moveRocketOut() {
        // Targets -getBottom(), which puts the rocket's bottom edge at the parent's top: a bottom
        // of 700 gives translationY -700.
        Animator outAnimator = animateTranslationY(rocketView, 0, -rocketView.getBottom(), 200);
        outAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                showDoneState();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    /**
     * Makes the view visible before animating so views hidden in the layout appear, and returns
     * the started animator so callers can chain on its end.
     */
    private Animator animateTranslationY(final View view, int from, int to, int duration) {
        view.setVisibility(View.VISIBLE);
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY",
                from, to);
        animator.setDuration(duration).setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(0);
        animator.start();
        return animator;
    }

    /**
     * Also sets VISIBLE first, then raises alpha from 0 to 1 on an accelerating curve; nothing is
     * returned, so no step waits on it.
     */
    private void fadeInView(View view, int duration) {
        view.setVisibility(View.VISIBLE);
        Animator animator = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);
        animator.setInterpolator(new AccelerateInterpolator());
        animator.setDuration(duration);
        animator.start();
    }

    /**
     * The rocket is hidden at once; only the end of the jet fade advances to onDoneShown, while
     * the clouds fade on their own after 100 ms and 200 ms delays.
     */
    private void showDoneState() {
        rocketView.setVisibility(View.GONE);
        Animator jetAnimator = fadeOut(rocketJetView, 200);
        fadeOutView(backgroundCloudView, 200, 100);
        fadeOutView(foregroundCloudView, 200, 200);
        jetAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                onDoneShown();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    /**
     * Alpha runs from 1 to 0 after startDelay; visibility is left unchanged.
     */
    private Animator fadeOutView(View view, int duration, int startDelay) {
        Animator animator = ObjectAnimator.ofFloat(view, "alpha", 1.0f, 0.0f);
        animator.setStartDelay(startDelay);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.setDuration(duration);
        animator.start();
        return animator;
    }

    /**
     * The jet is hidden here, after its fade, and memoryBoosted decides the final state.
     */
    private void onDoneShown() {
        rocketJetView.setVisibility(View.GONE);
        if (memoryBoosted) {
            showNativeAdsDelayed(400);
        } else {
            showDoneContent(400);
        }
    }

    /**
     * Fades in the base class's resultContainer and adPlaceholder over animationDuration ms, with
     * no separate delay.
     */
    private void showNativeAdsDelayed(int animationDuration) {
        fadeIn(resultContainer, animationDuration);
        fadeInView(adPlaceholder, animationDuration);
    }

    /**
     * Brings back the counter container and description that hideStarViews passed to fadeOut,
     * along with the done view, and records through donePending that onResultReturned must replace
     * them.
     */
    private void showDoneContent(int animationDuration) {
        fadeInView(boostingContainer, animationDuration);
        fadeInView(descriptionView, animationDuration);
        fadeIn(doneView, animationDuration);
        donePending = true;
    }

    /**
     * Passes the same three views that showDoneContent revealed to the base class's fadeOut;
     * donePending stays set.
     */
    private void hideDoneContent(int animationDuration) {
        fadeOut(boostingContainer, animationDuration);
        fadeOut(descriptionView, animationDuration);
        fadeOut(doneView, animationDuration);
    }
}
