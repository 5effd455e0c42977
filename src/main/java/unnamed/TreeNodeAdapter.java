/*
 * Feeds a list of configuration nodes to a fast-scroll RecyclerView, showing each node as a name
 * and an icon, and narrows the list by a search string. allNodes holds the full list and
 * visibleNodes the subset on screen. The filter computes a new subset, publishResults swaps it in
 * and redraws, and a tap reports the node at the tapped row of the current subset.
 */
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

import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;
import com.tallevik.condor.R;

import java.util.ArrayList;
import java.util.List;

public final class TreeNodeAdapter extends RecyclerView.Adapter
                                   implements Filterable,
                                              FastScrollRecyclerView.SectionedAdapter {

    private OnNodeClickListener listener;
    private List<ConfigNode> allNodes;
    private List<ConfigNode> visibleNodes;

    public TreeNodeAdapter(OnNodeClickListener listener,
                           List<ConfigNode> allNodes) {
        this.allNodes = allNodes;
        // Both fields start as the same list object, so an empty search shows exactly the list
        // passed in.
        this.visibleNodes = allNodes;
        this.listener = listener;
    }



    public final class NodeViewHolder extends RecyclerView.ViewHolder
                                      implements View.OnClickListener {

        public TextView nameView;
        public ImageView iconView;

        public NodeViewHolder(View v) {
            super(v);
            nameView = v.findViewById(R.id.textview_skytreenode_name);
            iconView = v.findViewById(R.id.imageview_skytreenode_icon);

            v.setOnClickListener(this);
        }

        @Override
        public final void onClick(View v) {
            // A row that is being removed or rebound has no position, and no node to select.
            if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                // The position indexes visibleNodes, so the node reported is the one at that row
                // of the current filtered list, not of allNodes.
                listener.onNodeSelected(visibleNodes.get(getAdapterPosition()));
            }
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new NodeViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_treenode, parent, false));
    }



    @Override
    public final int getItemCount() {
        return visibleNodes.size();
    }



    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        NodeViewHolder holder     = (NodeViewHolder)viewHolder;
        ConfigNode     thisNode   = visibleNodes.get(position);
        String         nodeName   = thisNode.getName();
        // The id from getIcon is set as the view's background drawable, not as its image.
        int            iconId     = thisNode.getIcon(holder.iconView.getContext());

        holder.nameView.setText(nodeName);
        holder.iconView.setBackground(ContextCompat.getDrawable(holder.iconView.getContext(),
                                                              iconId));
    }



    @Override
    public final String getSectionName(int position) {
        // The fast-scroll bubble text is the first character of the node's name, case kept: "Pump
        // 3" gives "P".
        return String.valueOf(visibleNodes.get(position).getName().charAt(0));
    }



    @Override
    public final Filter getFilter() {
        return new Filter() {
            @Override
            protected final FilterResults performFiltering(CharSequence constraint) {
                String searchText = constraint.toString();
                // The shown list changes only in publishResults, on the main thread.
                List<ConfigNode> matches;

                // An empty search restores the full list without scanning it.
                if (searchText.isEmpty()) {
                    matches = allNodes;
                }
                else {
                    List<ConfigNode> filteredNodes = new ArrayList<>();

                    for (ConfigNode node : allNodes) {
                        // The match is a case-insensitive substring test: "ump" and "UMP" both
                        // keep "Pump 3". Matches keep their order from allNodes.
                        if (node.getName().toLowerCase().contains(searchText.toLowerCase())) {
                            filteredNodes.add(node);
                        }
                    }

                    matches = filteredNodes;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values        = matches;

                return filterResults;
            }

            @Override
            protected final void publishResults(CharSequence constraint,
                                                FilterResults filterResults) {
                visibleNodes = (ArrayList<ConfigNode>)filterResults.values;

                // The whole list is redrawn, because the new subset can differ from the old one at
                // any position.
                notifyDataSetChanged();
            }
        };
    }



    /**
     * Implemented by the owner passed to the constructor; it is called once per tap with the
     * chosen node.
     */
    public interface OnNodeClickListener {
        void onNodeSelected(ConfigNode selectedNode);
    }
}
