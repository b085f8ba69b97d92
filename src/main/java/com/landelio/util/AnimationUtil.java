/*
 * Slides a drawer view in from the right edge and back out again over 300 ms, hiding it once the
 * exit finishes and passing the start and end of the exit to an optional listener.
 */
package com.landelio.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.helper.callback.Response;

/**
 * Slides the test screen's question drawer in and out from the side.
 */
public class AnimationUtil {
    private static final int DURATION = 300;

    public static void openSideDrawer(View view) {
        if (view == null) return;
        view.setVisibility(View.VISIBLE);
        // Starts just off-screen by the view's width; before the first layout the width is 0, so
        // the screen width is used instead.
        view.setTranslationX(view.getWidth() > 0 ? view.getWidth() : view.getResources().getDisplayMetrics().widthPixels);
        // setListener(null) removes a listener that closeSideDrawer may have left on the animator.
        view.animate().translationX(0).setDuration(DURATION).setListener(null).start();
    }

    public static void closeSideDrawer(final View view, final Response.AnimatorListener listener) {
        if (view == null) return;
        view.animate().translationX(view.getWidth()).setDuration(DURATION).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (listener != null) listener.onAnimationStart(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Clears the listener so later animations on the same view do not run this end
                // logic again.
                view.animate().setListener(null);
                view.setVisibility(View.GONE);
                if (listener != null) listener.onAnimationEnd(animation);
            }
        }).start();
    }
}
