// Stand-in for MainTabTitleBar of the Xiwei logistics common UI library (com.xiwei.logistics.common.uis.widgets),
// which is not served by any registry. A title bar view: a centred title, a left and a right image button,
// and an unread-count badge on the left button.
package com.xiwei.logistics.common.uis.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ymm.lib.commonbusiness.ymmbase.ui.widget.TitleBar;

public class MainTabTitleBar extends RelativeLayout {
    private ImageView leftButton;
    private ImageView rightButton;
    private TextView titleView;
    private TextView messageNumView;

    public MainTabTitleBar(Context context) {
        this(context, null);
    }

    public MainTabTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // A background from the layout wins; otherwise the bar gets its own colour.
        if (getBackground() == null) {
            setBackgroundColor(Color.parseColor("#3B7CFF"));
        }
        int buttonSize = dp(48);

        leftButton = addButton(context, ALIGN_PARENT_LEFT, buttonSize);
        rightButton = addButton(context, ALIGN_PARENT_RIGHT, buttonSize);

        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setGravity(Gravity.CENTER);
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, buttonSize);
        titleParams.addRule(CENTER_IN_PARENT);
        titleParams.leftMargin = buttonSize;
        titleParams.rightMargin = buttonSize;
        addView(titleView, titleParams);

        messageNumView = new TextView(context);
        messageNumView.setTextColor(Color.WHITE);
        messageNumView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        messageNumView.setGravity(Gravity.CENTER);
        messageNumView.setMinWidth(dp(16));
        messageNumView.setPadding(dp(3), 0, dp(3), 0);
        GradientDrawable badge = new GradientDrawable();
        badge.setColor(Color.parseColor("#FF3B30"));
        badge.setCornerRadius(dp(8));
        messageNumView.setBackground(badge);
        messageNumView.setVisibility(View.GONE);
        LayoutParams badgeParams = new LayoutParams(LayoutParams.WRAP_CONTENT, dp(16));
        badgeParams.addRule(ALIGN_PARENT_LEFT);
        badgeParams.leftMargin = dp(28);
        badgeParams.topMargin = dp(6);
        addView(messageNumView, badgeParams);
    }

    /** An icon button, hidden until setBtn, at the given side. */
    private ImageView addButton(Context context, int side, int size) {
        ImageView button = new ImageView(context);
        int padding = dp(12);
        button.setPadding(padding, padding, padding, padding);
        button.setVisibility(View.GONE);
        LayoutParams params = new LayoutParams(size, size);
        params.addRule(side);
        params.addRule(CENTER_VERTICAL);
        addView(button, params);
        return button;
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * Shows the button at the given position with the icon, calling the listener on a tap.
     */
    public void setBtn(TitleBar.Position position, int iconRes, OnClickListener listener) {
        ImageView button = position == TitleBar.Position.LEFT ? leftButton : rightButton;
        button.setImageResource(iconRes);
        button.setOnClickListener(listener);
        button.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the count in the badge on the left button; "0" hides the badge.
     */
    public void setTvMessgNum(String num) {
        if (TextUtils.equals("0", num)) {
            messageNumView.setVisibility(View.GONE);
        } else {
            messageNumView.setText(num);
            messageNumView.setVisibility(View.VISIBLE);
        }
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
