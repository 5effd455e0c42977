/*
 * Shows Measurement rows with their 1-based number, rate, reference sensor value and the session's
 * reference sensor units, recycling row views through a RateViewHolder stored in the view tag.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.tallevik.condor.R;

import java.util.List;

public final class ValueRateAdapter extends ArrayAdapter<Measurement> {

    /**
     * Kept so each bind can reach SessionManager.
     */
    private Context context;

    public ValueRateAdapter(Context context, List<Measurement> rows) {
        super(context, R.layout.item_value_rate, rows);

        this.context = context;
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent) {

        RateViewHolder vh;
        // A recycled view reuses its stored holder; only new inflations run the findViewById
        // lookups.
        if (view != null) {
            vh = (RateViewHolder)view.getTag();
        } else {

            view = LayoutInflater.from(getContext()).inflate(R.layout.item_value_rate, parent, false);
            vh = new RateViewHolder(view);
            view.setTag(vh);
        }

        Measurement row = getItem(position);
        vh.idText.setText(String.valueOf(position + 1));
        // String.valueOf turns a null rate or reference sensor value into "null" instead of
        // throwing.
        vh.rateText.setText(String.valueOf(row.rate));
        vh.valueText.setText(String.valueOf(row.referenceSensorValue));
        // Units are looked up on every bind rather than cached, so after a new reference sensor is
        // picked the next redraw shows its units.
        vh.unitsText.setText(SessionManager.getInstance(context).session.referenceSensorUnits);

        return view;
    }

    static final class RateViewHolder {

        TextView idText;
        TextView valueText;
        TextView unitsText;
        TextView rateText;

        public RateViewHolder(View view) {

            this.idText = view.findViewById(R.id.textview_value_rate_id);
            this.valueText = view.findViewById(R.id.textview_value_rate_reference_sensor_value);
            this.unitsText = view.findViewById(R.id.textview_value_rate_reference_sensor_units);
            this.rateText = view.findViewById(R.id.textview_value_rate_rate);
        }
    }
}
