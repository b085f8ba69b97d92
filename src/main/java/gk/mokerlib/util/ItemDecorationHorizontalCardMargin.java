package gk.mokerlib.util;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * class to manage the horizontal margin of RecyclerView according to card layout
 * Supports __ Horizontal RecyclerView __
 */
public class ItemDecorationHorizontalCardMargin extends RecyclerView.ItemDecoration {
    // pass -1 to exclude + or -1 position
    public static final int EXCLUDE = -1;

    /**
     * Margins are stored in pixels, converted once from dp. At density 1.5, 5dp is 7.5 and is cast
     * down to 7px.
     */
    private final int marginLeft;
    private final int marginRight;

    public ItemDecorationHorizontalCardMargin(Context context, int marginLeft, int marginRight) {
        this.marginLeft = marginLeft == EXCLUDE ? EXCLUDE : (int) convertDpToPx(context, marginLeft);
        this.marginRight = marginRight == EXCLUDE ? EXCLUDE : (int) convertDpToPx(context, marginRight);
    }

    public float convertDpToPx(Context context, float dp) {
        return (dp * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The base call zeroes outRect, so only the cases below add an offset.
        super.getItemOffsets(outRect, view, parent, state);

        // Add marginLeft for the first item
        if (marginLeft != EXCLUDE && parent.getChildAdapterPosition(view) == 0) {
            outRect.left = marginLeft;
        }

        // Add marginRight for the last item
        if (marginRight != EXCLUDE && parent.getChildAdapterPosition(view) == state.getItemCount() - 1) {
            outRect.right = marginRight;
        }
    }
}
