package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.tallevik.condor.R;

import java.util.List;

/**
 * Shows each row's 1-based number, its time and rate; rate must be non-null because
 * toString is called on it.
 */
public final class TimeRateAdapter extends ArrayAdapter<Measurement> {

    public TimeRateAdapter(Context context, List<Measurement> rows) {
        super(context, R.layout.item_time_rate, rows);
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent) {

        RateViewHolder vh;
        if (view != null) {
            vh = (RateViewHolder)view.getTag();
        } else {

            view = LayoutInflater.from(getContext()).inflate(R.layout.item_time_rate, parent, false);
            vh = new RateViewHolder(view);
            view.setTag(vh);
        }

        Measurement row = getItem(position);
        vh.idText.setText(String.valueOf(position + 1));
        vh.timeText.setText(row.time);
        // Unlike ValueRateAdapter, this calls toString directly, so a null rate throws here.
        vh.rateText.setText(row.rate.toString());

        return view;
    }

    static final class RateViewHolder {

        public RateViewHolder(View view) {

            this.idText = view.findViewById(R.id.textview_time_rate_id);
            this.timeText = view.findViewById(R.id.textview_time_rate_time);
            this.rateText = view.findViewById(R.id.textview_time_rate_rate);
        }

        TextView idText;
        TextView timeText;
        TextView rateText;
    }
}
