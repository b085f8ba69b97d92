package com.helper.widget;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Card margins for a vertical list: the horizontal margin on both sides of every item, the
 * vertical margin below every item and above the first one (both in dp).
 */
public class RecyclerViewCardMargin extends RecyclerView.ItemDecoration {

    private final int horizontal;
    private final int vertical;

    public RecyclerViewCardMargin(Context context, int horizontalDp, int verticalDp) {
        float density = context.getResources().getDisplayMetrics().density;
        this.horizontal = Math.round(horizontalDp * density);
        this.vertical = Math.round(verticalDp * density);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left = horizontal;
        outRect.right = horizontal;
        outRect.bottom = vertical;
        outRect.top = parent.getChildAdapterPosition(view) == 0 ? vertical : 0;
    }
}
