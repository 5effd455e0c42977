/*
 * Shows a password prompt for exporting the database and tells the target fragment whether the
 * typed text matches a code computed from the current date. onAttach takes the listener from the
 * target fragment, onViewCreated wires the two buttons, and onClick runs the check.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.tallevik.condor.R;

import java.util.Calendar;

public class ExportDatabaseDialog extends DialogFragment
                                  implements View.OnClickListener {

    public final static String TAG = "acy";

    private EditText passwordField;

    /**
     * Set in onAttach from the target fragment, which must be set and implement this interface
     * before the dialog attaches.
     */
    private PasswordCheckListener listener;



    public interface PasswordCheckListener {
        void onPasswordChecked(boolean isPasswordValid);
    }



    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_export_database, null);
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        listener = (PasswordCheckListener)getTargetFragment();
    }

    @Override
    @SuppressWarnings("ConstantConditions")
    public final void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        passwordField = v.findViewById(R.id.edittext_export_database_password);

        v.findViewById(R.id.textview_dialog_accept).setOnClickListener(this);
        v.findViewById(R.id.textview_dialog_cancel).setOnClickListener(this);
    }

    @SuppressWarnings({"ConstantConditions", "UnusedAssignment"})
    @Override
    public void onClick(View v) {
        // Accept has no break and falls through to the cancel case, so the dialog is dismissed
        // after the result is sent.
        switch (v.getId()) {
            case R.id.textview_dialog_accept: {
                boolean isPasswordValid = false;

                if (passwordField.getText() != null) {
                    // The expected password is derived from today's date
                    Calendar currentCalendar  = Calendar.getInstance();
                    int      currentYear      = currentCalendar.get(Calendar.YEAR);
                    // Calendar.MONTH counts from zero, hence the +1.
                    int      currentMonth     = currentCalendar.get(Calendar.MONTH) + 1;
                    int      currentDay       = currentCalendar.get(Calendar.DATE);
                    int      shortCalDate     = currentYear + currentMonth + currentDay;
                    // Integer division: a sum of 2042 gives (2042 - 129) / 2 = 956, and the string
                    // "956" is what gets hashed.
                    Integer  passwordSeed     = (shortCalDate - 129) / 2;
                    String   digestedPassword = FileUtils.hash(passwordSeed.toString())
                                                              .substring(0, 8).toUpperCase();

                    // The comparison is exact and case-sensitive, so the typed text must equal the
                    // upper-cased first eight characters.
                    isPasswordValid = passwordField.getText().toString().equals(digestedPassword);
                }

                listener.onPasswordChecked(isPasswordValid);
            } case R.id.textview_dialog_cancel:
                dismiss();
        }
    }
}
