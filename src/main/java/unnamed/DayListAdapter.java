/*
 * Shows Marker entries in a RecyclerView, one row per entry with its day value as text and a
 * remove button. The list is the caller's own object, kept by reference: the owner edits it and
 * notifies the adapter. Each remove tap only forwards the row's current adapter position to
 * OnDayRemoveListener.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallevik.condor.R;

import java.util.List;

public final class DayListAdapter extends RecyclerView.Adapter {
    OnDayRemoveListener listener;
    private List<Marker> days;

    public DayListAdapter(OnDayRemoveListener listener, List<Marker> days) {
        this.listener = listener;
        this.days = days;
    }

    @Override
    public final int getItemCount() {
        return this.days.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_time_config_day, parent, false);
        return new DayViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DayViewHolder dayHolder = (DayViewHolder) holder;
        Marker day = this.days.get(position);
        // The value is turned into a String first. Passing an Integer to TextView.setText would
        // resolve to setText(int), which treats the number as a string resource id instead of
        // showing it.
        dayHolder.dayText.setText(day.day.toString());
    }

    public interface OnDayRemoveListener {
        /**
         * Gets the index of the tapped row within days at the time of the tap; it changes nothing
         * itself.
         */
        void onDayRemove(int position);
    }

    public final class DayViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView dayText;
        public ImageView removeButton;

        public DayViewHolder(View view) {
            super(view);
            this.dayText = view.findViewById(R.id.textview_time_config_day);
            this.removeButton = view.findViewById(R.id.imageview_time_config_day_remove);
            this.removeButton.setOnClickListener(this);
        }

        @Override
        public final void onClick(View v) {
            // Removal is left to the listener, which updates the shared list and then this
            // adapter. A row that is already being removed has no position and is left alone.
            if (this.getAdapterPosition() == RecyclerView.NO_POSITION) return;
            DayListAdapter.this.listener.onDayRemove(this.getAdapterPosition());
        }

    }
}
