package com.obnelor.lib_common.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

public class TagUtil {

    /**
     * Clears the layout and adds one small framed label per tag.
     */
    public static void buildLabelIcons(Context context, LinearLayout layout, List<String> tags) {
        layout.removeAllViews();
        if (tags == null) {
            return;
        }
        float density = context.getResources().getDisplayMetrics().density;
        int color = Color.parseColor("#FF7F2B");
        for (String tag : tags) {
            TextView label = new TextView(context);
            label.setText(tag);
            label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            label.setTextColor(color);
            label.setSingleLine(true);
            label.setPadding((int) (3 * density), 0, (int) (3 * density), 0);
            GradientDrawable frame = new GradientDrawable();
            frame.setCornerRadius(2 * density);
            frame.setStroke(Math.max(1, (int) (0.5f * density)), color);
            label.setBackground(frame);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.rightMargin = (int) (4 * density);
            layout.addView(label, params);
        }
    }
}
