package com.obnelor.lib_common.ui.view;

import android.util.SparseArray;
import android.view.View;

/**
 * Finds views of a list row by id and keeps them in the row's tag, so a recycled row is searched
 * only once per id.
 */
public class ViewHolder {

    @SuppressWarnings("unchecked")
    public static <T extends View> T getView(View convertView, int id) {
        SparseArray<View> views = (SparseArray<View>) convertView.getTag();
        if (views == null) {
            views = new SparseArray<>();
            convertView.setTag(views);
        }
        View child = views.get(id);
        if (child == null) {
            child = convertView.findViewById(id);
            views.put(id, child);
        }
        return (T) child;
    }
}
