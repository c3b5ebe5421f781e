package com.obnelor.rubbish;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;

/**
 * A list of FilterItems dropped down under an anchor, the checked item in blue with a tick.
 * Picking an item checks it, closes the popup and reports it to the OnSelectListener, which also
 * hears when the popup shows and closes.
 */
public class FilterPopup extends PopupWindow {
    private static final int COLOR_CHECKED = Color.parseColor("#418DF9");
    private static final int COLOR_NORMAL = Color.parseColor("#333333");

    private final Context context;
    private final List<FilterItem> items;
    private final LinearLayout list;
    private FilterItem checked;
    private OnSelectListener onSelectListener;

    /**
     * @param extra not used by this popup (callers pass null)
     */
    public FilterPopup(Context context, FilterItem checked, List<FilterItem> items, Object extra) {
        super(context);
        this.context = context;
        this.checked = checked;
        this.items = items;

        list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(Color.WHITE);
        setContentView(list);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        super.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                if (onSelectListener != null) {
                    onSelectListener.onDismiss();
                }
            }
        });
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    /**
     * Shows the popup under the anchor, or closes it when it is showing.
     */
    public void toggle(View anchor) {
        if (isShowing()) {
            dismiss();
            return;
        }
        buildRows();
        showAsDropDown(anchor);
        if (onSelectListener != null) {
            onSelectListener.onShow();
        }
    }

    private void buildRows() {
        list.removeAllViews();
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                context.getResources().getDisplayMetrics());
        for (final FilterItem item : items) {
            boolean isChecked = checked != null && item.getValue().equals(checked.getValue());
            TextView row = new TextView(context);
            row.setText(isChecked ? item.getLabel() + "  ✓" : item.getLabel());
            row.setTextColor(isChecked ? COLOR_CHECKED : COLOR_NORMAL);
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(padding * 2, padding, padding * 2, padding);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checked = item;
                    dismiss();
                    if (onSelectListener != null) {
                        onSelectListener.onSelected(item);
                    }
                }
            });
            list.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    public interface OnSelectListener {
        void onSelected(FilterItem checkedItem);

        void onShow();

        void onDismiss();
    }
}
