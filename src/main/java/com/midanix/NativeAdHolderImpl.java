/*
 * Wraps a given slot layout so it can be passed wherever a NativeAdHolder is expected.
 */
package com.midanix;

import android.widget.RelativeLayout;

public class NativeAdHolderImpl implements NativeAdHolder {

    private final RelativeLayout layout;

    public NativeAdHolderImpl(RelativeLayout layout) {
        this.layout = layout;
    }

    @Override
    public RelativeLayout getLayout() {
        return layout;
    }
}
