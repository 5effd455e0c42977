package com.tallevik.condor.controller.main.config.relay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.tallevik.condor.R;
import com.tallevik.condor.controller.main.config.EditorTest;
import com.tallevik.condor.controller.main.config.action.ActionTabActivity;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.Test;

import unnamed.AlarmLimit;
import unnamed.Channel;
import unnamed.IntTriple;
import unnamed.RelayNode;
import unnamed.SensorNode;
import unnamed.SessionManager;

/**
 * Editor tests for relays.
 */
public class RelayActivityTest extends EditorTest {

    @Test
    public void relayRefusesADuplicateNameAndKeepsItsContactActions() {
        // A sensor's name also blocks a relay with the same name, so names are checked across
        // element kinds.
        SensorNode door = new SensorNode(folder(6), 10, 3);
        door.setName("Door");
        db.saveSensor(door);
        RelayActivity screen = start(RelayActivity.class, new RelayNode(folder(24)));
        type(screen, R.id.edittext_relay_name, "Door");
        assertNull(save(screen));
        assertEquals(screen.getString(R.string.error_duplicate_name), shown(screen, android.support.design.R.id.snackbar_text));
        type(screen, R.id.edittext_relay_name, "Pump");
        screen.findViewById(R.id.switch_relay_enable_remote_action).performClick();
        RelayNode row = db.loadRelay(((RelayNode) save(screen)).getNodeId());
        assertTrue(row.remoteComActionEnabled);

        // The actions screen reads the session, so it is started before the relay is reopened.
        SessionManager.getInstance(ctx, false).startSession(ctx, user, config.getNodeId());
        screen = start(RelayActivity.class, row);
        screen.findViewById(R.id.button_action_setting).performClick();
        Intent actions = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(ActionTabActivity.class.getName(), actions.getComponent().getClassName());
        // The relay's stored contact actions are handed to the actions screen.
        assertEquals(row.contactActions, actions.getSerializableExtra(IntTriple.TAG));
        shadowOf(screen).receiveResult(actions, Activity.RESULT_OK, new Intent()
                .putExtra(AlarmLimit.TAG, new ArrayList<AlarmLimit>())
                .putExtra(IntTriple.TAG, new ArrayList<>(Collections.singletonList(new IntTriple(7, 0, door.getNodeId()))))
                .putExtra(Channel.CLASS_NAME, new ArrayList<Channel>()));
        save(screen);
        // The returned list replaces the contact actions, and the edit adds no relay row.
        assertEquals(1, db.loadRelay(row.getNodeId()).contactActions.size());
        assertEquals(1, db.relayDao.listByConfigurationId(config.getNodeId()).size());
    }
}
