package com.helper.widget;

import android.content.Context;

/**
 * The library's default card margins for a vertical list.
 */
public class ItemDecorationCardMargin extends RecyclerViewCardMargin {

    public ItemDecorationCardMargin(Context context) {
        super(context, 8, 6);
    }
}
