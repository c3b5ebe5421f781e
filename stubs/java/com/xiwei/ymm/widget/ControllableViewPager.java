// Stand-in for ControllableViewPager of the Xiwei widget library (com.xiwei.ymm.widget), which is not served
// by any registry. A support ViewPager whose swiping can be switched off.
package com.xiwei.ymm.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ControllableViewPager extends ViewPager {
    private boolean swipeEnabled = true;

    public ControllableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * false: touches no longer drag the pages; setCurrentItem still changes them.
     */
    public void setSwipeEnabled(boolean swipeEnabled) {
        this.swipeEnabled = swipeEnabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return swipeEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return swipeEnabled && super.onTouchEvent(ev);
    }
}
