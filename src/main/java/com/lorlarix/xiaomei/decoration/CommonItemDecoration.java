package com.lorlarix.xiaomei.decoration;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Spacing for a grid (or a plain list as one column): horizontal and vertical gaps between items
 * and the four outer edges, all in px. Every column gets the same width.
 */
public class CommonItemDecoration extends RecyclerView.ItemDecoration {
    private int horizontal;
    private int vertical;
    private int left;
    private int top;
    private int right;
    private int bottom;

    public CommonItemDecoration(int horizontal, int vertical, int left, int top, int right, int bottom) {
        this.horizontal = horizontal;
        this.vertical = vertical;
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int spanCount = 1;
        if (parent.getLayoutManager() instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        }
        int column = position % spanCount;
        int row = position / spanCount;
        int lastRow = (state.getItemCount() - 1) / spanCount;
        // Each item takes the same share of the row's spacing, so the columns stay equal.
        int perItem = (left + right + (spanCount - 1) * horizontal) / spanCount;
        outRect.left = left + column * (horizontal - perItem);
        outRect.right = perItem - outRect.left;
        outRect.top = row == 0 ? top : vertical;
        outRect.bottom = row == lastRow ? bottom : 0;
    }
}
