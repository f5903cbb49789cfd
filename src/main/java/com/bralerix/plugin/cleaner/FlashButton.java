/*
 * Draws a highlight bitmap over a button and sweeps it from left to right. startFlash drives a
 * repeating 1450 ms animator: the first 30% of each cycle moves flashOffset across travelDistance
 * and the rest is a pause, while onDraw paints the bitmap at that offset on top of the button's
 * own drawing. onSizeChanged sets the distance from the button width, and onDetachedFromWindow
 * clears animating.
 */
package com.bralerix.plugin.cleaner;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

import com.ikeyboard.theme.cartoon.yellow.me.R;

public class FlashButton extends AppCompatButton {
    private Bitmap flashBitmap;
    private Paint flashPaint;
    private float flashOffset;
    private float travelDistance;
    private boolean animating;
    /**
     * Read only when startFlash builds its animator, so setRepeatCount must come before startFlash
     * to take effect.
     */
    private int repeatCount = ValueAnimator.INFINITE;

    public FlashButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        flashBitmap = drawableToBitmap(context.getResources().getDrawable(R.drawable.mg));
        // Starts fully off the left edge, so nothing shows before the first sweep.
        flashOffset = -flashBitmap.getWidth();
        flashPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        flashPaint.setColor(Color.WHITE);
    }

    public void startFlash() {
        animating = true;
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                if (animator.getAnimatedFraction() < 0.3f) {
                    // Fraction times 3 maps 0 to 0.3 onto 0 to 0.9 of travelDistance; with a 60 px
                    // bitmap on a 200 px button, travel is 320, fraction 0.2 puts the bitmap's
                    // left edge at -60 + 320 * 0.6 = 132, and near 0.3 it reaches about 228, past
                    // the right edge, where it stays during the pause.
                    flashOffset = -flashBitmap.getWidth() + travelDistance * animator.getAnimatedFraction() * 3.0f;
                    invalidate();
                }
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationRepeat(Animator animation) {
                if (!animating) {
                    animation.cancel();
                }
            }
        });
        valueAnimator.setRepeatCount(repeatCount);
        valueAnimator.setRepeatMode(ValueAnimator.RESTART);
        valueAnimator.setDuration(1450).setInterpolator(new LinearInterpolator());
        valueAnimator.start();
    }

    public void setRepeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Off the screen the sweep stops at its next cycle boundary.
        animating = false;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (w > 0 && h > 0) {
            // Two bitmap widths plus the button width, enough to move from fully off the left to
            // fully off the right; until a positive size arrives it stays 0 and the bitmap does
            // not move.
            travelDistance = flashBitmap.getWidth() * 2 + w;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawBitmap(flashBitmap, flashOffset, 0.0f, flashPaint);
    }

    public Bitmap drawableToBitmap(Drawable drawable) {

        Bitmap bitmap;

        // A BitmapDrawable's own bitmap is used as is; other drawables are rendered once at
        // intrinsic size, in ARGB_8888 when not opaque to keep transparency and in the smaller
        // RGB_565 otherwise.
        if (drawable instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        } else {
            int width = drawable.getIntrinsicWidth();
            int height = drawable.getIntrinsicHeight();

            bitmap = Bitmap.createBitmap(width, height, drawable.getOpacity() != PixelFormat.OPAQUE ?
                    Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);

            drawable.setBounds(0, 0, width, height);

            Canvas canvas = new Canvas(bitmap);
            drawable.draw(canvas);
        }

        return bitmap;
    }
}
