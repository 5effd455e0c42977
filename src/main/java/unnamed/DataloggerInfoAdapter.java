/*
 * Lists saved data log entries in a RecyclerView, binding each CsvExporter's name, date-time,
 * range and value count to a row. Each row holder listens to its own share, chart and remove
 * buttons and forwards the tapped item to the OnItemActionListener given at construction, looking
 * the item up in items by the holder's adapter position at tap time.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

/**
 * The {@link RecyclerView} adapter for the data logger info list.
 */
public final class DataloggerInfoAdapter extends RecyclerView.Adapter {

	/**
	 * Callbacks for the three row buttons; remove also receives the row's adapter position at the
	 * moment of the tap.
	 */
	public interface OnItemActionListener {
		void remove(CsvExporter item, int position);

		void share(CsvExporter item);

		void chart(CsvExporter item);
	}

	/**
	 * Clicks read this list by position at tap time, so it must stay in step with the changes the
	 * adapter has been notified of.
	 */
	public List<CsvExporter> items;
	OnItemActionListener listener;

	public DataloggerInfoAdapter(OnItemActionListener listener, List<CsvExporter> items) {
		this.items = items;
		this.listener = listener;
	}

	@Override
	public final int getItemCount() {
		return items.size();
	}

	@Override
	public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
		// Every row uses the same layout, so viewType is ignored.
		return new DataloggerInfoHolder(LayoutInflater.from(parent.getContext()).inflate(com.tallevik.condor.R.layout.item_datalogger_info, parent, false));
	}

	@Override
	public final void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
		DataloggerInfoHolder item = (DataloggerInfoHolder) holder;
		CsvExporter info = items.get(position);
		// Binds fields to views: startDate fills the start-date view and endDate the end-date view.
		item.nameView.setText(info.configName);
		item.datetimeView.setText(info.dateTime);
		item.startDateView.setText(info.startDate);
		item.endDateView.setText(info.endDate);
		// totalValues must not be null, since toString is called on it directly.
		item.valuesView.setText(info.totalValues.toString());
	}

	/**
	 * Provide a reference to the view for each data item
	 */
	public final class DataloggerInfoHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

		public TextView nameView;
		public TextView datetimeView;
		public TextView startDateView;
		public TextView endDateView;
		public TextView valuesView;
		private ImageView shareButton;
		private ImageView chartButton;
		private ImageView removeButton;

		public DataloggerInfoHolder(View v) {
			super(v);
			nameView = v.findViewById(com.tallevik.condor.R.id.texview_datalogger_info_config_name);
			datetimeView = v.findViewById(com.tallevik.condor.R.id.texview_datalogger_info_datetime);
			startDateView = v.findViewById(com.tallevik.condor.R.id.texview_datalogger_info_start_date);
			endDateView = v.findViewById(com.tallevik.condor.R.id.texview_datalogger_info_end_date);
			valuesView = v.findViewById(com.tallevik.condor.R.id.textview_datalogger_info_values);
			shareButton = v.findViewById(com.tallevik.condor.R.id.imageview_datalogger_share);
			chartButton = v.findViewById(com.tallevik.condor.R.id.imageview_datalogger_chart);
			removeButton = v.findViewById(com.tallevik.condor.R.id.imageview_datalogger_remove);
			// The holder itself listens to all three buttons and tells them apart by view id in
			// onClick.
			shareButton.setOnClickListener(this);
			chartButton.setOnClickListener(this);
			removeButton.setOnClickListener(this);
		}

		@Override
		public final void onClick(View v) {
			// The position is read at click time, not kept from binding, so it reflects any moves
			// or removals made since the row was bound.
			int position = getAdapterPosition();
			// A row that is being removed or rebound has no position, and no item to act on.
			if (position == RecyclerView.NO_POSITION) {
				return;
			}
			switch (v.getId()) {
				case com.tallevik.condor.R.id.imageview_datalogger_share:
					listener.share(items.get(position));
					break;
				case com.tallevik.condor.R.id.imageview_datalogger_chart:
					listener.chart(items.get(position));
					break;
				case com.tallevik.condor.R.id.imageview_datalogger_remove:
					listener.remove(items.get(position), position);
					break;
			}
		}
	}
}
