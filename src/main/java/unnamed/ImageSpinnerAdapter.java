package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.tallevik.condor.R;

import java.util.List;

public final class ImageSpinnerAdapter
        extends ArrayAdapter<ImageSpinnerAdapter.SpinnerImageItem> {
    /**
     * Constructs a new instance.
     *
     * @param context the context.
     * @param items   the list of options for the spinner.
     */
    public ImageSpinnerAdapter(final Context context, final List<SpinnerImageItem> items) {
        super(context, R.layout.spinner_image_item, items);
    }

    /**
     * Returns the value of the item selected in the spinner.
     */
    public static int getSelectedValue(final Spinner spinner) {
        // Throws ClassCastException unless every adapter item implements SpinnerImageItem, and
        // NullPointerException when nothing is selected.
        return ((SpinnerImageItem) spinner.getSelectedItem()).getValue();
    }

    /**
     * Returns the position of the first item with the given value, or 0 if none matches.
     */
    public static int getPositionForValue(final Spinner spinner, final int value) {
        // Linear scan over all items; with duplicate values the lowest position wins.
        for (int i = 0; i < spinner.getCount(); i++) {
            if (((SpinnerImageItem) spinner.getItemAtPosition(i)).getValue() == value) {
                return i;
            }
        }
        // Falls back to 0, which cannot be told apart from a real match at position 0.
        return 0;
    }

    @Override
    public final View getDropDownView(final int pos, final View cell, final ViewGroup parent) {
        return bindView(pos, cell, parent, R.layout.spinner_image_dropdown_item);
    }

    @Override
    public final View getView(final int pos, final View cell, final ViewGroup parent) {
        return bindView(pos, cell, parent, R.layout.spinner_image_item);
    }

    /**
     * Shared by the closed and dropdown views; only the layout inflated for a new cell differs.
     */
    private View bindView(
            final int pos, final View cell, final ViewGroup parent, final int cellLayoutId) {
        final Context context = getContext();
        final IconTextHolder holder;
        final View valueCell;
        if (cell != null) {
            valueCell = cell;
            // A recycled cell is assumed to carry the holder set on inflation; a cell inflated
            // from a different layout would bind the wrong views.
            holder = (IconTextHolder) cell.getTag();
        } else {
            valueCell = LayoutInflater.from(context).inflate(cellLayoutId, parent, false);
            holder = new IconTextHolder(valueCell);
            valueCell.setTag(holder);
        }
        // getValue and getImageResId return Integer, so a null resource id throws when it is
        // unboxed for setImageResource.
        final SpinnerImageItem item = getItem(pos);
        holder.icon.setImageResource(item.getImageResId());
        holder.text.setText(item.getText());
        return valueCell;
    }

    /**
     * A means of representing an option in a spinner containing text AND an image.
     */
    public interface SpinnerImageItem {
        /**
         * Gets the value of the item.
         *
         * @return the value as an integer.
         */
        Integer getValue();

        /**
         * Gets the text to display for the item in the spinner.
         *
         * @return the text as a String.
         */
        String getText();

        /**
         * Gets the image resource to reference for the item's display.
         *
         * @return the ID of the image as an integer.
         */
        Integer getImageResId();
    }

    /**
     * An internal class that holds references to the views making up each cell, so they do not
     * have to be looked up again.
     */
    static final class IconTextHolder {
        /**
         * The view containing the icon of the cell.
         */
        public ImageView icon;
        /**
         * The view containing the text of the cell.
         */
        public TextView text;

        /**
         * Constructs a new instance.
         *
         * @param root the root view of the cell.
         */
        public IconTextHolder(final View root) {
            // Both ids must exist in each layout passed to bindView, or these fields stay null and
            // binding throws.
            this.icon = root.findViewById(R.id.imageview_spinner_image_item_icon);
            this.text = root.findViewById(R.id.textview_spinner_image_item_text);
        }
    }
}
