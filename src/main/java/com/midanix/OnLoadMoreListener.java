/*
 * Asked for more items when a list adapter binds its last row.
 */
package com.midanix;

public interface OnLoadMoreListener {
    void onLoadMore();
}
