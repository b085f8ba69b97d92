package com.login.util;

/**
 * Answer of a LoginNetworkHelper request.
 */
public interface LoginNetworkCallback<T> {
    void onSuccess(T data);

    default void onError(Exception e) {
        if (e != null) {
            e.printStackTrace();
        }
    }
}
