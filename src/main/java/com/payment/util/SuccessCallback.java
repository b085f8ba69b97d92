package com.payment.util;

/**
 * For return success callback
 */

public interface SuccessCallback<T> {
    /**
     * Receives the result of a successful operation; this interface has no failure path.
     */
    void onSuccessCallback(T data);
}
