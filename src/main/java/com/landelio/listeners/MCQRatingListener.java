package com.landelio.listeners;

import android.widget.RelativeLayout;

/**
 * Lets the host app put its rating view on the result screen.
 */
public interface MCQRatingListener {
    void setRatingView(RelativeLayout layout);
}
