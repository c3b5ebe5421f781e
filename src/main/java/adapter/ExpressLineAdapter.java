/*
 * Binds a list of LineInfo routes to rows that show start and end city names, a direct or transfer
 * label and a punctuality icon. Each row also has a button that opens ExpressAssignActivity for
 * that row's lineId, together with the cargoId fixed at construction. setLines only swaps the
 * reference, so the caller must notify the adapter afterwards. Rows are recycled, and every bind
 * sets each view's state again.
 */
package adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnelor.consignor.R;
import com.obnelor.consignor.network.model.LineInfo;
import com.obnelor.consignor.ui.activity.ExpressAssignActivity;
import com.obnelor.lib_common.ui.view.ViewHolder;
import com.obnelor.lib_common.utils.CityUtil;

import java.util.List;

public class ExpressLineAdapter extends BaseAdapter {

    private Context context;
    private List<LineInfo> lines;

    private long cargoId;

    public ExpressLineAdapter(Context context, long cargoId){
        this.context = context;
        this.cargoId = cargoId;
    }

    public void setLines(List<LineInfo> lines) {
        this.lines = lines;
    }

    @Override
    public int getCount() {
        return lines != null ? lines.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // There is no null check because this is only reached for positions below getCount, which
        // is 0 while lines is null.
        return lines.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final LineInfo line = (LineInfo) getItem(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_search_express, parent, false);
        }
        ImageView ivPunctuality = ViewHolder.getView(convertView, R.id.iv_punctuality);
        TextView tvStart = ViewHolder.getView(convertView, R.id.tv_start);
        TextView tvEnd = ViewHolder.getView(convertView, R.id.tv_end);
        TextView tvDirect = ViewHolder.getView(convertView, R.id.tv_direct);
        TextView tvAssign = ViewHolder.getView(convertView, R.id.tv_assign);

        // Only punctuality 1 shows the icon; both branches run so a recycled row never keeps the
        // previous row's icon.
        if (line.punctuality == 1) {
            ivPunctuality.setVisibility(View.VISIBLE);
        }else{
            ivPunctuality.setVisibility(View.GONE);
        }

        tvStart.setText(CityUtil.getCityName(line.departure));
        tvEnd.setText(CityUtil.getCityName(line.destination));

        // A direct value of 1 gets the direct label and its color, and any other value, including
        // 0, gets the transfer label.
        if (line.direct == 1) {
            tvDirect.setText("(直达)");
            tvDirect.setTextColor(Color.parseColor("#418DF9"));
        }else {
            tvDirect.setText("(中转)");
            tvDirect.setTextColor(Color.parseColor("#FCAF3B"));
        }

        // The listener is replaced on each bind and captures this position's line, so a recycled
        // row opens the line it now shows.
        tvAssign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = ExpressAssignActivity.buildIntent(context, line.lineId, cargoId);
                context.startActivity(intent);
            }
        });

        return convertView;
    }
}
