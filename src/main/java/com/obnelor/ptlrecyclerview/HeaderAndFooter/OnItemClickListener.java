package com.obnelor.ptlrecyclerview.HeaderAndFooter;

/**
 * A tap on a data row. The position is the row's index in the data, not counting the header.
 */
public interface OnItemClickListener {
    void OnItemClick(int position);
}
