package com.tallevik.condor.controller.main.config.sensor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.tallevik.condor.R;
import com.tallevik.condor.controller.main.config.EditorTest;

import org.junit.Test;

import unnamed.SensorNode;

/**
 * Editor tests for the sensor kinds. Every save goes through the shared saveSensor step.
 */
public class SensorEditorsTest extends EditorTest {

    /**
     * Types a name and a delay of 5, picks a port position, saves, and returns the row reloaded
     * from the database.
     */
    private SensorNode saveSensor(Activity screen, String name, int port) {
        type(screen, R.id.edittext_sensor_name, name);
        type(screen, R.id.editext_sensor_delay, "5");
        pick(screen, R.id.spinner_sensor_port, port);
        SensorNode row = db.loadSensorNode(((SensorNode) save(screen)).getNodeId());
        assertEquals(Integer.valueOf(5), row.delay);
        return row;
    }

    @Test
    public void analogSensorIsSavedAndAnEditAddsNoRow() {
        AnalogSensorActivity screen = start(AnalogSensorActivity.class, new SensorNode(folder(6), 7, 0, 4.0, 20.0));
        type(screen, R.id.edit_sensor_units_scalar, "Bar");
        pick(screen, R.id.spinner_sensor_units_rate, 2);
        type(screen, R.id.edit_analog_sensor_min_value_gives, "0");
        type(screen, R.id.edit_analog_sensor_max_value_gives, "10");
        type(screen, R.id.edittext_analog_sensor_stabilization_time, "30");
        SensorNode row = saveSensor(screen, "Pressure", 1);
        // The label joins the scalar unit in lower case with the picked rate. The unit itself is
        // stored as typed, "Bar".
        assertEquals("bar/min", shown(screen, R.id.text_analog_sensor_max_value_gives));
        // Port position 1 is stored as 1 here. The reference value 20.0 from the constructor is
        // kept.
        assertEquals("[1, 2, Bar, 20.0, 10.0, 30]", String.valueOf(java.util.Arrays.asList(
                row.portAddress, row.unitsRate, row.unitsScalar, row.maxValueReference, row.maxValueGives, row.stabilizationTime)));

        screen = start(AnalogSensorActivity.class, row);
        type(screen, R.id.edittext_analog_sensor_stabilization_time, "40");
        save(screen);
        assertEquals(Integer.valueOf(40), db.loadSensorNode(row.getNodeId()).stabilizationTime);
        // Editing updates the sensor instead of adding a row.
        assertEquals(1, db.sensorDao.listByConfigurationId(config.getNodeId()).size());
    }

    @Test
    public void frequencySensorIsSavedOnATtlPort() {
        FrequencySensorActivity screen = start(FrequencySensorActivity.class, new SensorNode(folder(6), 8, 1, 10.0, 100.0));
        pick(screen, R.id.spinner_sensor_units_rate, 1);
        // Until a scalar unit is typed, the label stays empty.
        assertEquals("", shown(screen, R.id.text_frequency_sensor_min_value_gives));
        type(screen, R.id.edit_sensor_units_scalar, "Hz");
        type(screen, R.id.edit_frequency_sensor_min_value_gives, "0");
        type(screen, R.id.edit_frequency_sensor_max_value_gives, "50");
        SensorNode row = saveSensor(screen, "Flow", 1);
        // On this screen port position 1 is stored as address 11, not 1.
        assertEquals(Integer.valueOf(11), row.portAddress);
        assertEquals(100.0, row.maxValueReference, 0);
    }

    @Test
    public void pulseSensorShowsMinFlowAndSavesMaxFlow() {
        PulseSensorActivity screen = start(PulseSensorActivity.class, new SensorNode(folder(6), 9));
        type(screen, R.id.edit_sensor_units_scalar, "L");
        type(screen, R.id.edit_pulse_sensor_min_value_gives, "0.5");
        // a lone sign, the first character of a negative number, is not yet a number
        type(screen, R.id.edit_pulse_sensor_max_flow, "-");
        // Until the max flow parses as a number, the min flow shows 0.0.
        assertEquals("0.0", shown(screen, R.id.edit_pulse_sensor_min_flow));
        type(screen, R.id.edit_pulse_sensor_max_flow, "250");
        pick(screen, R.id.spinner_pulse_sensor_pulse_shape, 1);
        // With pulse shape 1, a max flow of 250 gives a min flow of 2.5, that is 250 / 100.
        assertEquals("2.5", shown(screen, R.id.edit_pulse_sensor_min_flow));
        SensorNode row = saveSensor(screen, "Meter", 2);
        // Port position 2 is stored as address 6 for this sensor.
        assertEquals("[6, 2, 1, 250.0, 0.5]", String.valueOf(java.util.Arrays.asList(
                row.portAddress, row.portType, row.pulseShape, row.maxFlow, row.minValueGives)));
    }

    @Test
    public void contactSensorRefusesADuplicateNameATakenPortAndABlankName() {
        // Port position 0 of a contact sensor is stored as address 4.
        assertEquals(Integer.valueOf(4), saveSensor(start(ContactSensorActivity.class, new SensorNode(folder(6), 10, 3)), "Door", 0).portAddress);
        ContactSensorActivity screen = start(ContactSensorActivity.class, new SensorNode(folder(6), 10, 3));
        // "door" clashes with "Door", so the name check ignores case.
        type(screen, R.id.edittext_sensor_name, "door");
        type(screen, R.id.editext_sensor_delay, "5");
        assertNull(save(screen));
        assertEquals(screen.getString(R.string.error_duplicate_name), shown(screen, android.support.design.R.id.snackbar_text));
        // A free name alone is not enough: the default port is the one Door already took.
        type(screen, R.id.edittext_sensor_name, "Gate");
        assertNull(save(screen));
        assertEquals(screen.getString(R.string.error_duplicate_sensor_port), shown(screen, android.support.design.R.id.snackbar_text));
        type(screen, R.id.edittext_sensor_name, "");
        pick(screen, R.id.spinner_sensor_port, 1);
        // A blank name is refused even on a free port.
        assertNull(save(screen));
    }

    @Test
    public void modbusAnalogSensorSavesConversionAndMasterSettings() {
        ModbusAnalogSensorActivity screen = start(ModbusAnalogSensorActivity.class, new SensorNode(folder(6), 11, 0));
        type(screen, R.id.edit_sensor_units_scalar, "C");
        screen.findViewById(R.id.switch_modbus_sensor_data_conversion).performClick();
        type(screen, R.id.edit_modbus_sensor_min_value_reference, "0");
        type(screen, R.id.edit_modbus_sensor_min_value_gives, "-20");
        type(screen, R.id.edit_modbus_sensor_max_value_reference, "1000");
        type(screen, R.id.edit_modbus_sensor_max_value_gives, "80");
        type(screen, R.id.editext_modbus_sensor_slave_address, "17");
        type(screen, R.id.edittext_modbus_sensor_function_address, "300");
        pick(screen, R.id.spinner_modbus_sensor_function_code, 1);
        pick(screen, R.id.spinner_modbus_sensor_data_order, 3);
        SensorNode row = saveSensor(screen, "Temperature", 10);
        // One click turns conversion on. Function code position 1 is stored as 4, while the data
        // order is stored as picked.
        assertEquals("[true, -20.0, 17, 300, 4, 3]", String.valueOf(java.util.Arrays.asList(
                row.dataConversion, row.minValueGives, row.modbusSlaveAddress, row.modbusFunctionAddress, row.modbusFunctionCode, row.modbusDataOrder)));
    }

    @Test
    public void modbusContactSensorChecksTheSlaveAddressOnlyInMasterMode() {
        ModbusContactSensorActivity screen = start(ModbusContactSensorActivity.class, new SensorNode(folder(6), 12, 3));
        // 248 is refused and 247 accepted, so 247 is the highest slave address.
        type(screen, R.id.editext_modbus_sensor_slave_address, "248");
        type(screen, R.id.edittext_modbus_sensor_function_address, "7");
        type(screen, R.id.edittext_sensor_name, "Alarm");
        type(screen, R.id.editext_sensor_delay, "5");
        assertNull(save(screen));
        type(screen, R.id.editext_modbus_sensor_slave_address, "247");
        assertEquals(Integer.valueOf(247), saveSensor(screen, "Alarm", 11).modbusSlaveAddress);
        // Started with the extra argument, the screen saves no slave address at all.
        assertNull(saveSensor(start(ModbusContactSensorActivity.class, new SensorNode(folder(6), 12, 3), 2), "Input", 3).modbusSlaveAddress);
    }
}
