/*
 * Holds one row's views for CommonAdapter subclasses: getView finds a child by id on first use and
 * caches it, and each setter goes through getView, changes that view and returns the holder.
 */
package adapter;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ymm.lib.loader.ImageLoader;

/**
 * The row holder of CommonAdapter. Views are looked up once by id and kept; the setters return
 * this holder so calls can be chained.
 */
public class ViewHolder extends RecyclerView.ViewHolder {
    /**
     * Keyed by view id; since a holder is reused for many rows, each id is searched in the row's
     * tree only once.
     */
    private final SparseArray<View> views = new SparseArray<>();

    public ViewHolder(View itemView) {
        super(itemView);
    }

    public View getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return view;
    }

    public ViewHolder setText(int viewId, CharSequence text) {
        ((TextView) getView(viewId)).setText(text);
        return this;
    }

    public ViewHolder setVisible(int viewId, boolean visible) {
        // GONE rather than INVISIBLE, so a hidden view takes no room in the row.
        getView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public ViewHolder setImageUrl(int viewId, String url) {
        ImageLoader.with(itemView.getContext()).load(url).into((ImageView) getView(viewId));
        return this;
    }

    public ViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
        getView(viewId).setOnClickListener(listener);
        return this;
    }
}
