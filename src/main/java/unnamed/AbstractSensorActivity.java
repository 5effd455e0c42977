/*
 * Edits one SensorNode received as the "Node" extra and saves it to LocalDatabase. onCreate titles
 * the toolbar from the node's name, then binds and initializes the views, so node must already be
 * set when super.onCreate returns. save gathers input through collectInput, rejects a duplicate
 * name or a taken port, then writes inside one transaction. On success it returns the node, now
 * holding its id, as the "Node" result. The name and delay fields carry validation annotations,
 * with delay capped at 255.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Spinner;

import com.tallevik.condor.R;
import com.mobsandgeeks.saripaar.annotation.Max;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;

public abstract class AbstractSensorActivity extends ValidatedActivity {

    public static final String TAG = "abv";
    public SensorNode node;

    @NotEmpty(trim = true)
    protected EditText nameEdit;
    protected Spinner portSpinner;
    @Max(255)
    @NotEmpty(trim = true)
    protected EditText delayEdit;

    @Override
    protected final void readArguments() {
        // A missing extra leaves node null, and onCreate then throws on node.getName; an extra of
        // another type fails the cast here.
        node = (SensorNode) getSerializableExtra("Node");
    }

    @Override
    protected final int computeStateHash() {
        return node.hashCode();
    }

    /**
     * Binds the three input views; onCreate calls it before initViews.
     */
    protected void bindViews() {
        nameEdit = findViewById(R.id.edittext_sensor_name);
        portSpinner = findViewById(R.id.spinner_sensor_port);
        delayEdit = findViewById(R.id.editext_sensor_delay);
    }

    protected final void save() {
        collectInput();

        // collectInput runs first so both checks below test the values just entered rather than
        // the ones the node arrived with.
        if (LocalDatabase.getInstance(this).treeNodeDao.hasDuplicateName(node)) {
            showErrorSnackbar(findViewById(android.R.id.content), getString(R.string.error_duplicate_name));
            return;
        }

        // A new node still has a null id here, because saveNode assigns it only later.
        if (LocalDatabase.getInstance(this).sensorDao.isPortAddressTaken(node.configurationId, node.getNodeId(), node.portAddress)) {
            showErrorSnackbar(findViewById(android.R.id.content), getString(R.string.error_duplicate_sensor_port));
            return;
        }

        // Any failed check above returns early with a snackbar and leaves the activity open; only
        // a successful save finishes it with RESULT_OK.
        if (saveNode()) {
            Intent data = new Intent();
            data.putExtra("Node", node);
            setResult(RESULT_OK, data);
            finish();
        } else {
            showErrorSnackbar(findViewById(android.R.id.content), getString(R.string.error_save_item));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupToolbar(node.getName() != null ? node.getName() : getString(R.string.new_sensor));
        bindViews();
        initViews();
    }

    /**
     * Returns true only when the transaction reached setTransactionSuccessful; on any exception
     * nodeId stays null and endTransaction rolls back.
     */
    private boolean saveNode() {

        Integer nodeId = null;
        LocalDatabase db = null;

        try {
            db = LocalDatabase.getInstance(this);
            db.beginTransaction();

            // A null id marks a new node, which gets its id from saveSensor; an existing node keeps
            // its id.
            if (node.getNodeId() == null) {
                nodeId = db.saveSensor(node);
            } else {

                // The generic node row and the sensor row are written in the same transaction, so
                // a failure in either rolls back both.
                db.updateNode(node);
                db.sensorDao.update(node);
                nodeId = node.getNodeId();
            }

            db.setTransactionSuccessful();

        } catch (Exception e) {
            // a failed save is reported through the return value
        } finally {
            if (nodeId != null) {
                node.setNodeId(nodeId);
            }
            if (db != null) {
                db.endTransaction();
            }
        }

        return nodeId != null;
    }
}
