/*
 * Shows a list of Label entries in a RecyclerView, one row per entry with its date text and a
 * remove button. The adapter holds the caller's list by reference, so the owner changes that list
 * and then calls a notify method to bring the rows in line. A tap on a row's remove button only
 * reports that row's current position to OnDateRemoveListener.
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

public final class DateListAdapter extends RecyclerView.Adapter {
    OnDateRemoveListener listener;
    /**
     * The same list object the constructor received. getItemCount and onBindViewHolder read it on
     * every call, so edits to it appear only after the owner notifies the adapter.
     */
    private List<Label> dates;

    public DateListAdapter(OnDateRemoveListener listener, List<Label> dates) {
        this.listener = listener;
        this.dates = dates;
    }

    @Override
    public final int getItemCount() {
        return dates.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_time_config_date, parent, false);
        return new DateViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DateViewHolder dateHolder = (DateViewHolder) holder;
        Label date = dates.get(position);
        // Each row shows the date as its text.
        dateHolder.dateText.setText(date.date);
    }

    public final class DateViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView dateText;
        public ImageView removeButton;

        public DateViewHolder(View view) {
            super(view);
            this.dateText = view.findViewById(R.id.textview_time_config_date);
            this.removeButton = view.findViewById(R.id.imageview_time_config_date_remove);
            this.removeButton.setOnClickListener(this);
        }

        @Override
        public final void onClick(View v) {
            // Removal is left to the listener, which updates the shared list and then this
            // adapter. A row that is already being removed has no position and is left alone.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            DateListAdapter.this.listener.onDateRemove(getAdapterPosition());
        }
    }

    public interface OnDateRemoveListener {
        /**
         * Gets the index of the tapped row in the shared list at the time of the tap.
         */
        void onDateRemove(int position);
    }
}
