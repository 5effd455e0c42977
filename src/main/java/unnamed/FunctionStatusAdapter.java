/*
 * Shows one card per Slot in a RecyclerView. Each card lists the function's source and action, its
 * sensor name, port and reading, the setpoint and its origin, and, when present, a reference
 * sensor value. Every bind reads straight from the list passed in, so the caller must notify the
 * adapter after changing that list. Clicking a card passes its current adapter position to the
 * FunctionSelectListener, and a card's header turns green when its slot is valid.
 */
package unnamed;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tallevik.condor.R;

import java.util.List;

public final class FunctionStatusAdapter extends RecyclerView.Adapter
{
    private Context context;
    /**
     * Held by reference as passed in; its order defines the positions reported to the listener.
     */
    private List<Slot> functions;
    /**
     * Called from each holder's click handler with no null check.
     */
    FunctionSelectListener listener;
    private String[] sensorPorts;
    private String[] setpointSources;
    private String[] actionSources;

    public FunctionStatusAdapter(Context context, List<Slot> functions, FunctionSelectListener listener)
    {
        this.context = context;
        this.functions = functions;
        this.listener = listener;

        // Label arrays are indexed directly by the slot's actionSourceIndex, setpointSourceIndex
        // and sensor port, so those values must stay within the array bounds.
        sensorPorts = context.getResources().getStringArray(R.array.array_sensor_port);
        setpointSources = context.getResources().getStringArray(R.array.array_setpoint_source);
        actionSources = context.getResources().getStringArray(R.array.array_action_source);
    }

    @Override
    public final int getItemCount()
    {
        return functions.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType)
    {
        // There is a single view type, so viewType is ignored and every row inflates the same
        // layout. Passing false leaves attaching the row to the RecyclerView.
        return new FunctionStatusHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_function_status, viewGroup, false));
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position)
    {
        // The cast holds because onCreateViewHolder only creates FunctionStatusHolder instances.
        FunctionStatusHolder item = (FunctionStatusHolder)viewHolder;

        Slot function = functions.get(position);

        // index 7 has no action source label
        if (function.actionSourceIndex != 7)
            item.functionName.setText(function.source.getName() + " " + actionSources[function.actionSourceIndex]);
        else
            item.functionName.setText(function.source.getName());

        item.sensorName.setText(function.sensor.getName());
        item.sensorPort.setText(context.getString(R.string.sensor) + " " + sensorPorts[function.sensor.portAddress]);
        // %.2f rounds to two decimals and %2$s explicitly takes the second argument. For example,
        // 21.456 with unit label V gives "21.46 V". String.format uses the default locale, so the
        // decimal separator may be a comma.
        item.sensorValue.setText(String.format("%.2f %2$s", function.sensorValue, function.sensor.getUnitLabel(context)));

        // index 7 has no setpoint source label
        if (function.setpointSourceIndex != 7)
            item.setpointOrigin.setText(context.getString(R.string.set_point) + " " + setpointSources[function.setpointSourceIndex]);
        else
            item.setpointOrigin.setText(context.getString(R.string.set_point));

        // The setpoint is shown in the sensor's unit, not in the reference sensor's unit.
        item.setpointValue.setText(String.format("%.2f %2$s", function.setpoint, function.sensor.getUnitLabel(context)));

        // A slot without a reference sensor hides both the reference value and its label; views are
        // recycled, so both branches must set visibility.
        if (function.referenceSensor == null)
        {
            item.referenceValue.setVisibility(View.GONE);
            item.referenceValueLabel.setVisibility(View.GONE);
        }
        else
        {
            item.referenceValue.setVisibility(View.VISIBLE);
            item.referenceValueLabel.setVisibility(View.VISIBLE);
            item.referenceValue.setText(String.format("%.2f %2$s", function.referenceValue, function.referenceSensor.getUnitLabel(context)));
        }

        // A valid slot gets a dark green header and an invalid one the primary color. Both
        // branches set the color because holders are reused across positions.
        if (function.valid)
        {
            item.titleLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.md_green_900));
        }
        else
        {
            item.titleLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimary));
        }
    }

    public final class FunctionStatusHolder extends RecyclerView.ViewHolder
    {
        /**
         * Views are looked up once per holder and reused on every bind.
         */
        public LinearLayout titleLayout;
        public TextView functionName;
        public TextView sensorName;
        public TextView sensorPort;
        public TextView sensorValue;
        public TextView setpointOrigin;
        public TextView setpointValue;
        public TextView referenceValue;
        public TextView referenceValueLabel;

        public FunctionStatusHolder(View itemView)
        {
            super(itemView);
            titleLayout = itemView.findViewById(R.id.linear_layout_function_title);
            functionName = itemView.findViewById(R.id.text_function_name);
            sensorName = itemView.findViewById(R.id.text_sensor_name);
            sensorPort = itemView.findViewById(R.id.text_sensor_port);
            sensorValue = itemView.findViewById(R.id.text_sensor_value);
            setpointOrigin = itemView.findViewById(R.id.text_setpoint_origin);
            setpointValue = itemView.findViewById(R.id.text_function_setpoint);
            referenceValue = itemView.findViewById(R.id.text_reference_value);
            referenceValueLabel = itemView.findViewById(R.id.text_reference_value_label);

            itemView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public final void onClick(View view)
                {
                    // The position is read at click time rather than bind time, so it follows
                    // later inserts and removals. NO_POSITION, seen during a pending layout or
                    // after removal, is ignored.
                    if (getAdapterPosition() != RecyclerView.NO_POSITION)
                        listener.onFunctionSelected(getAdapterPosition());
                }
            });
        }
    }
}
