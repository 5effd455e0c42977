package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.io.Serializable;

/**
 * Fragment that inflates getLayoutResId and shows its messages through the host BaseActivity.
 */
public abstract class BaseFragment extends Fragment {
    protected Bundle arguments;

    public abstract int getLayoutResId();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached at creation. getSerializableArg reads getArguments() directly instead.
        arguments = getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the container adds the view itself.
        return inflater.inflate(getLayoutResId(), container, false);
    }

    protected final Serializable getSerializableArg(String key) {
        // Null when the fragment has no arguments or the key is absent.
        return getArguments() == null ? null : getArguments().getSerializable(key);
    }

    protected final BaseActivity getHostActivity() {
        // Null when detached. Throws ClassCastException when the host is not a BaseActivity.
        return (BaseActivity) getActivity();
    }

    // Success message
    protected final void showSuccess(View view, String message) {
        getHostActivity().showSuccess(view, message);
    }

    // Error message
    protected final void showErrorSnackbar(View view, String message) {
        getHostActivity().showErrorSnackbar(view, message);
    }

    // Ends the host's connecting and progress dialogs.
    protected final void dismissDialogs() {
        getHostActivity().dismissDialogs();
    }
}
