package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

/**
 * Spinner adapter over LabeledValue options, showing each option's label string.
 */
public final class ValueSpinnerAdapter extends ArrayAdapter<LabeledValues.LabeledValue> {

    public ValueSpinnerAdapter(Context context, LabeledValues.LabeledValue[] items) {
        super(context, android.R.layout.simple_spinner_item, items);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }

    /**
     * Returns the value of the option selected in the spinner.
     */
    public static int getSelectedValue(Spinner spinner) {
        // Throws when nothing is selected, as on an empty spinner, because getSelectedItem() is
        // then null.
        return ((LabeledValues.LabeledValue) spinner.getSelectedItem()).getValue();
    }

    /**
     * Returns the position of the first option with the given value, or 0 if none has it.
     */
    public static int positionOf(Spinner spinner, int value) {
        for (int i = 0; i < spinner.getCount(); i++) {
            if (((LabeledValues.LabeledValue) spinner.getItemAtPosition(i)).getValue() == value) {
                return i;
            }
        }
        // An unknown value falls back to the first option instead of failing; 0 is also returned
        // for an empty spinner.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) super.getView(position, convertView, parent);
        // The base view shows the item's toString(), and this replaces it with the label resource.
        view.setText(getItem(position).getLabelResId());
        return view;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) super.getDropDownView(position, convertView, parent);
        view.setText(getItem(position).getLabelResId());
        return view;
    }
}
