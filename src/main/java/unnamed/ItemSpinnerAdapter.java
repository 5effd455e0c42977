/*
 * Spinner adapter that shows each User's getText() value. The closed spinner uses Android's simple
 * spinner item layout, and the open list uses the app's spinner_dropdown_item. Both go through
 * createView, which reuses a recycled view's tagged ViewHolder or inflates a new view and tags it.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.tallevik.condor.R;

import java.util.List;

public final class ItemSpinnerAdapter extends ArrayAdapter<User> {
    public ItemSpinnerAdapter(Context context, List<User> items) {
        super(context, android.R.layout.simple_spinner_item, items);
    }

    /**
     * Any convertView passed back must have been built here, since its tag is cast to ViewHolder.
     * Each layout passed as resourceId needs a TextView with id android.R.id.text1.
     */
    private View createView(int position, View convertView, ViewGroup 
		parent, int resourceId) {
        Context context = getContext();
        ViewHolder viewHolder;
        if (convertView != null) {
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(context).inflate(resourceId, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }
        User item = getItem(position);
        viewHolder.textView.setText(item.getText());
        return convertView;
    }

    @Override
    public final View getDropDownView(int position, View convertView, ViewGroup parent) {
        return this.createView(position, convertView, parent, R.layout.spinner_dropdown_item);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        return this.createView(position, convertView, parent, android.R.layout.simple_spinner_item);
    }

    static final class ViewHolder {
        TextView textView;

        public ViewHolder(View view) {
            textView = view.findViewById(android.R.id.text1);
        }
    }
}
