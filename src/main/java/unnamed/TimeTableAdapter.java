/*
 * Binds a list of Channel tables to RecyclerView rows showing the name, an enabled switch and
 * seven day labels. The list is the caller's own reference, so the switch writing item.enabled and
 * removeItem deleting entries change the caller's data directly. A row tap stores the row's
 * position in selectedPosition before handing the Channel to the listener, which lets the caller
 * find the row again later. An enabled table colours each day by its timeConfig flag; a disabled
 * one greys every day, the name and the icon.
 */
package unnamed;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallevik.condor.R;

import java.util.List;

public final class TimeTableAdapter extends RecyclerView.Adapter {

    public interface OnItemClickListener {

        void onItemClick(Channel item);
    }

    Context context;
    /**
     * Position of the last tapped row; it keeps that value until another tap, and removeItem does
     * not adjust it.
     */
    int selectedPosition;
    List<Channel> items;
    OnItemClickListener listener;

    public TimeTableAdapter(Context context, OnItemClickListener listener, List<Channel> items) {
        this.context = context;
        this.listener = listener;
        this.items = items;
    }

    @Override
    public final int getItemCount() {

        return items.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Every row uses the same layout; viewType is not consulted.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_time_table_2, parent, false);

        return new TimeTableViewHolder(view);
    }

    public final class TimeTableViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView icon;
        TextView nameText;
        SwitchCompat enabledSwitch;
        TextView mondayText;
        TextView tuesdayText;
        TextView wednesdayText;
        TextView thursdayText;
        TextView fridayText;
        TextView saturdayText;
        TextView sundayText;

        public TimeTableViewHolder(View view) {
            super(view);

            icon = view.findViewById(R.id.image_time_table_icon);
            nameText = view.findViewById(R.id.textview_time_table_name);
            enabledSwitch = view.findViewById(R.id.switch_time_table_enabled);
            mondayText = view.findViewById(R.id.textview_time_table_monday);
            tuesdayText = view.findViewById(R.id.textview_time_table_tuesday);
            wednesdayText = view.findViewById(R.id.textview_time_table_wednesday);
            thursdayText = view.findViewById(R.id.textview_time_table_thursday);
            fridayText = view.findViewById(R.id.textview_time_table_friday);
            saturdayText = view.findViewById(R.id.textview_time_table_saturday);
            sundayText = view.findViewById(R.id.textview_time_table_sunday);

            view.setOnClickListener(this);
        }

        @Override
        public final void onClick(View view) {

            // A holder whose item is being removed or not yet laid out reports NO_POSITION, and
            // the tap is ignored rather than indexing the list with -1.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            selectedPosition = getAdapterPosition();
            listener.onItemClick(items.get(selectedPosition));
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        final TimeTableViewHolder vh = (TimeTableViewHolder) holder;
        final Channel item = items.get(position);

        vh.nameText.setText(item.name);
        // The old listener is dropped before the switch is set, so a recycled holder never writes
        // into the item it showed before.
        vh.enabledSwitch.setOnCheckedChangeListener(null);
        vh.enabledSwitch.setChecked(item.enabled);
        CompoundButton.OnCheckedChangeListener enabledListener = new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean checked) {

                // Checked restores each day's own style from timeConfig; unchecked greys all seven
                // days whatever their flags say.
                if (checked) {
                    bindDays(item, vh);
                } else {
                    setDisabledStyle(vh.mondayText);
                    setDisabledStyle(vh.tuesdayText);
                    setDisabledStyle(vh.wednesdayText);
                    setDisabledStyle(vh.thursdayText);
                    setDisabledStyle(vh.fridayText);
                    setDisabledStyle(vh.saturdayText);
                    setDisabledStyle(vh.sundayText);
                    vh.icon.setImageResource(R.mipmap.ic_time_table_disabled);
                    vh.nameText.setTextColor(ContextCompat.getColor(context, R.color.md_grey_600));
                }

                // The toggle is written straight into the Channel, so the change is held in the
                // shared list without any separate save step.
                item.enabled = checked;
            }
        };
        vh.enabledSwitch.setOnCheckedChangeListener(enabledListener);

        // Styles the row for the item's own state, so a disabled table is drawn as disabled.
        enabledListener.onCheckedChanged(vh.enabledSwitch, item.enabled);
    }

    /*package*/ final void bindDays(Channel item, TimeTableViewHolder vh) {

        // bindDays runs only for enabled tables. Besides the seven day labels, it resets the name
        // colour and the icon, undoing what the disabled branch set on a recycled holder.
        if (item.timeConfig.mondayEnabled) {
            setEnabledStyle(vh.mondayText);
        } else {
            setDisabledStyle(vh.mondayText);
        }

        if (item.timeConfig.tuesdayEnabled) {
            setEnabledStyle(vh.tuesdayText);
        } else {
            setDisabledStyle(vh.tuesdayText);
        }

        if (item.timeConfig.wednesdayEnabled) {
            setEnabledStyle(vh.wednesdayText);
        } else {
            setDisabledStyle(vh.wednesdayText);
        }

        if (item.timeConfig.thursdayEnabled) {
            setEnabledStyle(vh.thursdayText);
        } else {
            setDisabledStyle(vh.thursdayText);
        }

        if (item.timeConfig.fridayEnabled) {
            setEnabledStyle(vh.fridayText);
        } else {
            setDisabledStyle(vh.fridayText);
        }

        if (item.timeConfig.saturdayEnabled) {
            setEnabledStyle(vh.saturdayText);
        } else {
            setDisabledStyle(vh.saturdayText);
        }

        if (item.timeConfig.sundayEnabled) {
            setEnabledStyle(vh.sundayText);
        } else {
            setDisabledStyle(vh.sundayText);
        }

        vh.nameText.setTextColor(ContextCompat.getColor(context, R.color.md_black_1000));
        vh.icon.setImageResource(R.mipmap.ic_time_table_enabled);
    }

    /*package*/ final void setDisabledStyle(TextView textView) {

        // Grey text on a white circle marks an unset day, or any day of a disabled table.
        textView.setTextColor(ContextCompat.getColor(context, R.color.md_grey_500));
        textView.setBackground(ContextCompat.getDrawable(context, R.drawable.circle_drawable_white));
    }

    /**
     * White text on a blue circle marks a day whose flag is set in an enabled table.
     */
    private void setEnabledStyle(TextView textView) {

        textView.setTextColor(ContextCompat.getColor(context, R.color.md_white_1000));
        textView.setBackground(ContextCompat.getDrawable(context, R.drawable.circle_drawable_blue));
    }

    /**
     * Removal is by object, so the first element equal to the one at position is removed. Removing
     * position 1 of 3 leaves 2 items and rebinds from position 1, so the shifted rows refresh
     * their numbers and styles.
     */
    public final void removeItem(int position) {

        Channel item = items.get(position);
        items.remove(item);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, items.size());
    }
}
