package com.tallevik.condor.controller.main.config.valve;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.tallevik.condor.R;
import com.tallevik.condor.controller.main.config.EditorTest;
import com.tallevik.condor.controller.main.config.action.ActionTabActivity;

import org.junit.Test;

import unnamed.AlarmLimit;
import unnamed.Channel;
import unnamed.Schedule;
import unnamed.SessionManager;

/**
 * Editor tests for valves.
 */
public class ValveActivityTest extends EditorTest {
    private static final int ERROR = android.support.design.R.id.snackbar_text;

    @Test
    public void newValveIsSavedAndAnEditAddsNoRow() {
        ValveActivity screen = start(ValveActivity.class, new Schedule(folder(20)));
        type(screen, R.id.edittext_valve_name, "Main");
        pick(screen, R.id.spinner_valve_size, 2);
        pick(screen, R.id.spinner_closing_continuous_solenoid_state, 1);
        Schedule row = db.loadValve(((Schedule) save(screen)).getNodeId());
        // Size position 2 is stored as 4. The solenoid state is stored as picked.
        assertEquals("[4, 1]", String.valueOf(java.util.Arrays.asList(row.size, row.continuousClosingSolenoidState)));
        // The valve is tied to the session's configuration.
        assertEquals(config.getNodeId(), row.configurationId);

        screen = start(ValveActivity.class, row);
        type(screen, R.id.edittext_valve_time_reaction_solenoid, "120");
        save(screen);
        assertEquals(Integer.valueOf(120), db.loadValve(row.getNodeId()).timeReactionSolenoid);
        // Editing updates the valve instead of adding a row.
        assertEquals(1, db.valveDao.findAllByConfigurationId(config.getNodeId()).size());
    }

    @Test
    public void solenoidAndDynamicModeRulesAndTheActionsScreen() {
        ValveActivity screen = start(ValveActivity.class, new Schedule(folder(20)));
        type(screen, R.id.edittext_valve_name, "Main");
        screen.findViewById(R.id.checkbox_closing_continuous_solenoid).performClick();
        // A continuous closing solenoid on its own is refused with the solenoid error.
        assertNull(save(screen));
        assertEquals(screen.getString(R.string.error_solenoid_config), shown(screen, ERROR));

        screen.findViewById(R.id.checkbox_closing_latch_solenoid).performClick();
        pick(screen, R.id.spinner_valve_mode, 4);
        // With the latch solenoid added, the solenoid check passes, but mode 4 is then refused as
        // a dynamic mode.
        assertNull(save(screen));
        assertEquals(screen.getString(R.string.error_dynamic_mode), shown(screen, ERROR));

        View actions = screen.findViewById(R.id.image_valve_edit_actions);
        assertEquals(View.VISIBLE, actions.getVisibility());
        // The actions screen reads the session, so it is started before the click.
        SessionManager.getInstance(ctx, false).startSession(ctx, user, config.getNodeId());
        actions.performClick();
        Intent started = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(ActionTabActivity.class.getName(), started.getComponent().getClassName());
        // The actions screen receives the alarm limits and channels as extras.
        assertTrue(started.hasExtra(AlarmLimit.TAG) && started.hasExtra(Channel.CLASS_NAME));

        screen.findViewById(R.id.switch_valve_enable_remote_action).performClick();
        type(screen, R.id.edittext_valve_name, "");
        // The name is still required.
        assertNull(save(screen));
        type(screen, R.id.edittext_valve_name, "Main");
        // With the remote action switch on, the same mode 4 is accepted and saved.
        assertEquals(Integer.valueOf(4), db.loadValve(((Schedule) save(screen)).getNodeId()).mode);
    }
}
