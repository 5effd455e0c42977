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
 * Shows each row's reference value in the session's reference sensor units and its setpoint in the
 * input sensor's units.
 */
public final class ValueSetpointAdapter extends ArrayAdapter<Measurement> {

    private Context context;

    public ValueSetpointAdapter(Context context, List<Measurement> rows) {
        super(context, R.layout.item_value_setpoint, rows);

        this.context = context;
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent) {

        SetpointViewHolder vh;
        if (view != null) {
            vh = (SetpointViewHolder)view.getTag();
        } else {

            view = LayoutInflater.from(getContext()).inflate(R.layout.item_value_setpoint, parent, false);
            vh = new SetpointViewHolder(view);
            view.setTag(vh);
        }

        Measurement row = getItem(position);
        vh.idText.setText(String.valueOf(position + 1));
        vh.valueText.setText(String.valueOf(row.referenceSensorValue));
        // The reference value uses the reference sensor's units, set when a sensor is chosen in
        // ValueSetpointFragment, while the setpoint uses the input sensor's units.
        vh.unitsText.setText(SessionManager.getInstance(context).session.referenceSensorUnits);
        // A null setPointValue is shown as "null" rather than throwing.
        vh.setpointText.setText(String.valueOf(row.setPointValue));
        vh.setpointUnitsText.setText(SessionManager.getInstance(context).getInputSensorUnits());

        return view;
    }

    static final class SetpointViewHolder {

        TextView idText;
        TextView valueText;
        TextView unitsText;
        TextView setpointText;
        TextView setpointUnitsText;

        public SetpointViewHolder(View view) {
            this.idText = view.findViewById(R.id.textview_value_setpoint_id);
            this.valueText = view.findViewById(R.id.textview_value_setpoint_reference_sensor_value);
            this.unitsText = view.findViewById(R.id.textview_value_setpoint_reference_sensor_units);
            this.setpointText = view.findViewById(R.id.textview_value_setpoint_setpoint);
            this.setpointUnitsText = view.findViewById(R.id.textview_value_setpoint_setpoint_units);
        }
    }
}
