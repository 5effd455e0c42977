package unnamed;

import com.tallevik.condor.R;

import java.util.List;

/**
 * Device screen: the Condor it talks to, its BLE link and the packets of the exchange.
 */
public abstract class BaseActivity3 extends BaseActivity {
    protected GeoPlace condor;
    protected BleManager bleManager;
    protected List<byte[]> packets;

    protected final void showTransferError() {
        showErrorSnackbar(findViewById(android.R.id.content), getString(R.string.error_transfer));
    }
}
