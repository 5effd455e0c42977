/*
 * Edits a relay node: its name, a remote-action switch and three action lists that are edited in
 * ActionTabActivity. The node comes from the "Node" extra, fills the form in initViews and takes
 * the form values back in collectInput. The action button sends the three lists out with request
 * code 1, and onActivityResult takes them back. On a valid form the name is checked for
 * duplicates, the node is written to LocalDatabase in one transaction, and the saved node is
 * returned under the same "Node" key.
 */
package com.tallevik.condor.controller.main.config.relay;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.EditText;

import com.tallevik.condor.R;
import com.tallevik.condor.controller.main.config.action.ActionTabActivity;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;

import java.io.Serializable;
import java.util.List;

import unnamed.AlarmLimit;
import unnamed.Channel;
import unnamed.IntTriple;
import unnamed.LocalDatabase;
import unnamed.RelayNode;
import unnamed.SessionManager;
import unnamed.ValidatedActivity;

public class RelayActivity extends ValidatedActivity {

  public static final String TAG = "RelayActivity";

  /**
   * Validation rejects an empty or whitespace-only name.
   */
  @NotEmpty(trim = true)
  private EditText nameField;
  private SwitchCompat enableSwitch;

  /**
   * Shared by every callback here; it must be set from the intent before the toolbar call in
   * onCreate and before initViews reads it.
   */
  RelayNode node;

  /**
   * Writes the node in a single transaction. A node with no id is inserted; one with an id has its
   * sensor actions, contact actions and time tables deleted and saved again. Returns false if
   * anything throws.
   */
  private boolean saveNode() {
    LocalDatabase database = null;
    Integer localNodeId = null;
    try {
      database = LocalDatabase.getInstance(this);
      database.beginTransaction();

      // A null id marks a node that has never been stored; the value saveRelay returns becomes the
      // node's id.
      if (node.getNodeId() == null) {
        localNodeId = database.saveRelay(node);
      } else {
        database.updateNode(node);
        database.relayDao.update(node);
        // Each child collection is deleted before being saved again, so the stored rows match the
        // node's current lists instead of adding to the old ones.
        database.deleteSensorActions(node.getNodeId());
        database.saveSensorActions(node.getNodeId(), node.sensorActions);
        database.deleteContactActions(node.getNodeId());
        database.saveContactActions(node.getNodeId(), node.contactActions);
        database.deleteTimeTables(node.getNodeId());
        database.saveTimeTables(node.getNodeId(), node.timeActionTables);
        localNodeId = node.getNodeId();
      }

      database.setTransactionSuccessful();

    } catch (Exception e) {
      // A failed save is reported through the return value
    } finally {
      // The id is set even if setTransactionSuccessful was never reached, which can happen when
      // an exception is thrown after the insert returned an id.
      if (localNodeId != null) {
        node.setNodeId(localNodeId);
      }
      if (database != null) {
        database.endTransaction();
      }
    }
    return localNodeId != null;
  }

  @Override
  public final int getLayoutId() {
    return R.layout.activity_relay;
  }

  @Override
  protected final void readArguments() {
    Bundle bundle = getIntent().getExtras();
    if (bundle != null) {
      this.node = (RelayNode) bundle.getSerializable("Node");
    }
  }

  @Override
  protected final int computeStateHash() {
    return node.hashCode();
  }

  @Override
  protected final void initViews() {
    if (this.node.getName() != null) {
      nameField.setText(this.node.getName());
    }
    if (this.node.remoteComActionEnabled != null) {
      enableSwitch.setChecked(this.node.remoteComActionEnabled);
    }
  }

  @Override
  protected final void collectInput() {
    node.setName(getText(nameField));
    node.remoteComActionEnabled = enableSwitch.isChecked();
  }

  @Override
  protected final void onFormValid() {
    // Input is copied into node first so that both the duplicate-name check and the save see what
    // is on screen.
    collectInput();
    if (LocalDatabase.getInstance(this).treeNodeDao.hasDuplicateName(node)) {
      showErrorSnackbar(findViewById(android.R.id.content),
          getString(R.string.error_duplicate_name));
    } else if (saveNode()) {
      Intent data = new Intent();
      data.putExtra("Node", node);
      setResult(RESULT_OK, data);
      finish();
    } else {
      showErrorSnackbar(findViewById(android.R.id.content),
          getString(R.string.error_save_item));
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (requestCode == 1 && resultCode == RESULT_OK) {
      if (data == null) {
        return;
      }

      // Each list is replaced by whatever the result holds under the key used when launching, and
      // becomes null if that extra is absent.
      node.sensorActions = (List) data.getSerializableExtra(AlarmLimit.TAG);
      node.contactActions = (List) data.getSerializableExtra(IntTriple.TAG);
      node.timeActionTables = (List) data.getSerializableExtra(Channel.CLASS_NAME);
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // A node with no name, such as a new one, gets the new_relay title.
    setupToolbar(node.getName() != null ? node.getName() : getString(R.string.new_relay));

    nameField = findViewById(R.id.edittext_relay_name);
    enableSwitch = findViewById(R.id.switch_relay_enable_remote_action);

    findViewById(R.id.button_action_setting).setOnClickListener(new View.OnClickListener() {
      @Override
      public final void onClick(View v) {
        // The mode is set before ActionTabActivity starts. The three lists go out under the same
        // keys that onActivityResult reads back.
        SessionManager.getInstance(RelayActivity.this)
            .setMode(1);
        Intent intent = new Intent(getApplicationContext(), ActionTabActivity.class);
        intent.putExtra(AlarmLimit.TAG, (Serializable) node.sensorActions);
        intent.putExtra(IntTriple.TAG, (Serializable) node.contactActions);
        intent.putExtra(Channel.CLASS_NAME, (Serializable) node.timeActionTables);
        startActivityForResult(intent, 1);
      }
    });

    // Runs only after both views are found, since it writes into them.
    initViews();
  }
}
