package unnamed;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.tallevik.condor.R;

import java.util.List;

/**
 * Form screen: a Saripaar validator over the subclass's annotated fields. Save validates the form
 * and calls onFormValid; back asks before leaving when the state hash has changed.
 */
public abstract class ValidatedActivity extends BaseActivity implements Validator.ValidationListener {
    private Validator validator;
    private int stateHash;

    protected abstract void readArguments();

    protected abstract int computeStateHash();

    protected abstract void initViews();

    protected abstract void collectInput();

    protected abstract void onFormValid();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The subclass reads its views and calls initViews after this returns.
        readArguments();
        // Taken after readArguments, so it is the baseline of the data as opened, and
        // onBackPressed compares against it.
        stateHash = computeStateHash();
        validator = new Validator(this);
        validator.setValidationListener(this);
    }

    protected final void validateAndSave() {
        // Results come back through onValidationSucceeded or onValidationFailed, not as a return
        // value.
        validator.validate();
    }

    @Override
    public void onValidationSucceeded() {
        onFormValid();
    }

    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        for (ValidationError error : errors) {
            // Every failing view must be an EditText, or the cast below throws.
            View view = error.getView();
            ((EditText) view).setError(error.getCollatedErrorMessage(this));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_save_element, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.action_save_element) {
            validateAndSave();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onBackPressed() {
        // A changed hash asks before leaving; different input that happens to give the same hash
        // leaves without asking.
        if (computeStateHash() != stateHash) {
            confirmExit();
        } else {
            super.onBackPressed();
        }
    }
}
