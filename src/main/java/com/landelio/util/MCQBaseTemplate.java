/*
 * Resolves per-design resource ids from LayoutOptions and applies them to views as text colors,
 * images, backgrounds and tints. The design type is read once at construction, and getResource
 * picks an id from it. The LayoutOptions-based setters all go through getResource. Most setters
 * skip the view when the id is 0 or IGNORE_DESIGN, while the tint setters apply a zero color
 * instead. The remaining public methods are hooks with neutral defaults that a subclass can
 * override.
 */
package com.landelio.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.BlendMode;
import android.graphics.BlendModeColorFilter;
import android.graphics.PorterDuff;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import quiz.LayoutOptions;

public class MCQBaseTemplate {

    /**
     * Sentinel id meaning no resource for this design; getColor maps it to 0 and the other setters
     * test for it directly, so it is never applied as a resource or color.
     */
    public static final int IGNORE_DESIGN = -99999999;

    /**
     * Public and mutable, so changing it switches the branch getResource takes on its next call.
     */
    public int selectedTheme;

    /**
     * Falls back to design 7 when QuizManager has no options; 7 matches no case in getResource, so
     * it resolves to getMarginLeft.
     */
    public MCQBaseTemplate() {
        selectedTheme = MCQClassUtil.getMCQDesignType(7);
    }

    // Picks the resource of the selected design, falling back to the default one.
    public int getResource(LayoutOptions layoutOption) {
        // A design's own slot counts as unset when it is 0. Example: selectedTheme 1009 with
        // getMarginTop() 0 returns getMarginLeft(); with a nonzero getMarginTop() that value is
        // returned.
        switch (selectedTheme) {
            case 191: {
                int padding  = layoutOption.getPadding();
                if(padding ==  0){
                    padding = layoutOption.getMarginLeft();
                }
                return padding;
            }

            case 1009: {
                return (layoutOption.getMarginTop() != 0) ? layoutOption.getMarginTop() : layoutOption.getMarginLeft();
            }


            case 10002: {
                return (layoutOption.getMarginBottom() != 0) ? layoutOption.getMarginBottom() : layoutOption.getMarginLeft();
            }

            case 10003: {
                int paddingRight  = layoutOption.getMarginRight();
                if(paddingRight ==  0){
                    paddingRight = layoutOption.getMarginLeft();
                }
                return paddingRight;
            }
        }
        return layoutOption.getMarginLeft();
    }

    public void setTextColor(TextView textView, LayoutOptions layoutOption) {
        if (textView == null) return;
        int color = getColor(textView.getContext(), layoutOption);
        setTextColor(textView, color);
    }

    /**
     * Returns the resource id, not a resolved color; the Context overload does the lookup.
     */
    public int getColor(LayoutOptions layoutOption) {
        return getResource(layoutOption);
    }

    /**
     * Turns the chosen id into an actual color through ContextCompat.getColor, so the id must name
     * a color resource; 0 and IGNORE_DESIGN come back as 0, which callers read as no color.
     */
    public int getColor(Context context, LayoutOptions layoutOption) {
        int color = getColor(layoutOption);
        if (color != 0 && color != IGNORE_DESIGN) {
            color = ContextCompat.getColor(context, color);
        } else color = 0;
        return color;
    }

    public int getLayout(LayoutOptions layoutOption) {
        return getResource(layoutOption);
    }

    public int getDrawable(LayoutOptions layoutOption) {
        return getResource(layoutOption);
    }

    /**
     * Expects a resolved color, not a resource id; a color equal to 0 (fully transparent) is
     * skipped like an unset value.
     */
    public void setTextColor(TextView textView, int color) {
        if (textView == null) return;
        if (color != 0 && color != IGNORE_DESIGN)
            textView.setTextColor(color);
    }

    public void setImageResource(ImageView imageView, LayoutOptions layoutOption) {
        if (imageView == null) return;
        int res = getResource(layoutOption);
        if (res != 0 && res != IGNORE_DESIGN)
            imageView.setImageResource(res);
    }

    public void setBackgroundResource(View view, LayoutOptions layoutOption) {
        if (view == null) return;
        int res = getResource(layoutOption);
        if (res != 0 && res != IGNORE_DESIGN)
            view.setBackgroundResource(res);
    }

    /**
     * Only 0 needs checking because getColor(Context, ...) already maps IGNORE_DESIGN to 0.
     */
    public void setBackgroundColor(View view, LayoutOptions layoutOption) {
        if (view == null) return;
        Context context = view.getContext();
        int color = getColor(context, layoutOption);
        if (color != 0)
            view.setBackgroundColor(color);
    }

    public void setColorFilter(ImageView imageView, LayoutOptions layoutOption) {
        if (imageView == null) return;
        Context context = imageView.getContext();
        int color = getColor(context, layoutOption);
        setColorFilter(imageView, color);
    }

    /**
     * Tints with SRC_ATOP, using BlendModeColorFilter on API 29 (Q) and later and the PorterDuff
     * overload before it.
     */
    public void setColorFilter(ImageView imageView, int color) {
        if (imageView == null) return;
        if (color != 0 && color != IGNORE_DESIGN) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                imageView.setColorFilter(new BlendModeColorFilter(color, android.graphics.BlendMode.SRC_ATOP));
            } else {
                imageView.setColorFilter(color, android.graphics.PorterDuff.Mode.SRC_ATOP);
            }
        } else {
            // A zero color still sets a filter, replacing any tint left by an earlier call instead
            // of keeping it.
            imageView.setColorFilter(0);
        }
    }

    /**
     * Tints the view's background drawable, so the view must have a background; getBackground()
     * returning null would throw here.
     */
    public void setColorFilterBackground(View view, LayoutOptions layoutOption) {
        if (view == null) return;
        Context context = view.getContext();
        int color = getColor(context, layoutOption);
        if (color != 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                view.getBackground().setColorFilter(new BlendModeColorFilter(color, android.graphics.BlendMode.SRC_ATOP));
            } else {
                view.getBackground().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
            }
        } else {
            // As in setColorFilter, an unset color applies a zero-color filter that replaces the
            // previous tint.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                view.getBackground().setColorFilter(new BlendModeColorFilter(0, android.graphics.BlendMode.SRC_ATOP));
            } else {
                view.getBackground().setColorFilter(0, PorterDuff.Mode.SRC_ATOP);
            }
        }
    }

    // Theme hooks that MCQTemplate fills in per design.
    public int getColorNotAttempt(Context c) {
        return 0;
    }

    public int getColorAttempt(Context c) {
        return 0;
    }

    public void setBackgroundQueCountBubble(View v, int i, boolean isSelected, boolean isVisited) {
    }

    public int getDownloadIcon() {
        return 0;
    }

    public float getChartSliceSpace() {
        return 0f;
    }

    public boolean isChartHoleEnable() {
        return false;
    }

    /**
     * Default joins the two strings with no separator, e.g. ("Score", "%") gives "Score%".
     */
    public String getTitleChart(String title, String label) {
        return title + label;
    }

    /**
     * Default concatenation: ("Maths", " Rank ", 4) gives "Maths Rank 4".
     */
    public String getTitleRanking(String categoryTitle, String rank, int rankValue) {
        return categoryTitle + rank + rankValue;
    }

    public void setStatusBarColor(Activity activity) {
    }

    public void addItemDecoration(RecyclerView list) {
    }

    public int getWrongColor() {
        return 0;
    }

    public int getCorrectColor() {
        return 0;
    }

    public int getSkippedColor() {
        return 0;
    }
}
