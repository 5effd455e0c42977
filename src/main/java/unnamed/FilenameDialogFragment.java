/*
 * A dialog-style fragment that lets the user pick one filename from a spinner and reports the
 * choice to a listener. The names arrive as a Serializable List under FILENAMES_KEY in the
 * arguments. They are read in onCreate and fed to the spinner's adapter in onViewCreated. The OK
 * and cancel texts both dismiss the dialog; only OK calls the listener.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.tallevik.condor.R;

import java.util.List;

public class FilenameDialogFragment extends LayoutFragment implements View.OnClickListener
{
    /**
     * Bundle key under which callers store the filename list passed to newInstance.
     */
    public static final String FILENAMES_KEY = "aad";

    /**
     * Called directly from onClick with no null check, so it must be assigned before OK is
     * pressed.
     */
    public FilenameListener listener;

    private Spinner filenameSpinner;
    private List<String> filenames;

    public static FilenameDialogFragment newInstance(Bundle args)
    {
        FilenameDialogFragment filenameDialogFragment = new FilenameDialogFragment();
        filenameDialogFragment.setArguments(args);
        return filenameDialogFragment;
    }

    @Override
    public final int getLayoutResId()
    {
        return R.layout.dialog_filename;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        filenameSpinner = view.findViewById(R.id.spinner_filename_file);

        // filenames comes from the arguments read in onCreate(); without them the adapter has no list.
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getContext(), R.layout.spinner_item, filenames);
        arrayAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        filenameSpinner.setAdapter(arrayAdapter);

        view.findViewById(R.id.textview_filename_ok).setOnClickListener(this);
        view.findViewById(R.id.textview_filename_cancel).setOnClickListener(this);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null)
        {
            // Unchecked cast: the stored Serializable must be a List of String, such as an
            // ArrayList.
            filenames = (List<String>)args.getSerializable(FILENAMES_KEY);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            // OK reports the chosen name to listener, which must be set first, then deliberately
            // falls through to share cancel's dismissDialog(false).
            case R.id.textview_filename_ok:
                // getSelectedItem gives null when the list is empty, and the listener then
                // receives that null.
                listener.onFilenameSelected((String)filenameSpinner.getSelectedItem());
            case R.id.textview_filename_cancel:
                dismissDialog(false);
                return;
            default:
                return;
        }
    }

    public interface FilenameListener
    {
        void onFilenameSelected(String filename);
    }
}
