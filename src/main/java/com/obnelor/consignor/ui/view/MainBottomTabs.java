/*
 * Builds its tabs in code: the constructor makes one TextView per label, gives each an equal share
 * of the width and a click handler that marks it current and then calls the listener.
 * setCurrentTab walks every tab, so exactly the matching one is selected and coloured; an index
 * outside 0 to 2 leaves none marked. Only taps notify, so an owner can sync the tabs to a page
 * change without looping back.
 */
package com.obnelor.consignor.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The home screen's three bottom tabs: 0 express lines (专线), 1 cargo (货物), 2 mine (我的).
 * The current tab is drawn in blue and selected. A tap marks the tab and reports its index;
 * setCurrentTab only marks.
 */
public class MainBottomTabs extends LinearLayout {
    private static final String[] LABELS = {"专线", "货物", "我的"};
    private static final int COLOR_SELECTED = Color.parseColor("#418DF9");
    private static final int COLOR_NORMAL = Color.parseColor("#999999");

    private final TextView[] tabs = new TextView[LABELS.length];
    private OnTabSelectedListener onTabSelectedListener;

    public MainBottomTabs(Context context) {
        this(context, null);
    }

    public MainBottomTabs(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                context.getResources().getDisplayMetrics());
        for (int i = 0; i < LABELS.length; i++) {
            // Copied to a final local so the anonymous listener captures this tab's own index.
            final int index = i;
            TextView tab = new TextView(context);
            tab.setText(LABELS[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tab.setPadding(0, padding, 0, padding);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Marks the tab before notifying, so the listener sees it already current.
                    setCurrentTab(index);
                    if (onTabSelectedListener != null) {
                        onTabSelectedListener.onTabSelected(index);
                    }
                }
            });
            tabs[i] = tab;
            // Width 0 with weight 1 splits the row into three equal columns.
            addView(tab, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        // Starts on the first tab without calling the listener, which is still null at this point.
        setCurrentTab(0);
    }

    public void setCurrentTab(int index) {
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setSelected(i == index);
            tabs[i].setTextColor(i == index ? COLOR_SELECTED : COLOR_NORMAL);
        }
    }

    public void setOnTabSelectedListener(OnTabSelectedListener onTabSelectedListener) {
        this.onTabSelectedListener = onTabSelectedListener;
    }

    public interface OnTabSelectedListener {
        void onTabSelected(int tabIndex);
    }
}
