package unnamed;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.tallevik.condor.R;

/**
 * Progress bar counting the units of a transfer. Its cancel button asks the host activity, a
 * TransferCancelListener, to stop.
 */
public class TransferDialogFragment extends DialogFragment {
    public static final String TAG = TransferDialogFragment.class.getSimpleName();

    public interface TransferCancelListener {
        void onCancelRequested();
    }

    private int maxUnitCount;
    private boolean cancelHidden;

    public static TransferDialogFragment create() {
        TransferDialogFragment fragment = new TransferDialogFragment();
        // Back and outside taps do not close it; only the cancel button asks to stop.
        fragment.setCancelable(false);
        return fragment;
    }

    public final void setMaxUnitCount(int maxUnitCount) {
        // Call this before the dialog is created, because onCreateDialog reads the value only
        // once.
        this.maxUnitCount = maxUnitCount;
    }

    public final void hideCancelButton() {
        // Takes effect only if it is called before the dialog is created.
        cancelHidden = true;
    }

    public final void incrementProgress() {
        // Does nothing until the dialog exists, so steps counted before that are lost.
        if (getDialog() != null) {
            ((ProgressDialog) getDialog()).incrementProgressBy(1);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setMessage(getString(R.string.dialog_message_transfer_in_progess));
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setMax(maxUnitCount);
        if (!cancelHidden) {
            // The host activity must implement TransferCancelListener or the cast throws. Pressing
            // the button also closes the dialog.
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    ((TransferCancelListener) getActivity()).onCancelRequested();
                }
            });
        }
        return dialog;
    }
}
