/*
 * Fills list rows for event records from one item_event layout, reusing recycled views through a
 * holder kept in each view's tag. Each row gets an icon chosen by event type, tinted with the
 * event's colour, which also backs the name. It also shows the date-time, the index or a dash, and
 * the details.
 */
package unnamed;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public final class EventAdapter extends ArrayAdapter<EventRecord> {

    /**
     * Caches the row's child views so a recycled row skips the findViewById lookups.
     */
    static final class EventViewHolder {
        TextView name;
        ImageView icon;
        TextView datetime;
        TextView user;
        TextView data;

        public EventViewHolder(View v) {
            name = v.findViewById(com.tallevik.condor.R.id.textview_event_name);
            icon = v.findViewById(com.tallevik.condor.R.id.imageview_event_icon);
            datetime = v.findViewById(com.tallevik.condor.R.id.textview_event_datetime);
            user = v.findViewById(com.tallevik.condor.R.id.textview_event_user);
            data = v.findViewById(com.tallevik.condor.R.id.textview_event_data);
        }
    }

    public EventAdapter(Context context, List<EventRecord> items) {
        super(context, com.tallevik.condor.R.layout.item_event, items);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        EventViewHolder holder;

        if (convertView != null) {
            // A recycled view carries the holder that was set as its tag when it was inflated
            // below.
            holder = (EventViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(getContext()).inflate(com.tallevik.condor.R.layout.item_event, parent, false);
            holder = new EventViewHolder(convertView);
            convertView.setTag(holder);
        }

        EventRecord event = getItem(position);

        // the icon depends on the event type
        int iconRes;
        switch (event.type) {
            case 0:
                iconRes = com.tallevik.condor.R.mipmap.ic_cellphone_android_white_36dp;
                break;
            case 1:
                iconRes = com.tallevik.condor.R.mipmap.ic_alert_octagon_white_36dp;
                break;
            case 2:
                iconRes = com.tallevik.condor.R.mipmap.ic_wifi_white_36dp;
                break;
            default:
                iconRes = com.tallevik.condor.R.mipmap.ic_unknown;
                break;
        }
        holder.icon.setImageResource(iconRes);
        holder.icon.setColorFilter(ContextCompat.getColor(getContext(), event.getColorRes()));
        holder.name.setText(event.getDescription(getContext()));
        holder.name.setBackgroundColor(ContextCompat.getColor(getContext(), event.getColorRes()));
        holder.datetime.setText(event.dateTime);
        // index is unboxed for this comparison, so it must not be null; a zero index is shown as a
        // dash.
        if (event.index != 0) {
            holder.user.setText(event.index.toString());
        } else {
            holder.user.setText("-");
        }

        // Both branches set the text, so a recycled row never keeps the previous event's details.
        if (event.details != null){
        holder.data.setText(event.details);
        } else {
            holder.data.setText(null);
        }

        return convertView;
    }
}
