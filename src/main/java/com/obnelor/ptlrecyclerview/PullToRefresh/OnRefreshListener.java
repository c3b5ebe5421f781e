package com.obnelor.ptlrecyclerview.PullToRefresh;

/**
 * Called when the list is pulled down at its top far enough and released.
 */
public interface OnRefreshListener {
    void onStartRefreshing();
}
