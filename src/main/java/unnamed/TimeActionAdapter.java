/*
 * Shows Measurement rows in a ListView, each with its 1-based number, its time and an action label
 * from the array_actions resource, loaded once in the constructor. Recycled row views keep their
 * ActionViewHolder in the view tag, so the view lookups happen only on inflation.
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

public final class TimeActionAdapter extends ArrayAdapter<Measurement> {

    private String[] actions;

    public TimeActionAdapter(Context context, List<Measurement> rows) {
        super(context, R.layout.item_time_action, rows);

        actions = context.getResources().getStringArray(R.array.array_actions);
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent) {

        ActionViewHolder vh;
        // A recycled view already carries its holder, set when it was first inflated below.
        if (view != null) {
            vh = (ActionViewHolder)view.getTag();
        } else {
            view = LayoutInflater.from(getContext()).inflate(R.layout.item_time_action, parent, false);
            vh = new ActionViewHolder(view);
            view.setTag(vh);
        }

        Measurement row = getItem(position);
        // Numbers come from the position, not the row, so position 0 shows 1.
        vh.idText.setText(String.valueOf(position + 1));
        vh.hourText.setText(row.time);
        // action indexes array_actions, so it must be non-null and less than the array's length.
        vh.actionText.setText(actions[row.action.intValue()]);

        return view;
    }

    static final class ActionViewHolder {

        TextView idText;
        TextView hourText;
        TextView actionText;

        public ActionViewHolder(View view) {
            this.idText = view.findViewById(R.id.textview_id_time_action);
            this.hourText = view.findViewById(R.id.textview_hour_time_action);
            this.actionText = view.findViewById(R.id.textview_action_time_action);
        }
    }
}
