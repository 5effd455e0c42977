/*
 * Base for the app's activities: it fixes portrait orientation, sets the subclass layout and the
 * status bar colour, and offers helpers for reading and filling form fields, showing success and
 * error snackbars, and managing dialogs. Three dialog slots live in fields, a spinner progress
 * dialog, a horizontal transfer dialog and a connecting fragment. The show methods do nothing
 * while their slot is held, except that showConnecting replaces a fragment whose dialog has
 * closed, and the dismiss methods clear the slots. Errors close the progress and connecting
 * dialogs and then show an error dialog, while server error bodies are parsed as JSON into a
 * snackbar.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.Serializable;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import com.tallevik.condor.R.color;
import com.tallevik.condor.R.dimen;
import com.tallevik.condor.R.drawable;
import com.tallevik.condor.R.id;
import com.tallevik.condor.R.string;
import com.tallevik.condor.R.style;

public abstract class BaseActivity extends AppCompatActivity {
    public static final String TAG = "ahk";
    protected Toolbar toolbar;
    protected ProgressDialog progressDialog;
    protected ProgressDialog transferDialog;
    protected LoadingDialogFragment connectingFragment;

    public BaseActivity() {
    }

    /**
     * Blank or whitespace-only text gives null; any other text is returned untrimmed, e.g. " 5 "
     * comes back as " 5 ".
     */
    public static String getText(EditText editText) {
        return editText.getText().toString().trim().isEmpty() ? null : editText.getText().toString();
    }

    public static void hideKeyboard(Context context) {
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The context is cast to AppCompatActivity, so any other context type throws
        // ClassCastException; with no focused view there is no window token, and the method
        // returns without hiding anything.
        if (((AppCompatActivity) context).getCurrentFocus() == null) {
            return;
        }
        inputMethodManager.hideSoftInputFromWindow(((AppCompatActivity) context).getCurrentFocus().getWindowToken(), 0);
    }

    public static void setText(EditText editText, String text) {
        // A null value leaves the field's current text unchanged, and the same holds for the int
        // and double setters below.
        if (text != null) {
            editText.setText(text);
        }
    }

    public static void setIntText(EditText editText, Integer integer) {
        if (integer != null) {
            editText.setText(integer.toString());
        }
    }

    public static void setDoubleText(EditText editText, Double number) {
        if (number != null) {
            editText.setText(number.toString());
        }
    }

    public static void setSpinnerValue(Spinner spinner, Integer value) {
        // A null value selects the first position; otherwise the position comes from
        // ValueSpinnerAdapter.positionOf.
        spinner.setSelection(value == null ? 0 : ValueSpinnerAdapter.positionOf(spinner, value.intValue()));
    }

    /**
     * The text is parsed only when it is not blank, so blank gives null; text that is not an
     * integer throws NumberFormatException, and getDouble below works the same way with Double.
     */
    public static Integer getInt(EditText editText) {
        return getText(editText) == null ? null : Integer.parseInt(getText(editText));
    }

    public static Double getDouble(EditText editText) {
        return getText(editText) == null ? null : Double.parseDouble(getText(editText));
    }

    /**
     * Shows a long snackbar with a green background and a check icon to the left of the text;
     * showErrorSnackbar does the same with red and an alert icon.
     */
    public final void showSuccess(View view, String message) {
        Snackbar snackbar = Snackbar.make(view, message, Snackbar.LENGTH_LONG);
        snackbar.getView().setBackgroundColor(ContextCompat.getColor(view.getContext(), color.md_green_800));
        TextView textView = snackbar.getView().findViewById(android.support.design.R.id.snackbar_text);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setCompoundDrawablesWithIntrinsicBounds(drawable.ic_check_white_24dp, 0, 0, 0);
        textView.setCompoundDrawablePadding(getResources().getDimensionPixelOffset(dimen.snackbar_icon_padding));
        snackbar.show();
    }

    public final void showErrorSnackbar(View view, String message) {
        Snackbar snackbar = Snackbar.make(view, message, Snackbar.LENGTH_LONG);
        snackbar.getView().setBackgroundColor(ContextCompat.getColor(view.getContext(), color.md_red_800));
        TextView textView = snackbar.getView().findViewById(android.support.design.R.id.snackbar_text);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setCompoundDrawablesWithIntrinsicBounds(drawable.ic_alert_circle_white_24dp, 0, 0, 0);
        textView.setCompoundDrawablePadding(getResources().getDimensionPixelOffset(dimen.snackbar_icon_padding));
        snackbar.show();
    }

    /**
     * On 500 the message is the generic internal error, with or without a StackTrace field; other
     * codes need a Message field. Any parse failure shows the exception text instead.
     */
    public final void showResponseError(Integer statusCode, ResponseBody body) {
        String errorMessage;
        // The activity's root content view anchors the error snackbar.
        View containerView = findViewById(android.R.id.content);
        try {
            // body.string() reads and consumes the whole response body, so it cannot be read
            // again; a body that is not a JSON object throws and ends in the catch.
            JSONObject jsonObject = new JSONObject(body.string());
            if (statusCode == 500) {
                errorMessage = getString(string.error_internal_server_error);
                // The stack trace is optional
                jsonObject.optString("StackTrace");
            } else {
                // getString throws JSONException when the key is missing, which the catch turns
                // into the "Error:" text.
                errorMessage = jsonObject.getString("Message");
            }
            // The error_response format receives the status code first and the message second.
            showErrorSnackbar(containerView, String.format(getString(string.error_response), statusCode, errorMessage));
        } catch (Exception e) {
            showErrorSnackbar(containerView, "Error: " + e.getMessage());
        }
    }

    /**
     * Only the connecting and spinner dialogs are closed; an open transfer dialog stays up behind
     * the error dialog.
     */
    public final void handleError(Throwable error) {
        dismissDialogs();
        showErrorDialog(error.getMessage());
    }

    /**
     * Must run after onCreate has set the layout, because the toolbar is looked up in it; the up
     * arrow enabled here is handled by onOptionsItemSelected, which finishes the activity.
     */
    protected void setupToolbar(String title) {
        this.toolbar = findViewById(id.toolbar);
        setSupportActionBar(this.toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    public abstract int getLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The status bar colour below needs API 21, so older versions stop here.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Subclasses supply the layout through getLayoutId, so their views can be looked up only
        // after super.onCreate returns.
        setContentView(getLayoutId());
        if (Build.VERSION.SDK_INT < 21) {
            return;
        }
        // setStatusBarColor needs the flag for drawing system bar backgrounds to take effect.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(getResources().getColor(color.color_status_bar));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    protected final void confirmExit() {
        // The dialog is not cancelable, so it ends only through Exit, which finishes the activity,
        // or No, whose null listener just closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this, style.InfoDialog);
        builder.setTitle(getString(string.dialog_title_confirm_exit));
        builder.setIcon(drawable.ic_alert_white_36dp);
        builder.setMessage(getString(string.dialog_message_confirm_exit));
        builder.setCancelable(false);
        builder.setPositiveButton(getString(string.exit), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                finish();
            }
        });
        builder.setNegativeButton(getString(string.no), null);
        builder.show();
    }

    protected final void finishWithOk() {
        // An empty Intent goes with RESULT_OK, so the caller's onActivityResult gets non-null
        // data.
        setResult(RESULT_OK, new Intent());
        finish();
    }

    protected final void showProgress(String message) {
        // The message is applied only when the dialog is created; a second call while
        // progressDialog is set keeps the first message.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(false);
            progressDialog.setMessage(message);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.show();
        }
    }

    public final void showConnecting(String message) {
        // A new fragment is made when none is held or when its dialog exists but is no longer
        // showing; while the dialog is showing, or not yet created, the call does nothing.
        if (connectingFragment == null || (connectingFragment.getDialog() != null && !connectingFragment.getDialog().isShowing())) {
            Bundle args = new Bundle();
            // The message reaches the fragment through its arguments under the ConnectingText key.
            args.putString("ConnectingText", message);
            connectingFragment = LoadingDialogFragment.newInstance(args);
            connectingFragment.show(getFragmentManager(), LoadingDialogFragment.TAG);
        }
    }

    public final void showConnectingDefault() {
        showConnecting(getString(string.connecting));
    }

    public void showErrorDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(string.error_an_error_occurred));
        builder.setMessage(message);
        builder.show();
    }

    /**
     * Like showProgress it does nothing while a dialog already exists.
     */
    protected final void showTransferDialog(String message, final int max) {
        if (transferDialog == null) {
            transferDialog = new ProgressDialog(this);
            transferDialog.setTitle(message);
            transferDialog.setMessage(getString(string.dialog_message_transfer_in_progess));
            // Progress starts at 0 of max, and each incrementTransfer adds 1; for example, max 10
            // fills after ten increments.
            transferDialog.setMax(max);
            transferDialog.setProgress(0);
            transferDialog.setCancelable(false);
            transferDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            transferDialog.show();
        }
    }

    protected void dismissTransferDialog() {
        // The field is cleared only while the dialog is showing; a dialog closed some other way
        // stays in the field, and showTransferDialog then does not build a new one.
        if (transferDialog != null && transferDialog.isShowing()) {
            transferDialog.dismiss();
            transferDialog = null;
        }
    }

    /**
     * The max, increment and reset updates run on fresh threads rather than the UI thread; each
     * thread keeps the dialog it was started for, as dismissTransferDialog may clear the field first.
     */
    protected final void setTransferMax(final int max) {
        if (transferDialog != null) {
            final ProgressDialog dialog = transferDialog;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    dialog.setMax(max);
                }
            }).start();
        }
    }

    protected final void setTransferMessage(final String message) {
        if (transferDialog != null) {
            // Unlike the max, increment and reset updates, the message is set on the calling
            // thread.
            transferDialog.setMessage(message);
        }
    }

    protected final void incrementTransfer() {
        if (transferDialog != null) {
            final ProgressDialog dialog = transferDialog;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    dialog.incrementProgressBy(1);
                }
            }).start();
        }
    }

    protected final void resetTransfer() {
        if (transferDialog != null) {
            final ProgressDialog dialog = transferDialog;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    dialog.setProgress(0);
                }
            }).start();
        }
    }

    public final void dismissDialogs() {
        // The connecting fragment is dismissed whenever one is held, but the progress dialog is
        // dismissed and cleared only while showing, the same rule as dismissTransferDialog.
        if (connectingFragment != null) {
            connectingFragment.dismiss();
            connectingFragment = null;
        }

        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    public final void dismissConnecting() {
        if (connectingFragment != null) {
            connectingFragment.dismiss();
            connectingFragment = null;
        }
    }

    protected final Serializable getSerializableExtra(String key) {
        // Returns null when the launching intent has no extras or the key is absent.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            return bundle.getSerializable(key);
        }
        return null;
    }
}
