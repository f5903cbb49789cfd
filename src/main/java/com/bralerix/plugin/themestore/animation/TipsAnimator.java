/*
 * Shows an enabled tip by setting a title to the app name plus " enabled!" and then sliding the
 * view in by animating its top margin on each frame. showEnabledTips builds the animation through
 * createSlideAnimation, which writes the margin straight into the view's LinearLayout params, so
 * the view must sit in a LinearLayout.
 */
package com.bralerix.plugin.themestore.animation;

import android.support.v4.view.animation.FastOutLinearInInterpolator;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ikeyboard.theme.cartoon.yellow.me.R;

public class TipsAnimator {
    public static void showEnabledTips(View view) {
        TextView tips = (TextView) view.findViewById(R.id.tv_tips_title);
        tips.setText(tips.getResources().getString(R.string.app_name) + " enabled!");

        view.clearAnimation();
        // The slide starts after a 2000 ms delay, and clearAnimation first drops any slide still
        // running from an earlier call.
        view.startAnimation(createSlideAnimation(view, false, 2000));
    }

    private static Animation createSlideAnimation(final View view, final boolean reverse,
                                                  long startOffset) {
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                super.applyTransformation(interpolatedTime, t);

                LinearLayout.LayoutParams params =
                        (LinearLayout.LayoutParams)view.getLayoutParams();
                // With reverse false the margin grows from 0 to the full dimension, so a 48px
                // dimension at interpolatedTime 0.5 gives a 24px margin.
                float fraction = reverse ? 1.f - interpolatedTime : interpolatedTime;
                params.topMargin = (int) (view.getContext().getResources().
                        getDimension(R.dimen.theme_enabled_tips_view_origin_pos) * fraction);
                view.setLayoutParams(params);
            }
        };
        animation.setStartOffset(startOffset);
        animation.setDuration(300);
        animation.setInterpolator(new FastOutLinearInInterpolator());
        return animation;
    }
}
