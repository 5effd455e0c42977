/*
 * Binds a list of CompositeKey alarm actions to rows of item_alarm_action. Each row shows the tree
 * node's name, fetched from the local database, and the action's label from the string array. Row
 * views are recycled through a ViewHolder stored in the view tag, so inflation and findViewById
 * run only for newly created rows.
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

/**
 * Each row shows the name of the node looked up by key.nodeId, and an action name from
 * array_actions indexed by key.action.
 */
public final class AlarmActionAdapter extends ArrayAdapter<CompositeKey> {
    /**
     * Loaded once in the constructor. A key's action value picks its label by position, so action
     * 0 shows the first entry of the array.
     */
    private String[] actionNames;

    public AlarmActionAdapter(Context context, List<CompositeKey> objects) {
        super(context, android.R.id.text1, objects);
        this.actionNames = context.getResources().getStringArray(R.array.array_actions);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView != null)
            holder = (ViewHolder) convertView.getTag();
        else {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_alarm_action, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }
        CompositeKey action = getItem(position);
        LocalDatabase database = LocalDatabase.getInstance(getContext());
        // The node is looked up again each time a row is bound, so a renamed node shows its
        // current name on the next redraw.
        ConfigNode node = database.treeNodeDao.findById(action.nodeId);
        holder.nameView.setText(node.getName());
        // key.action must be a valid index into array_actions.
        holder.actionView.setText(actionNames[action.action]);

        return convertView;
    }

    static final class ViewHolder {
        TextView nameView, actionView;

        public ViewHolder(View rootView) {
            nameView = rootView.findViewById(R.id.textview_name);
            actionView = rootView.findViewById(R.id.textview_action_name);
        }
    }
}
