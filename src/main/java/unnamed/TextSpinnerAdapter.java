/*
 * Adapts a list of ConfigNode objects to a spinner, showing each node's name and using its node id
 * as the value. The two static helpers convert between a spinner's selection and a node id.
 * bindView fills both the closed cell and the dropdown cells, and reuses recycled cells through a
 * holder kept in the view tag.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.tallevik.condor.R;

import java.util.List;

public final class TextSpinnerAdapter extends ArrayAdapter<ConfigNode> {
    public TextSpinnerAdapter(final Context context, final List<ConfigNode> items) {
        super(context, android.R.layout.simple_spinner_item, items);
    }

    /**
     * Returns the id of the node selected in the spinner.
     */
    public static int getSelectedValue(final Spinner spinner) {
        // getSelectedItem returns null when nothing is selected, for example on an empty spinner,
        // and calling getNodeId on it then throws.
        return ((ConfigNode) spinner.getSelectedItem()).getNodeId();
    }

    /**
     * Returns the position of the first node with the given id, or 0 if none matches.
     */
    public static int getPositionForValue(final Spinner spinner, final int value) {
        // This is a linear scan. An empty spinner and an id that is not in the list both give 0,
        // the same result as a match in the first row. For ids [4, 7], a value of 7 gives 1 and a
        // value of 9 gives 0.
        for (int i = 0; i < spinner.getCount(); i++) {
            if (((ConfigNode) spinner.getItemAtPosition(i)).getNodeId() == value) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public final View getDropDownView(final int pos, final View cell, final ViewGroup parent) {
        return bindView(pos, cell, parent, R.layout.spinner_dropdown_item);
    }

    @Override
    public final View getView(final int pos, final View cell, final ViewGroup parent) {
        return bindView(pos, cell, parent, android.R.layout.simple_spinner_item);
    }

    private View bindView(
            final int pos, final View cell, final ViewGroup parent, final int cellLayoutId) {
        final Context context = getContext();
        final TextHolder holder;
        final View valueCell;
        // A recycled cell already carries the TextHolder that was stored in its tag when it was
        // inflated, so its text view is not looked up again.
        if (cell != null) {
            valueCell = cell;
            holder = (TextHolder) cell.getTag();
        } else {
            valueCell = LayoutInflater.from(context).inflate(cellLayoutId, parent, false);
            holder = new TextHolder(valueCell);
            valueCell.setTag(holder);
        }
        final ConfigNode item = getItem(pos);
        holder.textView.setText(item.getName());
        return valueCell;
    }

    static final class TextHolder {
        TextView textView;

        public TextHolder(final View root) {
            // Both cell layouts need a view with the id text1. Without it, textView stays null and
            // setting the text in bindView throws.
            this.textView = root.findViewById(android.R.id.text1);
        }
    }
}
