/*
 * Shows Measurement rows with their 1-based number, time, setpoint value and the input sensor's
 * units, recycling row views through a SetpointViewHolder kept in each view's tag.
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

public final class TimeSetpointAdapter extends ArrayAdapter<Measurement> {

    private String units;

    public TimeSetpointAdapter(Context context, List<Measurement> rows) {
        super(context, R.layout.item_time_setpoint, rows);

        // Units are read once here, so a change to the session's input sensor units only shows in
        // a new adapter.
        this.units = SessionManager.getInstance(context).getInputSensorUnits();
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent) {

        SetpointViewHolder vh;
        // Only a freshly inflated view needs its holder built and stored; a recycled one gets it
        // back from the tag.
        if (view != null) {
            vh = (SetpointViewHolder)view.getTag();
        } else {
            view = LayoutInflater.from(getContext()).inflate(R.layout.item_time_setpoint, parent, false);
            vh = new SetpointViewHolder(view);
            view.setTag(vh);
        }

        Measurement row = getItem(position);
        // Position 2 shows 3: numbers follow list order, not any value in the row.
        vh.idText.setText(String.valueOf(position + 1));
        vh.timeText.setText(row.time);
        // setPointValue must be non-null because toString is called on it directly.
        vh.setpointText.setText(row.setPointValue.toString());
        vh.unitsText.setText(units);

        return view;
    }

    static final class SetpointViewHolder {

        public SetpointViewHolder(View view) {
            this.idText = view.findViewById(R.id.textview_time_setpoint_id);
            this.timeText = view.findViewById(R.id.textview_time_setpoint_time);
            this.setpointText = view.findViewById(R.id.textview_time_setpoint_setpoint);
            this.unitsText = view.findViewById(R.id.textview_time_setpoint_units);
        }

        TextView idText;
        TextView timeText;
        TextView setpointText;
        TextView unitsText;
    }
}
