/*
 * Checks GuideFingerAnimator under Robolectric on a FrameLayout holding the finger, lock and
 * step-text views. Choreographer frames are paused, so the animation moves only as the test
 * advances the main looper's clock. Step 1 must leave everything untouched. Step 2 must show the
 * lock, set both step-two drawables, pin the finger to the top end corner and swing it right.
 * After that, stopFingerAnimation must freeze the finger in place.
 */
package com.bralerix.plugin.guide2;

import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bralerix.plugin.Device;
import com.ikeyboard.theme.cartoon.yellow.me.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GuideFingerAnimatorTest {

    /**
     * Views start GONE at 10 by 10, so each change the animator makes stands out against that
     * starting state.
     */
    private static ImageView add(FrameLayout root, int id) {
        ImageView view = new ImageView(root.getContext());
        view.setId(id);
        view.setVisibility(View.GONE);
        root.addView(view, new FrameLayout.LayoutParams(10, 10));
        return view;
    }

    @Test
    public void onlyStepTwoPlacesAndSwingsTheFinger() {
        ShadowChoreographer.setPaused(true);
        FrameLayout root = new FrameLayout(Device.context());
        ImageView finger = add(root, R.id.guide_step_finger);
        ImageView lock = add(root, R.id.guide_lock);
        ImageView text = add(root, R.id.guide_step_txt);
        GuideFingerAnimator animator = new GuideFingerAnimator(root);

        animator.showStep(1, Device.context());
        // 200 ms after step 1 would show any swing it began, yet the translation must stay exactly
        // 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(View.GONE, lock.getVisibility());
        assertNull(finger.getDrawable());
        assertEquals(0f, finger.getTranslationX(), 0f);

        animator.showStep(2, Device.context());
        assertEquals(View.VISIBLE, lock.getVisibility());
        assertEquals(R.drawable.guide_step_two_finger, shadowOf(finger.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.guide_step_two_txt, shadowOf(text.getDrawable()).getCreatedFromResId());
        assertEquals(Gravity.END | Gravity.TOP, ((FrameLayout.LayoutParams) finger.getLayoutParams()).gravity);
        // Frames run at four points across 200 ms before the translation is checked.
        for (int i = 0; i < 4; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue(finger.getTranslationX() > 0);

        animator.stopFingerAnimation();
        float stopped = finger.getTranslationX();
        // A running swing would move the finger within these 300 ms, so an unchanged translation
        // shows the stop held.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(stopped, finger.getTranslationX(), 0f);
    }
}
