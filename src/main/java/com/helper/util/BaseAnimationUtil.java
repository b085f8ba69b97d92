/*
 * Property animations for views: a scale pulse on both axes driven by an AnimatorSet, and a fade
 * through ViewPropertyAnimator that ends in a chosen visibility.
 */
package com.helper.util;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

import com.helper.callback.Response;

public class BaseAnimationUtil {

    private static final int ZOOM_DURATION = 200;
    /**
     * The scale runs 1.0 to 0.9 and back to 1.0 over 200 ms, so the view shrinks by a tenth and
     * returns.
     */
    private static final float[] ZOOM_SCALES = {1.0f, 0.9f, 1.0f};

    /**
     * A short press effect (shrink and back); the listener's onAnimationEnd runs after it.
     */
    public static void zoomButtonInOut(View view, Response.AnimatorListener listener) {
        zoomButtonInOut(view, ZOOM_DURATION, ZOOM_SCALES, listener);
    }

    public static void zoomButtonInOut(View view, int duration, float[] scales, Response.AnimatorListener listener) {
        AnimatorSet set = new AnimatorSet();
        // Both axes get the same values at the same time, so the view keeps its proportions while
        // it shrinks.
        set.playTogether(ObjectAnimator.ofFloat(view, View.SCALE_X, scales),
                ObjectAnimator.ofFloat(view, View.SCALE_Y, scales));
        set.setDuration(duration);
        if (listener != null) {
            set.addListener(listener);
        }
        set.start();
    }

    /**
     * Fades the view in (VISIBLE) or out to the given visibility (GONE, INVISIBLE).
     */
    public static void alphaAnimation(View view, int visibility, int duration) {
        // Cancelling stops a running fade-out before its end action runs, so a fade-in started
        // mid-way is not hidden afterwards.
        view.animate().cancel();
        if (visibility == View.VISIBLE) {
            // Only a view that is not visible restarts from alpha 0; a visible one fades from its
            // current alpha up to 1.
            if (view.getVisibility() != View.VISIBLE) {
                view.setAlpha(0f);
                view.setVisibility(View.VISIBLE);
            }
            // Clears any listener left on the view's shared animator by an earlier animation.
            view.animate().alpha(1f).setDuration(duration).setListener(null);
        } else {
            view.animate().alpha(0f).setDuration(duration).setListener(null).withEndAction(() -> {
                view.setVisibility(visibility);
                // Alpha is reset to 1 once the view is hidden, so a later plain
                // setVisibility(VISIBLE) shows it fully opaque.
                view.setAlpha(1f);
            });
        }
    }
}
