/*
 * Shows a list of strings in a grid, one cell per string, and highlights at most one cell by its
 * index. The host passes the list to the constructor or setItems and moves the highlight with
 * setSelectedPosition. getView reads selectedPosition each time a cell is drawn, so the highlight
 * follows the index and not the string. Cells are recycled, with their child views cached in a
 * holder stored in the view tag.
 */
package adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obnelor.consignor.R;

import java.util.List;

public class CityGridAdapter extends BaseAdapter {

    private Context context;
    private List<String> items;

    /**
     * The value -1 highlights no cell because grid positions start at 0, and any value at or past
     * getCount does the same.
     */
    private int selectedPosition = -1;

    public CityGridAdapter(Context context, List<String> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * This only swaps the reference; the grid shows the new list after notifyDataSetChanged, which
     * setSelectedPosition calls.
     */
    public void setItems(List<String> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return items != null ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return items != null ? position : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GridItemHolder holder;
        // A new cell is inflated and its children are found only once, then kept in the tag so a
        // recycled cell skips the lookups.
        if (convertView == null) {
            holder = new GridItemHolder();
            convertView = View.inflate(context, R.layout.item_gridview, null);

            holder.textView = convertView.findViewById(com.ymm.lib.capture.R.id.tv);
            holder.container = convertView.findViewById(R.id.ll);

            convertView.setTag(holder);
        } else {
            holder = (GridItemHolder) convertView.getTag();
        }

        holder.textView.setText(items.get(position));

        // Both branches set the background and the text color because a recycled cell may still
        // carry the highlight of the position it showed before.
        if (selectedPosition == position) {
            holder.container.setBackgroundResource(R.drawable.grey_btn_bg2);
            holder.textView.setTextColor(Color.parseColor("#418DF9"));
        } else {
            holder.container.setBackgroundResource(R.drawable.grey_btn_bg);
            holder.textView.setTextColor(Color.parseColor("#333333"));
        }
        return convertView;
    }

    /**
     * For example, moving from 2 to 5 redraws the grid, so cell 2 turns plain and cell 5 is
     * highlighted; passing -1 clears the highlight.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }


    class GridItemHolder {
        TextView textView;
        RelativeLayout container;
    }
}
