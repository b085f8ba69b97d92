package com.landelio.listeners;

import java.util.ArrayList;

/**
 * Answer of a network list request.
 */
public interface MCQNetworkListListener<T> {
    void onSuccess(ArrayList<T> list);

    void onFailure(Exception e);

    default void onDataRefresh(boolean isRefresh) {
    }
}
