package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallevik.condor.R;
import com.unnamed.b.atv.model.TreeNode;

/**
 * One row of the tree: the node's icon and name, and an expand arrow when it has children. A tap
 * on the row opens or closes it; a tap on the name or icon opens the node's menu.
 */
public class ConfigNodeBinder extends TreeNode.BaseNodeViewHolder<ConfigNode> {
    /**
     * This must be set before a row is built or toggled, because the click handlers and toggle
     * call it without a null check.
     */
    public TreeNodeCallbacks listener;
    private final boolean collapsible;
    private View expandView;

    public ConfigNodeBinder(Context context, boolean collapsible) {
        super(context);
        this.collapsible = collapsible;
    }

    @Override
    public View createNodeView(final TreeNode node, ConfigNode value) {
        // With a null root and attachToRoot false, the tree view adds the row itself, and the XML
        // root's layout params are not applied.
        View view = LayoutInflater.from(context).inflate(R.layout.item_tree_node, null, false);
        TextView nameView = view.findViewById(R.id.textview_node_name);
        ImageView iconView = view.findViewById(R.id.image_node_icon);
        nameView.setText(value.getName());
        iconView.setImageResource(value.getIcon(context));
        expandView = view.findViewById(R.id.image_node_expand);
        // INVISIBLE keeps the arrow's space, so names line up with collapsible rows.
        expandView.setVisibility(collapsible ? View.VISIBLE : View.INVISIBLE);
        View.OnClickListener showMenu = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.showNodeMenu(node);
            }
        };
        nameView.setOnClickListener(showMenu);
        iconView.setOnClickListener(showMenu);
        return view;
    }

    @Override
    public void toggle(boolean active) {
        // The arrow turns 90 degrees while the row is open.
        expandView.setRotation(active ? 90 : 0);
        listener.expandIfRequested(mNode, active);
    }
}
