package com.payment.util;

/**
 * Answer of a PMTNetworkApi request.
 */
public interface ApiCallback<T> {
    void onSuccess(T result);

    default void onError(Exception e) {
        if (e != null) {
            e.printStackTrace();
        }
    }
}
