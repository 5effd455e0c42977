package unnamed;

import android.widget.Toast;

import com.tallevik.condor.R;

import java.util.List;

/**
 * Device screen: the Condor it talks to, its BLE link and the packets of the exchange.
 */
public abstract class BaseDeviceActivity extends BaseActivity {
    protected GeoPlace condor;
    protected BleManager bleManager;
    protected List<byte[]> packets;

    protected final void showTransferError() {
        // android.R.id.content is the activity's root content view, so the snackbar anchors to the
        // whole screen.
        showErrorSnackbar(findViewById(android.R.id.content), getString(R.string.error_transfer));
    }

    /** The device did not answer in time: says so and ends the screen. */
    protected final void finishWithError() {
        Toast.makeText(this, R.string.error_device_no_answer, Toast.LENGTH_LONG).show();
        // The toast is not tied to the activity's window, so it stays visible after finish.
        finish();
    }

    protected final void showDisconnected() {
        showErrorSnackbar(findViewById(android.R.id.content), getString(R.string.error_device_disconnected));
    }

    /** Every packet of the transfer was acknowledged: says so. */
    protected final void onTransferComplete() {
        showSuccess(findViewById(android.R.id.content), getString(R.string.success_transfer));
    }
}
