package unnamed;

import android.support.v4.content.ContextCompat;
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
 * Adapter over a fixed node list that shows only nodes whose name matches the current filter text;
 * with no filter text, nothing is shown.
 */
public final class MatchingTreeNodeAdapter extends RecyclerView.Adapter implements Filterable {
    private OnNodeClickListener listener;
    /**
     * Starts empty, so the list shows no rows until a filter has run.
     */
    private List<ConfigNode> visibleNodes;
    private List<ConfigNode> allNodes;

    @Override
    public final int getItemCount() {
        // Counts only the filtered nodes, never the full list.
        return this.visibleNodes.size();
    }

    public MatchingTreeNodeAdapter(OnNodeClickListener listener, List<ConfigNode> nodes) {
        // Keeps the caller's list itself, not a copy, so changes to it show in the next filter
        // run.
        this.allNodes = nodes;
        this.visibleNodes = new ArrayList<ConfigNode>();
        this.listener = listener;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new NodeViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_treenode, parent, false));
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
        NodeViewHolder nodeHolder = (NodeViewHolder)holder;
        // pos indexes the filtered list, which can be shorter than allNodes.
        ConfigNode node = this.visibleNodes.get(pos);
        nodeHolder.nameView.setText(node.getName());
        // The icon drawable is set as the background, using the icon view's own context.
        nodeHolder.iconView.setBackground(ContextCompat.getDrawable(nodeHolder.iconView.getContext(),node.getIcon(nodeHolder.iconView.getContext())));
    }

    @Override
    public final Filter getFilter() {
        // A new Filter is made on every call. Each run replaces visibleNodes as a whole instead of
        // editing it.
        return new Filter() {
            @Override
            protected final FilterResults performFiltering(CharSequence constraint) {
                // Matching is a case-insensitive substring test on the node name, e.g. "pum"
                // matches "Main Pump".
                String filterString = constraint.toString();
                // The shown list changes only in publishResults, on the main thread. An empty
                // constraint gives an empty list instead of every node.
                List<ConfigNode> nodes = new ArrayList<ConfigNode>();
                if (!filterString.isEmpty()) {
                    // performFiltering runs on a worker thread, so allNodes must not change while
                    // a filter runs.
                    for (ConfigNode node : allNodes) {
                        // Both sides are lower-cased with the default locale, and the filter text
                        // is lower-cased again for every node.
                        if (node.getName().toLowerCase().contains(filterString.toLowerCase())) {
                            nodes.add(node);
                        }
                    }
                }
                FilterResults result = new FilterResults();
                result.values = nodes;
                return result;
            }

            @Override
            protected final void publishResults(CharSequence constraint, FilterResults results) {
                // Both branches above put an ArrayList into the result, so this cast holds for
                // results built by this filter.
                visibleNodes = (ArrayList<ConfigNode>) results.values;
                // notify the adapter's observers that the data changed
                notifyDataSetChanged();
            }
        };
    }


    public interface OnNodeClickListener {
        /**
         * Receives the node of the tapped row, taken from the filtered list.
         */
        void onNodeClick(ConfigNode node);
    }

    public final class NodeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView nameView;
        public ImageView iconView;

        /**
         * The click listener is set once per holder. onClick looks up the node at click time, so
         * rebinding needs no new listener.
         */
        public NodeViewHolder(View itemView) {
            super(itemView);
            this.nameView = itemView.findViewById(R.id.textview_skytreenode_name);
            this.iconView = itemView.findViewById(R.id.imageview_skytreenode_icon);
            itemView.setOnClickListener(this);
        }

        @Override
        public final void onClick(View view) {
            // Looks up the clicked node by the holder's adapter position, so it follows the list
            // as last published; a row that is being removed or rebound has none.
            if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                listener.onNodeClick(visibleNodes.get(getAdapterPosition()));
            }
        }


    }
}
