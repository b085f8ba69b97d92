/*
 * Holds one setting for the ads library, a retry limit that starts at three until a caller changes
 * it.
 */
package com.midanix;

/** Settings of the ads library. */
public class AdsConfig {

    private int maxRetryCount = 3;

    public int getMaxRetryCount() {
        return maxRetryCount;
    }

    public void setMaxRetryCount(int maxRetryCount) {
        this.maxRetryCount = maxRetryCount;
    }
}
