package com.obnelor.ptlrecyclerview.LayoutManager;

import android.support.v7.widget.LinearLayoutManager;

/**
 * The linear layout manager used with PullToLoadRecyclerView.
 */
public class PTLLinearLayoutManager extends LinearLayoutManager {

    public PTLLinearLayoutManager(int orientation) {
        // LinearLayoutManager does not use the context.
        super(null, orientation, false);
    }
}
