/*
 * Drags its first child by translation. onInterceptTouchEvent lets touches through to the children
 * until a move goes past the touch slop away from dragEdge, and then onTouchEvent takes over. Both
 * record the down point in downX and downY, and distance measures each later event against it. On
 * release, the content either finishes the hosting Activity or has its translation reset.
 */
package com.bralerix.plugin.themestore.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Dragging the content away from the given edge moves it along; released past a third of the
 * layout it closes the screen, else it springs back.
 */
public class ThemeStoreSwipeBackLayout extends FrameLayout {
    public enum DragEdge {
        LEFT, TOP, RIGHT, BOTTOM
    }

    private DragEdge dragEdge = DragEdge.LEFT;
    private final int touchSlop;
    private float downX, downY;

    public ThemeStoreSwipeBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setDragEdge(DragEdge dragEdge) {
        this.dragEdge = dragEdge;
    }

    /**
     * How far the drag has gone away from the edge, in pixels.
     */
    private float distance(MotionEvent event) {
        // A positive value means away from the edge: with the LEFT edge, a finger moving from x 10
        // to x 60 gives 50, and moving back toward the edge gives a negative value.
        switch (dragEdge) {
            case TOP:
                return event.getY() - downY;
            case BOTTOM:
                return downY - event.getY();
            case RIGHT:
                return downX - event.getX();
            default:
                return event.getX() - downX;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
            return false;
        }
        // Moves toward the edge, or moves within the slop, are left to the children.
        return event.getActionMasked() == MotionEvent.ACTION_MOVE && distance(event) > touchSlop;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        View content = getChildAt(0);
        // Negative distances are clamped to 0, so the content never moves past its resting place
        // toward the edge.
        float moved = Math.max(0, distance(event));
        boolean vertical = dragEdge == DragEdge.TOP || dragEdge == DragEdge.BOTTOM;
        // TOP and LEFT drags move the content down or right; RIGHT and BOTTOM drags move it up or
        // left.
        float sign = dragEdge == DragEdge.TOP || dragEdge == DragEdge.LEFT ? 1 : -1;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (vertical) {
                    content.setTranslationY(sign * moved);
                } else {
                    content.setTranslationX(sign * moved);
                }
                return true;
            case MotionEvent.ACTION_UP:
                // On a 900-pixel-wide layout with the LEFT edge, the release must come more than
                // 300 pixels out. A context that is not an Activity always springs back.
                if (moved > (vertical ? getHeight() : getWidth()) / 3f && getContext() instanceof Activity) {
                    ((Activity) getContext()).finish();
                } else {
                    content.setTranslationX(0);
                    content.setTranslationY(0);
                }
                return true;
            default:
                // Other actions, such as cancel, go to FrameLayout's own handling.
                return super.onTouchEvent(event);
        }
    }
}
