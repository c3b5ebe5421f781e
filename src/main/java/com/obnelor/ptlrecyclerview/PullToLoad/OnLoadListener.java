package com.obnelor.ptlrecyclerview.PullToLoad;

/**
 * Called when the list is scrolled to its end. The argument is the number of data items shown.
 */
public interface OnLoadListener {
    void onStartLoading(int itemCount);
}
