/*
 * Reserves a strip of room below each item of a horizontal RecyclerView and draws a centred row of
 * short lines in it, one per adapter item. getItemOffsets makes the room and onDrawOver paints
 * over it after the items are drawn, darkening the line of the first visible position.
 */
package gk.mokerlib.util;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/** Draws one short line per page under a horizontal paged list, the current one highlighted. */
public class LinePagerIndicatorDecoration extends RecyclerView.ItemDecoration {
    private final float density = Resources.getSystem().getDisplayMetrics().density;
    private final int indicatorHeight = (int) (density * 16);
    private final float itemLength = density * 16;
    private final float itemPadding = density * 4;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LinePagerIndicatorDecoration() {
        paint.setStrokeWidth(density * 2);
        paint.setStyle(Paint.Style.STROKE);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        if (parent.getAdapter() == null || !(parent.getLayoutManager() instanceof LinearLayoutManager)) return;
        int count = parent.getAdapter().getItemCount();
        // Row width is count lines plus count minus one gaps; 3 items at density 1 give 48 + 8 =
        // 56 px, and an empty adapter gives 0.
        float total = itemLength * count + itemPadding * Math.max(0, count - 1);
        float x = (parent.getWidth() - total) / 2f;
        float y = parent.getHeight() - indicatorHeight / 2f;
        // A partly visible item counts as first; with no items this is RecyclerView.NO_POSITION,
        // so no line is dark.
        int active = ((LinearLayoutManager) parent.getLayoutManager()).findFirstVisibleItemPosition();
        for (int i = 0; i < count; i++) {
            paint.setColor(i == active ? Color.DKGRAY : Color.LTGRAY);
            c.drawLine(x, y, x + itemLength, y, paint);
            x += itemLength + itemPadding;
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        outRect.bottom = indicatorHeight;
    }
}
