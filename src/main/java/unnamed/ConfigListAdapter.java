/*
 * Shows a list of SessionInfo rows, each with name, condor name, creation date and a template
 * marker, and lets the list be narrowed by a case-insensitive substring match on name. configs
 * holds the full list and filteredConfigs the shown one. The constructor points both at the same
 * list, and getFilter later replaces filteredConfigs with a new list or with configs again.
 * Binding, item count and clicks all index into filteredConfigs, so positions refer to the rows on
 * screen.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallevik.condor.R;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter for the configurations the service lists, with a name filter; clicks report
 * the configuration via the listener.
 */
public final class ConfigListAdapter extends RecyclerView.Adapter implements Filterable
{
    public interface OnConfigClickListener
    {
        void onConfigClick(SessionInfo config);
    }



    private OnConfigClickListener listener;
    private List<SessionInfo> configs, filteredConfigs;



    public ConfigListAdapter(OnConfigClickListener listener, List<SessionInfo> configs)
    {
        this.listener = listener;
        // Both fields hold the caller's list object itself, so until the first filter they are one
        // and the same list.
        this.filteredConfigs = this.configs = configs;
    }


    @Override
    public int getItemCount(){ return filteredConfigs.size(); }
    /**
     * Delegates to the default, so every row has one view type and onCreateViewHolder ignores
     * viewType.
     */
    @Override
    public int getItemViewType(int index){ return super.getItemViewType(index); }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return new ConfigViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_config, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        ConfigViewHolder configHolder = (ConfigViewHolder) holder;

        SessionInfo config = filteredConfigs.get(position);
        configHolder.nameText.setText(config.name);
        configHolder.condorNameText.setText(config.condorName);
        configHolder.dateText.setText(config.creationDate);

        // INVISIBLE rather than GONE keeps the icon's space in the row layout for non-template
        // rows.
        configHolder.templateImage.setVisibility(config.template ? View.VISIBLE : View.INVISIBLE);
    }


    @Override
    public Filter getFilter()
    {
        // Android's Filter runs performFiltering on a worker thread and publishResults on the main
        // thread, so filteredConfigs is only replaced on the main thread.
        return new Filter()
        {
            @Override
            protected FilterResults performFiltering(CharSequence constraint)
            {
                String filter = constraint.toString();
                List<SessionInfo> matches;

                // An empty constraint shows the whole list again. Otherwise, for example, filter
                // "tank" keeps a config named "Main Tank", because both strings are lowercased
                // before contains is checked.
                if (filter.isEmpty())
                    matches = configs;
                else
                {
                    List<SessionInfo> filteredList = new ArrayList<>();
                    for (SessionInfo config : configs)
                        if (config.name.toLowerCase().contains(filter.toLowerCase()))
                            filteredList.add(config);
                    matches = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = matches;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results)
            {
                filteredConfigs = (ArrayList<SessionInfo>) results.values;
                // No per-item diff is computed, so every visible row is rebound after each filter.
                notifyDataSetChanged();
            }
        };
    }


    public final class ConfigViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView nameText, condorNameText, dateText;
        public ImageView templateImage;

        public ConfigViewHolder(View rootView)
        {
            super(rootView);
            nameText = rootView.findViewById(R.id.text_config_config_name);
            condorNameText = rootView.findViewById(R.id.text_config_condor_name);
            dateText = rootView.findViewById(R.id.text_config_creation_date);

            templateImage = rootView.findViewById(R.id.imageview_config_template);

            // The whole row is the click target, handled by onClick below.
            rootView.setOnClickListener(this);

        }

        @Override
        public void onClick(View v)
        {
            // getAdapterPosition is NO_POSITION (-1) during a layout change; such a tap is ignored.
            if (getAdapterPosition() != RecyclerView.NO_POSITION)
                listener.onConfigClick(filteredConfigs.get(getAdapterPosition()));
        }
    }
}
