/*
 * Builds styled copies of a string for text views. Every non-overlapping match of a search string
 * gets either a colour span or a bold span. Both builders turn null text into an empty string.
 * They share one private scanner that returns the start index of each match. The colour lookup is
 * handed straight to BaseUtil.
 */
package com.helper.util;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

public class StyleUtil {

    /**
     * The text with every occurrence of each highlight in the colour.
     */
    public static SpannableString spannableText(String text, int color, String[] highlights) {
        SpannableString spannable = new SpannableString(text == null ? "" : text);
        if (highlights != null) {
            for (String highlight : highlights) {
                // Each highlight is scanned on its own, so matches of different highlights may
                // overlap and each still gets its own span.
                for (int start : occurrences(spannable.toString(), highlight)) {
                    spannable.setSpan(new ForegroundColorSpan(color), start, start + highlight.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        return spannable;
    }

    /**
     * The text with every occurrence of the part in bold.
     */
    public static SpannableString spannableTextBold(String text, String boldPart) {
        SpannableString spannable = new SpannableString(text == null ? "" : text);
        // A null or empty boldPart makes the scanner return no starts, so boldPart.length() is
        // never reached and the text comes back unstyled.
        for (int start : occurrences(spannable.toString(), boldPart)) {
            spannable.setSpan(new StyleSpan(Typeface.BOLD), start, start + boldPart.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }

    public static String getColorValue(Context context, int colorRes) {
        return BaseUtil.getColorValue(context, colorRes);
    }

    private static int[] occurrences(String text, String part) {
        if (TextUtils.isEmpty(part)) {
            return new int[0];
        }
        java.util.List<Integer> list = new java.util.ArrayList<>();
        int index = text.indexOf(part);
        while (index >= 0) {
            list.add(index);
            // The search resumes after the end of the previous match, so "aa" in "aaaa" yields
            // starts 0 and 2, not 0, 1 and 2.
            index = text.indexOf(part, index + part.length());
        }
        int[] result = new int[list.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = list.get(i);
        }
        return result;
    }
}
