/*
 * Runs the hint for the second guide step. It finds a finger, a caption and a lock image in the
 * given layout, places the caption and finger using dimension resources, swaps in the step-two
 * images, and moves the finger back and forth diagonally without end. showStep does layout, then
 * images, then animation. The start and stop methods share the one animator field. All three views
 * must exist in the root layout, because the later calls use them without checks.
 */
package com.bralerix.plugin.guide2;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ikeyboard.theme.cartoon.yellow.me.R;

public class GuideFingerAnimator {
    private View rootView;
    private ImageView fingerView, txtView, lockView;
    /**
     * Length in milliseconds of one leg of the movement. With reverse repeat, a full out-and-back
     * cycle takes 800 ms.
     */
    private int duration = 400;
    private ObjectAnimator animator;

    protected GuideFingerAnimator(FrameLayout rootView) {
        this.rootView = rootView;
        fingerView = rootView.findViewById(R.id.guide_step_finger);
        lockView = rootView.findViewById(R.id.guide_lock);
        txtView = rootView.findViewById(R.id.guide_step_txt);
    }

    /**
     * 目前只处理第2步，其他步骤不做任何操作
     */
    public void showStep(int step, Context context) {
        switch (step) {
            case 2:
                applyStepTwoMargins(context);
                setStepTwoImages();
                startFingerAnimation();
                break;
        }
    }

    private void setStepTwoImages() {
        txtView.setImageResource(R.drawable.guide_step_two_txt);
        fingerView.setImageResource(R.drawable.guide_step_two_finger);
    }

    private void applyStepTwoMargins(Context context) {
        lockView.setVisibility(View.VISIBLE);
        // getDimension already returns pixels, so converting with COMPLEX_UNIT_PX passes the value
        // through unchanged and the int cast only truncates; for example, 12.7 becomes 12.
        int margin = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_PX,
                context.getResources().getDimension(
                        R.dimen.guide_step_two_finger_margin_horizontal),
                context.getResources().getDisplayMetrics());
        // The cast assumes the caption's existing layout params carry margins. Only the top and
        // right margins change; other fields stay as the layout set them.
        ViewGroup.MarginLayoutParams txtParams = (ViewGroup.MarginLayoutParams) txtView
                .getLayoutParams();
        txtParams.topMargin = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_PX,
                context.getResources().getDimension(
                        R.dimen.guide_step_two_txt_margin_top),
                context.getResources().getDisplayMetrics());
        txtParams.rightMargin = margin;
        txtView.setLayoutParams(txtParams);
        // The finger gets new params anchored to the top end corner, which discards the params
        // from the layout file.
        FrameLayout.LayoutParams fingerParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.END
                | Gravity.TOP);
        fingerParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX,
                context.getResources().getDimension(R.dimen.guide_step_two_finger_margin_top),
                context.getResources().getDisplayMetrics());
        fingerParams.rightMargin = margin;
        fingerParams.leftMargin = margin;
        fingerView.setLayoutParams(fingerParams);
    }


    public void startFingerAnimation() {
        // Cancelling the old animator first keeps two infinite animators from writing the same
        // translation properties at once.
        if (animator != null) {
            animator.cancel();
        }
        fingerView.clearAnimation();
        // Offsets are raw pixels: the finger moves 40 px right and 40 px up, then returns to where
        // it started, repeating until cancelled.
        PropertyValuesHolder animatorY = PropertyValuesHolder.ofFloat(
                View.TRANSLATION_Y, 0.0f, -40.0f);
        PropertyValuesHolder animatorX = PropertyValuesHolder.ofFloat(
                View.TRANSLATION_X, 0.0f, 40.0f);
        animator = ObjectAnimator.ofPropertyValuesHolder(fingerView,
                animatorX, animatorY);
        animator.setDuration(duration);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.start();
    }

    /**
     * Cancel leaves the finger at whatever translation it had reached. Clearing the field makes
     * the next start build a new animator.
     */
    public void stopFingerAnimation() {
        if (animator != null) {
            animator.cancel();
        }
        fingerView.clearAnimation();
        animator = null;
    }
}
