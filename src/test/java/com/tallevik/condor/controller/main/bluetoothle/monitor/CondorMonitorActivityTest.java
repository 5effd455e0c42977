package com.tallevik.condor.controller.main.bluetoothle.monitor;

import static com.tallevik.condor.controller.main.bluetoothle.DeviceScreens.idle;
import static com.tallevik.condor.controller.main.bluetoothle.DeviceScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.tallevik.condor.R;
import com.tallevik.condor.controller.main.bluetoothle.DeviceScreens;
import com.tallevik.condor.controller.main.bluetoothle.monitor.chart.RealtimeLineChartActivity;
import com.tallevik.condor.device.CondorDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.nio.ByteBuffer;

import unnamed.AlarmStatusDialog;
import unnamed.IntPair;

@RunWith(RobolectricTestRunner.class)
public class CondorMonitorActivityTest {

    /** The stand-in set up as "Field 1": a pressure sensor in bar on AN1 and the function "Irrigation" on it. */
    public static CondorDevice condorWithFunction() {
        CondorDevice condor = DeviceScreens.condor();
        condor.records.add(record(9, 0x20, "Field 1", 1));
        condor.records.add(record(20, 0x60, "Pressure", 2));
        condor.records.add(record(15, 0x61, "bar", 2));
        condor.records.add(ByteBuffer.allocate(20).put((byte) 0x62).put((byte) 0).putFloat(1).putFloat(0).array());
        condor.records.add(record(14, 0x30, "Irrigation", 3));
        condor.records.add(ByteBuffer.allocate(15).put((byte) 0x31).putShort((short) 0).putFloat(0.2f).array());
        // 3.2 is the value shown as "3.20 bar", and 3.5 is the set point the chart draws.
        condor.functions.add(new CondorDevice.Function(0, 0, 3.2f, 3.5f, 0));
        // A valve state of 1 is shown as OPEN.
        condor.valveState = 1;
        // Bit 0 of the first alarm byte gives the single analog sensor 1 alarm checked below.
        condor.alarms[0] = 0x01;
        return condor;
    }

    /**
     * Byte 0 holds the code and the name goes in at offset at, with the rest zero. The copy length
     * is name.length(), so names must be single-byte characters.
     */
    private static byte[] record(int length, int code, String name, int at) {
        byte[] record = new byte[length];
        record[0] = (byte) code;
        System.arraycopy(name.getBytes(), 0, record, at, name.length());
        return record;
    }

    /**
     * Returns the first function row, or null until the list has been laid out.
     */
    public static View functionRow(Activity monitor) {
        return ((RecyclerView) monitor.findViewById(R.id.recycler_function_status)).getChildAt(0);
    }

    @Test
    public void showsTheDeviceStatusFunctionsAndAlarmsAndOpensTheChart() {
        condorWithFunction();
        CondorMonitorActivity monitor = DeviceScreens.start(CondorMonitorActivity.class).get();
        idle(100);

        assertEquals("Field 1", monitor.getSupportActionBar().getSubtitle());
        assertEquals("12.6 V", text(monitor, R.id.text_battery_status));
        assertEquals("OPEN", text(monitor, R.id.text_valve_status));
        View row = functionRow(monitor);
        assertEquals("Irrigation", text(row, R.id.text_function_name));
        assertEquals("3.20 bar", text(row, R.id.text_sensor_value));

        monitor.findViewById(R.id.linear_layout_device_status).performClick();
        idle(0);
        AlarmStatusDialog alarms = (AlarmStatusDialog) monitor.getSupportFragmentManager().findFragmentByTag(AlarmStatusDialog.TAG);
        ListView list = alarms.getView().findViewById(R.id.listview_alarm_status);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(R.string.alarm_status_analog_sensor_1, ((IntPair) list.getAdapter().getItem(0)).y);

        row.performClick();
        Intent chart = shadowOf(monitor).getNextStartedActivity();
        assertEquals(RealtimeLineChartActivity.class.getName(), chart.getComponent().getClassName());
        assertEquals(0, chart.getIntExtra("FunctionIndex", -1));
        // a tap right after a status update, before the rows are laid out again, opens nothing
        ((RecyclerView) monitor.findViewById(R.id.recycler_function_status)).getAdapter().notifyDataSetChanged();
        row.performClick();
        assertNull(shadowOf(monitor).getNextStartedActivity());
    }

    @Test
    public void endsWithTheErrorWhenTheDeviceStopsAnswering() {
        CondorDevice condor = condorWithFunction();
        CondorMonitorActivity monitor = DeviceScreens.start(CondorMonitorActivity.class).get();
        // the session is open; the monitor request goes unanswered
        condor.silent = true;
        // At 4.5 s without an answer the screen stays open, and by 5.5 s it has ended, so the
        // no-answer limit lies between the two.
        idle(4500);
        assertFalse(monitor.isFinishing());
        idle(1000);
        assertTrue(monitor.isFinishing());
        assertEquals(monitor.getString(R.string.error_device_no_answer), ShadowToast.getTextOfLatestToast());
    }
}
