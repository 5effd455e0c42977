/*
 * Feeds a RecyclerView with AlarmLimit entries, one row each with the sensor node's icon, name and
 * unit label, the action name, the threshold value and the threshold level name. The sensor node
 * is loaded from the local database on every bind, while the two label arrays are read once in the
 * constructor. A tapped row stores its position in selectedPosition before the listener receives
 * the entry. removeItem deletes an entry and refreshes the rows from that position on.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallevik.condor.R;

import java.util.List;

/**
 * Binds sensor actions to rows: sensor icon and name, action, threshold, threshold level and
 * units.
 */
public final class SensorActionAdapter extends RecyclerView.Adapter {

    /**
     * Receives the entry of each tapped row.
     */
    SensorActionListener listener;
    /**
     * Each entry's sensorId must resolve to a stored sensor node when bound.
     */
    List<AlarmLimit> actions;

    private String[] actionNames;
    private String[] thresholdNames;

    private Context context;

    /**
     * Position of the last tapped row, for the owner to know which entry an edit applies to; it is
     * zero until a row is tapped.
     */
    int selectedPosition;

    public SensorActionAdapter(Context context, SensorActionListener listener, List<AlarmLimit> actions) {
        this.context = context;
        this.listener = listener;
        this.actions = actions;
        actionNames = context.getResources().getStringArray(R.array.array_actions);
        // The action and threshold name arrays are read once here and only indexed on bind.
        thresholdNames = context.getResources().getStringArray(R.array.array_sensor_action_threshold);
    }

    @Override
    public int getItemCount() {
        return actions.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View row = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_sensor_action, parent, false);
        return new SensorActionViewHolder(row);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SensorActionViewHolder savHolder = (SensorActionViewHolder) holder;
        AlarmLimit action = actions.get(position);
        // This runs a database read for each row bound, and the node must exist, since the calls
        // below use it without a check.
        SensorNode sensorNode = LocalDatabase.getInstance(context).loadSensorNode(action.sensorId);

        savHolder.icon.setImageResource(sensorNode.getIcon(null));
        savHolder.sensorNameText.setText(sensorNode.getName());
        // action indexes the action names and must lie within that array.
        savHolder.actionText.setText(actionNames[action.action]);
        // thresholdAction is shown as its plain numeric value.
        savHolder.thresholdText.setText(String.valueOf(action.thresholdAction));
        // thresholdLevel indexes the threshold name array and must lie within it.
        savHolder.thresholdLevelText.setText(thresholdNames[action.thresholdLevel]);
        // The unit label comes from the node and needs the context to resolve its text.
        savHolder.unitsText.setText(sensorNode.getUnitLabel(context));
    }

    public void removeItem(int position) {
        // The entry is removed as the object found at position. The view is then told that row is
        // gone and that the rows from position on changed, so they rebind with their new
        // positions.
        AlarmLimit action = actions.get(position);
        actions.remove(action);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, actions.size());
    }

    public interface SensorActionListener {

        void onSensorActionSelected(AlarmLimit sensorAction);
    }

    public final class SensorActionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView icon;
        TextView sensorNameText, actionText, thresholdText, thresholdLevelText, unitsText;

        public SensorActionViewHolder(View itemView) {
            super(itemView);

            icon = itemView.findViewById(R.id.image_sensor_action_icon);
            thresholdText = itemView.findViewById(R.id.textview_threshold_sensor_action);
            sensorNameText = itemView.findViewById(R.id.textview_sensor_name_sensor_action);
            thresholdLevelText = itemView.findViewById(R.id.textview_threshold_level_sensor_action);
            actionText = itemView.findViewById(R.id.textview_action_sensor_action);
            unitsText = itemView.findViewById(R.id.textview_units_sensor_action);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Taps are ignored while the row has no adapter position, so actions.get never
            // receives -1.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            selectedPosition = getAdapterPosition();
            listener.onSensorActionSelected(actions.get(selectedPosition));
        }
    }
}
