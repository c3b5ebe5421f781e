// Stand-in for PlaceSinglePickerHelper of the Xiwei city chooser (com.xiwei.commonbusiness.citychooser),
// which is not served by any registry. A popup under the anchor listing the places of
// assets/places.json: the provinces, then the chosen province's cities, then the city's districts.
// A place without children, or the "全..." entry for the place whose children are listed, is the pick.
// With isShowHistory the last picks, kept in SharedPreferences under historyPosition, are listed first.
package com.xiwei.commonbusiness.citychooser;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.xiwei.commonbusiness.citychooser.activity.data.PlaceSinglePickerParams;
import com.ymm.lib.commonbusiness.ymmbase.place.Place;
import com.ymm.lib.commonbusiness.ymmbase.place.ValidPlaceManager;

import java.util.ArrayList;
import java.util.List;

public class PlaceSinglePickerHelper {
    private static final String HISTORY_PREF_NAME = "place_single_picker_history";
    private static final int HISTORY_SIZE = 4;
    private static final int COLUMNS = 4;

    public interface OnPickListener {
        void onPick(Place place);

        void onShow();

        void onDismiss();
    }

    private final Context context;
    private final PlaceSinglePickerParams params;
    private final ValidPlaceManager placeManager;
    private final PopupWindow popupWindow;
    private final LinearLayout historyLayout;
    private final LinearLayout historyRows;
    private final TextView levelView;
    private final LinearLayout placeRows;
    /**
     * The place whose children are listed; null while the provinces are listed.
     */
    private Place currentParent;
    private OnPickListener onPickListener;

    public PlaceSinglePickerHelper(Context context, PlaceSinglePickerParams params) {
        this.context = context;
        this.params = params;
        this.placeManager = ValidPlaceManager.getInstance(context);

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(dp(8), dp(4), dp(8), dp(8));

        historyLayout = new LinearLayout(context);
        historyLayout.setOrientation(LinearLayout.VERTICAL);
        historyLayout.addView(newLabel("历史记录"));
        historyRows = new LinearLayout(context);
        historyRows.setOrientation(LinearLayout.VERTICAL);
        historyLayout.addView(historyRows);
        content.addView(historyLayout);

        levelView = newLabel("");
        levelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes one level up: from districts to the cities, from cities to the provinces.
                if (currentParent != null) {
                    showLevel(placeManager.getParent(currentParent));
                }
            }
        });
        content.addView(levelView);

        ScrollView scrollView = new ScrollView(context);
        placeRows = new LinearLayout(context);
        placeRows.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(placeRows);
        content.addView(scrollView);

        popupWindow = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                onPickListener.onDismiss();
            }
        });
    }

    public void setOnPickListener(OnPickListener onPickListener) {
        this.onPickListener = onPickListener;
    }

    public void setFocusable(boolean focusable) {
        popupWindow.setFocusable(focusable);
    }

    /**
     * Hides the popup when it shows; otherwise shows it under the anchor, starting from the provinces.
     */
    public void toggle(View anchor) {
        if (popupWindow.isShowing()) {
            hideView();
        } else {
            showHistory();
            showLevel(null);
            popupWindow.showAsDropDown(anchor);
            onPickListener.onShow();
        }
    }

    public void hideView() {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    private void showLevel(Place parent) {
        currentParent = parent;
        List<String> names = new ArrayList<>();
        List<Place> places = new ArrayList<>();
        if (parent == null) {
            levelView.setText("选择省份");
        } else {
            levelView.setText("‹ " + parent.getShortName());
            names.add("全" + parent.getShortName());
            places.add(parent);
        }
        for (Place place : placeManager.getChildren(parent == null ? 0 : parent.getCode())) {
            names.add(place.getShortName());
            places.add(place);
        }
        fillRows(placeRows, names, places, false);
    }

    private void showHistory() {
        List<Place> history = params.isShowHistory ? loadHistory() : new ArrayList<Place>();
        if (history.isEmpty()) {
            historyLayout.setVisibility(View.GONE);
            return;
        }
        List<String> names = new ArrayList<>();
        for (Place place : history) {
            names.add(place.getShortName());
        }
        fillRows(historyRows, names, history, true);
        historyLayout.setVisibility(View.VISIBLE);
    }

    private void fillRows(LinearLayout rows, List<String> names, final List<Place> places, final boolean pickDirectly) {
        rows.removeAllViews();
        LinearLayout row = null;
        for (int i = 0; i < places.size(); i++) {
            if (i % COLUMNS == 0) {
                row = new LinearLayout(context);
                row.setOrientation(LinearLayout.HORIZONTAL);
                row.setWeightSum(COLUMNS);
                rows.addView(row);
            }
            final Place place = places.get(i);
            // The first entry of a city or district list is the listed place itself ("全浙江").
            final boolean isParentEntry = !pickDirectly && place == currentParent;
            TextView item = new TextView(context);
            item.setText(names.get(i));
            item.setTextColor(Color.parseColor("#333333"));
            item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            item.setGravity(Gravity.CENTER);
            item.setSingleLine(true);
            item.setEllipsize(TextUtils.TruncateAt.END);
            item.setBackgroundColor(Color.parseColor("#F2F2F2"));
            item.setPadding(dp(4), dp(8), dp(4), dp(8));
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (pickDirectly || isParentEntry || placeManager.getChildren(place.getCode()).isEmpty()) {
                        pick(place);
                    } else {
                        showLevel(place);
                    }
                }
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
            params.setMargins(dp(4), dp(4), dp(4), dp(4));
            row.addView(item, params);
        }
    }

    private void pick(Place place) {
        if (params.isShowHistory) {
            saveHistory(place);
        }
        hideView();
        onPickListener.onPick(place);
    }

    private SharedPreferences historyPreferences() {
        return context.getSharedPreferences(HISTORY_PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * @return the last picks under historyPosition, the latest first
     */
    private List<Place> loadHistory() {
        List<Place> history = new ArrayList<>();
        String saved = historyPreferences().getString(params.historyPosition, "");
        if (TextUtils.isEmpty(saved)) {
            return history;
        }
        for (String code : saved.split(",")) {
            Place place = placeManager.getPlace(Integer.parseInt(code));
            if (place != null) {
                history.add(place);
            }
        }
        return history;
    }

    /**
     * Puts the place first in the history, without repeats, keeping the last HISTORY_SIZE picks.
     */
    private void saveHistory(Place place) {
        List<Integer> codes = new ArrayList<>();
        codes.add(place.getCode());
        for (Place old : loadHistory()) {
            if (old.getCode() != place.getCode() && codes.size() < HISTORY_SIZE) {
                codes.add(old.getCode());
            }
        }
        historyPreferences().edit().putString(params.historyPosition, TextUtils.join(",", codes)).apply();
    }

    private TextView newLabel(String text) {
        TextView label = new TextView(context);
        label.setText(text);
        label.setTextColor(Color.parseColor("#999999"));
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        label.setPadding(dp(4), dp(8), dp(4), dp(4));
        return label;
    }

    private int dp(int value) {
        return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
