/*
 * Turns a list into RecyclerView rows: onCreateViewHolder inflates mLayoutId into a ViewHolder,
 * and onBindViewHolder takes the item at the position and hands it to the subclass's
 * three-argument onBindViewHolder. The row count is read from the list on each call, so changes
 * show after the owner notifies.
 */
package adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * A RecyclerView adapter over a list, every row inflated from one layout. Subclasses fill a row in
 * onBindViewHolder(ViewHolder, T, int). The list is read live, so the owner changes it in place and
 * then notifies.
 */
public abstract class CommonAdapter<T> extends RecyclerView.Adapter<ViewHolder> {
    protected Context mContext;
    protected List<T> mDatas;
    protected int mLayoutId;

    public CommonAdapter(Context context, List<T> datas, int layoutId) {
        this.mContext = context;
        this.mDatas = datas;
        this.mLayoutId = layoutId;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with false gives the row the parent's layout params without attaching it;
        // RecyclerView attaches it itself.
        View view = LayoutInflater.from(mContext).inflate(mLayoutId, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        onBindViewHolder(holder, mDatas.get(position), position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as no rows.
        return mDatas == null ? 0 : mDatas.size();
    }

    /**
     * Called on every bind with the item already fetched; position is still passed for rows that
     * depend on it.
     */
    protected abstract void onBindViewHolder(ViewHolder holder, T item, int position);
}
