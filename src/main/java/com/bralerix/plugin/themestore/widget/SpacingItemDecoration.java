/*
 * Sets each cell's offsets from its view's adapter position, so the columns share the gaps
 * equally.
 */
package com.bralerix.plugin.themestore.widget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Even spacing around the cells of a grid with the given column count.
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    private final int spanCount;
    private final int spacing;

    public SpacingItemDecoration(int spanCount, int spacing) {
        this.spanCount = spanCount;
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int column = parent.getChildAdapterPosition(view) % spanCount;
        // With 3 columns and spacing 30, the columns get left/right offsets of 30/10, 20/20 and
        // 10/30, so every gap between cells and both outer edges come to 30. Every cell also gets
        // spacing above.
        outRect.left = spacing - column * spacing / spanCount;
        outRect.right = (column + 1) * spacing / spanCount;
        outRect.top = spacing;
    }
}
