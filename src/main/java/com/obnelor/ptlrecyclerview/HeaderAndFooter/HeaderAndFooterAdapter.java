package com.obnelor.ptlrecyclerview.HeaderAndFooter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wraps a data adapter with one header row (position 0) and one footer row (the last position).
 * Data rows keep the data adapter's view types and holders; taps on them report data positions.
 * The footer is hidden while there is no data.
 */
public class HeaderAndFooterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_HEADER = Integer.MIN_VALUE;
    private static final int TYPE_FOOTER = Integer.MIN_VALUE + 1;

    private final RecyclerView.Adapter adapter;
    private final View header;
    private final View footer;
    private OnItemClickListener onItemClickListener;

    public HeaderAndFooterAdapter(RecyclerView.Adapter adapter, View header, View footer) {
        this.adapter = adapter;
        this.header = header;
        this.footer = footer;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public int getDataCount() {
        return adapter.getItemCount();
    }

    @Override
    public int getItemCount() {
        return adapter.getItemCount() + 2;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_HEADER;
        }
        if (position == getItemCount() - 1) {
            return TYPE_FOOTER;
        }
        return adapter.getItemViewType(position - 1);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            return new RecyclerView.ViewHolder(header) {
            };
        }
        if (viewType == TYPE_FOOTER) {
            return new RecyclerView.ViewHolder(footer) {
            };
        }
        return adapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        if (type == TYPE_HEADER) {
            return;
        }
        if (type == TYPE_FOOTER) {
            footer.setVisibility(adapter.getItemCount() > 0 ? View.VISIBLE : View.GONE);
            return;
        }
        adapter.onBindViewHolder(holder, position - 1);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int dataPosition = holder.getAdapterPosition() - 1;
                if (onItemClickListener != null && dataPosition >= 0 && dataPosition < adapter.getItemCount()) {
                    onItemClickListener.OnItemClick(dataPosition);
                }
            }
        });
    }
}
