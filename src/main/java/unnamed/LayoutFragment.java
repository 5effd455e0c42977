package unnamed;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.io.Serializable;

/**
 * Dialog that inflates getLayoutResId.
 */
public abstract class LayoutFragment extends DialogFragment {
    protected Bundle arguments;

    public abstract int getLayoutResId();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once here, and null when the fragment was made without arguments.
        arguments = getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the view to the container
        // itself.
        return inflater.inflate(getLayoutResId(), container, false);
    }

    protected final Serializable getSerializableArg(String key) {
        // Reads the current arguments, not the copy taken in onCreate. Gives null when there are
        // no arguments or no such key.
        return getArguments() == null ? null : getArguments().getSerializable(key);
    }

    public final void dismissDialog(boolean allowStateLoss) {
        // Dismissing after the host has saved its state throws unless state loss is allowed.
        if (allowStateLoss) {
            dismissAllowingStateLoss();
        } else {
            dismiss();
        }
    }

    // Error message, shown by the host BaseActivity.
    protected final void showErrorSnackbar(View view, String message) {
        ((BaseActivity) getActivity()).showErrorSnackbar(view, message);
    }
}
