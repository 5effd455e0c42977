package unnamed;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.os.Bundle;

/**
 * Spinner with the text given under "ConnectingText"; it stays until it is dismissed.
 */
public class LoadingDialogFragment extends DialogFragment {
    public static final String TAG = LoadingDialogFragment.class.getSimpleName();

    public static LoadingDialogFragment newInstance(Bundle args) {
        LoadingDialogFragment fragment = new LoadingDialogFragment();
        fragment.setArguments(args);
        // Back and outside taps leave it up, so only a dismiss call closes it.
        fragment.setCancelable(false);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog dialog = new ProgressDialog(getActivity());
        // Arguments are required here. A missing "ConnectingText" key gives a null message.
        dialog.setMessage(getArguments().getString("ConnectingText"));
        return dialog;
    }
}
