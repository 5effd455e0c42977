package unnamed;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;

import java.util.List;

/**
 * Dialog with a Saripaar validator over its annotated fields; validator.validate() calls
 * onFormValid when every field passes.
 */
public abstract class ValidatedFragment extends LayoutFragment implements Validator.ValidationListener {
    protected Validator validator;

    // Reads the arguments the dialog edits.
    protected abstract void readArguments();

    protected abstract void onFormValid();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The validator is null until onCreate runs; with this dialog as the listener, its results
        // either call onFormValid or mark the fields.
        validator = new Validator(this);
        validator.setValidationListener(this);
    }

    @Override
    public final void onValidationSucceeded() {
        onFormValid();
    }

    @Override
    public final void onValidationFailed(List<ValidationError> errors) {
        for (ValidationError error : errors) {
            // Every failing view must be an EditText; getContext() is null once the fragment is
            // detached.
            View view = error.getView();
            ((EditText) view).setError(error.getCollatedErrorMessage(getContext()));
        }
    }
}
