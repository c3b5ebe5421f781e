/*
 * Builds both number wheels and the dialog in code. The day wheel shows strDates, and every change
 * of it recomputes currentPeriods for that label and resets the period wheel to its first entry.
 * The hour is fixed when the picker is made, so a picker kept open across 12:00 or 19:00 still
 * offers the periods of its creation time.
 */
package com.obnelor.lib_common.ui.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * A dialog picking a day and a period of that day (TIME_STR). getDates() always starts today;
 * getStrDates() are the day labels offered, which start tomorrow once the hour is past 18 (from
 * 19:00), so a label index then names getDates()[index + 1]. For today only the periods not yet
 * over are offered. On confirm, onPicked gets the label index and the index in getCurrentPeriods().
 */
public class DatePeriodPicker {
    public static final String[] TIME_STR = {"上午", "下午", "晚上"};
    private static final int DAY_COUNT = 7;

    private final Context context;
    /**
     * Read once here; both the label offset and the cut of today's periods depend on it.
     */
    private final int hour;
    private final Date[] dates = new Date[DAY_COUNT];
    private final List<String> strDates = new ArrayList<>();
    private List<String> currentPeriods;
    private NumberPicker dayPicker;
    private NumberPicker periodPicker;
    private OnFirstSecondPickListener onDatePickListener;

    public DatePeriodPicker(Context context) {
        this.context = context;
        Calendar calendar = Calendar.getInstance();
        hour = calendar.get(Calendar.HOUR_OF_DAY);
        // Each entry is now plus i days and keeps the current time of day; index 0 is today.
        for (int i = 0; i < DAY_COUNT; i++) {
            dates[i] = calendar.getTime();
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        SimpleDateFormat format = new SimpleDateFormat("M月d日");
        // The switch below tests the day offset i, not the label index. So at 20:00 the first
        // label is tomorrow's, and there are six labels instead of seven.
        for (int i = hour > 18 ? 1 : 0; i < DAY_COUNT; i++) {
            if (i == 0) {
                strDates.add("今天");
            } else if (i == 1) {
                strDates.add("明天");
            } else if (i == 2) {
                strDates.add("后天");
            } else {
                strDates.add(format.format(dates[i]));
            }
        }
        // Day label 0 is the one chosen at first, so its periods form the starting list.
        currentPeriods = periodsOf(0);
    }

    public Date[] getDates() {
        return dates;
    }

    public List<String> getStrDates() {
        return strDates;
    }

    /**
     * The periods offered for the day now chosen.
     */
    public List<String> getCurrentPeriods() {
        return currentPeriods;
    }

    public void setOnDatePickListener(OnFirstSecondPickListener onDatePickListener) {
        this.onDatePickListener = onDatePickListener;
    }

    /**
     * @param first index in getStrDates()
     */
    private List<String> periodsOf(int first) {
        List<String> all = Arrays.asList(TIME_STR);
        if (first == 0 && hour <= 18) {
            // Today: the morning ends at 12:00 and the afternoon at 18:00.
            int from = hour < 12 ? 0 : (hour < 18 ? 1 : 2);
            return new ArrayList<>(all.subList(from, all.size()));
        }
        return new ArrayList<>(all);
    }

    private void showPeriods() {
        // The old labels are dropped before the range changes, because NumberPicker needs its
        // labels to cover the whole range and the new list may be longer or shorter.
        periodPicker.setDisplayedValues(null);
        periodPicker.setMinValue(0);
        periodPicker.setMaxValue(currentPeriods.size() - 1);
        periodPicker.setDisplayedValues(currentPeriods.toArray(new String[0]));
        // Each newly chosen day starts at its first offered period.
        periodPicker.setValue(0);
    }

    public void show() {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);

        dayPicker = new NumberPicker(context);
        // Blocks the editable text inside the wheel, so values come only from scrolling.
        dayPicker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        dayPicker.setMinValue(0);
        dayPicker.setMaxValue(strDates.size() - 1);
        dayPicker.setDisplayedValues(strDates.toArray(new String[0]));
        dayPicker.setWrapSelectorWheel(false);
        dayPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                currentPeriods = periodsOf(newVal);
                showPeriods();
            }
        });

        periodPicker = new NumberPicker(context);
        periodPicker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        periodPicker.setWrapSelectorWheel(false);
        // Each show starts again on day label 0, whatever was picked last time.
        currentPeriods = periodsOf(0);
        showPeriods();

        layout.addView(dayPicker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        layout.addView(periodPicker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

        new AlertDialog.Builder(context)
                .setTitle("选择发货时间")
                .setView(layout)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (onDatePickListener != null) {
                            // second is an index into getCurrentPeriods, not into TIME_STR; for
                            // today after 12:00, index 0 means the afternoon.
                            onDatePickListener.onPicked(DatePeriodPicker.this, dayPicker.getValue(), periodPicker.getValue());
                        }
                    }
                })
                .show();
    }

    public interface OnFirstSecondPickListener {
        void onPicked(DatePeriodPicker picker, int first, int second);
    }
}
