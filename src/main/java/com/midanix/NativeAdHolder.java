package com.midanix;

import android.widget.RelativeLayout;

/** A slot that a native ad is bound into. */
public interface NativeAdHolder {
    RelativeLayout getLayout();
}
