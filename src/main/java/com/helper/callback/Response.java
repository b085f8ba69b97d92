/*
 * Callback shapes handed to callers: Callback and OnListClickListener require every method, while
 * Status and AnimatorListener supply empty defaults so a caller implements only success or the
 * animation end.
 */
package com.helper.callback;

import android.animation.Animator;
import android.view.View;

/**
 * Holder of the callback types the library hands to its callers.
 */
public interface Response {

    interface Progress {
        void onStartProgressBar();

        void onStopProgressBar();
    }

    interface Callback<T> {
        void onSuccess(T result);

        void onFailure(Exception e);
    }

    interface Status<T> {
        void onSuccess(T result);

        /**
         * A Status caller that does not care about failure need not implement this; the default
         * drops the exception.
         */
        default void onFailure(Exception e) {
        }
    }

    interface OnClickListener<T> {
        void onItemClicked(View view, T item);
    }

    interface OnListClickListener<T> {
        void onItemClicked(View view, T item);

        void onDeleteClicked(View view, int position, T item);

        void onUpdateListItem(View view, int position, T item);
    }

    /**
     * An Animator.AnimatorListener whose callers only need to say what happens at the end.
     */
    interface AnimatorListener extends Animator.AnimatorListener {
        @Override
        default void onAnimationStart(Animator animation) {
        }

        /**
         * The one method left without a body, so an implementation, or a lambda, supplies just the
         * action to run when the animation ends.
         */
        @Override
        void onAnimationEnd(Animator animation);

        @Override
        default void onAnimationCancel(Animator animation) {
        }

        @Override
        default void onAnimationRepeat(Animator animation) {
        }
    }
}
