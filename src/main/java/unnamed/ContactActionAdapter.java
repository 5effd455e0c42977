/*
 * Feeds a RecyclerView with contact actions held as IntTriples, one row each with the sensor
 * node's icon and name plus the action and pulse shape labels. The label arrays are read once in
 * the constructor, while the node is looked up again on every bind. A row tap stores its position
 * in selectedPosition before the entry goes to the listener, so the owner can read that field to
 * learn which entry is being edited. removeItem deletes an entry and tells the view which rows
 * moved.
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
 * Binds contact actions, where action indexes action names, pulseShape pulse shape names and
 * sensorId is the sensor node id.
 */
public final class ContactActionAdapter extends RecyclerView.Adapter {

    ContactActionListener listener;
    /**
     * The owner appends to and replaces entries in this list directly, then notifies this adapter
     * itself.
     */
    List<IntTriple> actions;

    private String[] actionNames;
    private String[] pulseShapeNames;

    private Context context;

    /**
     * Position of the last tapped row, written in onClick; it keeps its earlier value, zero at
     * first, until a row is tapped.
     */
    int selectedPosition;

    public ContactActionAdapter(Context context, ContactActionListener listener, List<IntTriple> actions) {
        this.context = context;
        this.listener = listener;
        this.actions = actions;
        // Both arrays are loaded once here and only indexed in onBindViewHolder.
        actionNames = context.getResources().getStringArray(R.array.array_actions);
        pulseShapeNames = context.getResources().getStringArray(R.array.array_pulse_shape);
    }

    @Override
    public int getItemCount() {
        return actions.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View row = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_contact_action, parent, false);
        return new ContactActionViewHolder(row);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ContactActionViewHolder cavHolder = (ContactActionViewHolder) holder;

        IntTriple contactAction = actions.get(position);
        // Runs a database lookup on every bind; the node for sensorId must exist or the following
        // calls fail on null.
        ConfigNode configNode = LocalDatabase.getInstance(context).treeNodeDao.findById(contactAction.sensorId);

        cavHolder.icon.setImageResource(configNode.getIcon(null));
        cavHolder.sensorNameText.setText(configNode.getName());
        // action and pulseShape must lie within the action and pulse shape arrays.
        cavHolder.actionText.setText(actionNames[contactAction.action]);
        cavHolder.pulseShapeText.setText(pulseShapeNames[contactAction.pulseShape]);
    }

    public void removeItem(int position) {
        // The entry is removed as the object found at position. The view is then told that row is
        // gone and that the rows from position on have changed, so they rebind with their new
        // positions.
        IntTriple action = actions.get(position);
        actions.remove(action);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, actions.size());
    }

    /**
     * Implemented by the owner to receive the entry of a tapped row.
     */
    public interface ContactActionListener {

        void onContactActionSelected(IntTriple contactAction);
    }

    public final class ContactActionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView icon;
        TextView sensorNameText, actionText, pulseShapeText;

        public ContactActionViewHolder(View itemView) {
            super(itemView);

            icon = itemView.findViewById(R.id.image_contact_action_icon);
            sensorNameText = itemView.findViewById(R.id.textview_sensor_name_contact_action);
            pulseShapeText = itemView.findViewById(R.id.textview_pulse_shape_contact_action);
            actionText = itemView.findViewById(R.id.textview_action_contact_action);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // NO_POSITION is reported while the row is being removed or laid out again, and the
            // tap is ignored then so actions.get never receives -1.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            selectedPosition = getAdapterPosition();
            listener.onContactActionSelected(actions.get(selectedPosition));
        }
    }
}
