/*
 * Shows each IntPair of an alarm list as one row with an icon and a text, reusing row views
 * through a holder stored in the view tag. getView inflates and tags a new row only when the list
 * offers no recycled view, then binds the item at that position into the holder's two views.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallevik.condor.R;

import java.util.List;

public final class AlarmStatusAdapter extends ArrayAdapter<IntPair> {

    public AlarmStatusAdapter(Context context, List<IntPair> alarms) {
        super(context, R.layout.item_alarm_status, alarms);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        AlarmStatusViewHolder viewHolder;
        if(convertView != null) {
            // A recycled row carries the holder set in the else branch, because each row this
            // adapter inflates is tagged before it is returned.
            viewHolder = (AlarmStatusViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_alarm_status, parent, false);

            viewHolder = new AlarmStatusViewHolder(convertView);
            convertView.setTag(viewHolder);
        }

        IntPair alarm = getItem(position);
        // x is used as a drawable resource id and y as a string resource id, so both must be valid
        // resource ids.
        viewHolder.icon.setImageResource(alarm.x);
        viewHolder.description.setText(alarm.y);

        return convertView;
    }

    /**
     * Keeps the two looked-up child views so findViewById runs only once per inflated row.
     */
    static final class AlarmStatusViewHolder {
        ImageView icon;
        TextView description;

        public AlarmStatusViewHolder(View view) {
            icon = view.findViewById(R.id.imageview_alarm_status_icon);
            description = view.findViewById(R.id.textview_alarm_status_description);
        }
    }
}
