package unnamed;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;

import java.util.List;

/**
 * A tab page with a Saripaar validator over its annotated fields. fillViews fills the views
 * from the data, and onFormValid copies them back.
 */
public abstract class ValidatedTabFragment extends TabFragment implements Validator.ValidationListener {
    private Validator validator;
    private boolean valid;

    protected abstract void fillViews();

    protected abstract void onFormValid();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        validator = new Validator(this);
        validator.setValidationListener(this);
    }

    // Leaving the page keeps what its views hold, checked or not.
    @Override
    public void commitForm() {
        onFormValid();
    }

    @Override
    public boolean isTabValid() {
        // Reset first, because only onValidationFailed clears it. The return value is right only
        // if validate() calls back before it returns.
        valid = true;
        validator.validate();
        return valid;
    }

    /**
     * Public and not final, unlike the callbacks, so a subclass can add to a passing check; it
     * calls onFormValid.
     */
    public void onValidationPassed() {
        onFormValid();
    }

    @Override
    public final void onValidationSucceeded() {
        onValidationPassed();
    }

    @Override
    public final void onValidationFailed(List<ValidationError> errors) {
        valid = false;
        for (ValidationError error : errors) {
            View view = error.getView();
            ((EditText) view).setError(error.getCollatedErrorMessage(getContext()));
        }
    }
}
