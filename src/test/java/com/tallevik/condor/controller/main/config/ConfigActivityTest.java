package com.tallevik.condor.controller.main.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.tallevik.condor.R;

import org.junit.Test;

import unnamed.MapStyleConfig;

/**
 * Editor tests for ConfigActivity, run against the fixture's database, which already holds one
 * saved configuration.
 */
public class ConfigActivityTest extends EditorTest {

    @Test
    public void newConfigurationGetsFoldersAndModules() {
        // The new configuration is built under the same parent node as the fixture's
        // configuration, so both end up as siblings.
        ConfigActivity screen = start(ConfigActivity.class, new MapStyleConfig(user, db.treeNodeDao.findById(config.getParentId())));
        type(screen, R.id.edittext_config_name, "Orchard");
        // The DST1 switch is turned on before its hour and minutes are typed, and the saved
        // minutes are checked below.
        screen.findViewById(R.id.switch_dst1_enabled).performClick();
        type(screen, R.id.editext_dst1_hour, "2");
        type(screen, R.id.editext_dst1_minutes, "30");
        // save() returns the "Node" extra from the result, and its node id is the key the new rows
        // were stored under.
        int id = ((MapStyleConfig) save(screen)).getNodeId();
        MapStyleConfig row = db.loadProjectBase(id);
        assertEquals("Orchard", row.getName());
        assertEquals(Integer.valueOf(30), row.dst1MinutesToChange);
        // Saving a new configuration also creates its 6 sub-items and 11 alarms, so these counts
        // catch a save that skips or doubles them.
        assertEquals(6, db.loadSubItems(id).size());
        assertEquals(11, db.alarmDao.getByConfigId(id).size());
    }

    @Test
    public void editChangesTheRowsAndRefusesBadFields() {
        ConfigActivity screen = start(ConfigActivity.class, db.loadProjectBase(config.getNodeId()));
        // A name of only a space is refused, and save() then yields null because the result is not
        // RESULT_OK.
        type(screen, R.id.edittext_config_name, " ");
        assertNull(save(screen));
        type(screen, R.id.edittext_config_name, "Vineyard");
        screen.findViewById(R.id.switch_dst2_enabled).performClick();
        // The name is valid by now, so this refusal comes from the DST2 hour of 256 alone.
        type(screen, R.id.editext_dst2_hour, "256");
        type(screen, R.id.editext_dst2_minutes, "0");
        assertNull(save(screen));

        // Only the hour changes here, and the minutes of "0" typed earlier still stand, so this
        // save goes through.
        type(screen, R.id.editext_dst2_hour, "3");
        // The click toggles the switch, so the assertFalse below holds only while the fixture
        // configuration starts with the LED enabled.
        screen.findViewById(R.id.switch_config_led_enable).performClick();
        save(screen);
        MapStyleConfig row = db.loadProjectBase(config.getNodeId());
        assertEquals("Vineyard", row.getName());
        assertFalse(row.ledEnabled);
        // An edit keeps the same 6 sub-items and adds no second set.
        assertEquals(6, db.loadSubItems(config.getNodeId()).size());
    }
}
