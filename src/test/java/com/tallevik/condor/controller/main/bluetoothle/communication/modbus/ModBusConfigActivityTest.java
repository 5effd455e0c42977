package com.tallevik.condor.controller.main.bluetoothle.communication.modbus;

import static com.tallevik.condor.controller.main.bluetoothle.DeviceScreens.idle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.widget.TextView;

import com.tallevik.condor.R;
import com.tallevik.condor.controller.main.bluetoothle.DeviceScreens;
import com.tallevik.condor.device.CondorDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.GeoPlace;
import unnamed.ModbusConfigDialog;
import unnamed.ValueBlock;

@RunWith(RobolectricTestRunner.class)
public class ModBusConfigActivityTest {

    @Test
    public void sendsTheSlaveSettingsAndReadsTheDevicesBack() {
        // Called before the screen is built, so the device and the session exist when the screen
        // starts.
        CondorDevice condor = DeviceScreens.condor();
        GeoPlace place = new GeoPlace();
        place.bluetoothAddress = "00:11:22:AA:BB:CC";
        ValueBlock settings = place.modBusConfig = new ValueBlock();
        settings.mode = 2; // slave
        settings.parity = 1;
        settings.stopBits = 2;
        settings.baudRate = 3;
        settings.slaveAddress = 17;
        settings.offsetAddressF2 = 100;
        settings.offsetAddressF3 = 200;
        settings.offsetAddressF5 = 300;
        // 40000 is above 32767, so this round trip checks that the offset is not held as a signed
        // 16-bit value.
        settings.offsetAddressF6 = 40000;
        ModBusConfigActivity screen = Robolectric.buildActivity(ModBusConfigActivity.class,
                new Intent().putExtra("Condor", place)).setup().get();
        idle(0);

        screen.findViewById(R.id.button_modbus_config_send).performClick();
        // 1000 ms covers all three packets and their acknowledgements.
        idle(1000);
        // header, slave frame and save, each sent once on the acknowledgement of the one before
        assertEquals(3, condor.received.size());
        assertEquals(2, condor.modbusMode);
        assertEquals(1, condor.modbusParity);
        assertEquals(2, condor.modbusStopBits);
        assertEquals(3, condor.modbusBaud);
        assertEquals(17, condor.modbusSlave);
        assertArrayEquals(new int[] {100, 200, 300, 40000}, condor.modbusOffsets);

        // Changed only on the device. If the dialog shows 9 and not the 17 that was sent, the read
        // really asked the device.
        condor.modbusSlave = 9;
        screen.findViewById(R.id.button_modbus_config_read).performClick();
        idle(1000);
        // The read's result is shown in a dialog, which is found by its tag.
        DialogFragment dialog = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(ModbusConfigDialog.TAG);
        assertEquals("9", ((TextView) dialog.getDialog().findViewById(R.id.edittext_modbus_config_slave_address)).getText().toString());
        assertEquals("40000", ((TextView) dialog.getDialog().findViewById(R.id.edittext_modbus_config_offset_address_f6_and_f16)).getText().toString());
    }

    /** The screen for a place with Modbus off: a send is the header and the save. */
    private static ModBusConfigActivity modbusOff() {
        GeoPlace place = new GeoPlace();
        place.bluetoothAddress = "00:11:22:AA:BB:CC";
        place.modBusConfig = new ValueBlock();
        place.modBusConfig.mode = 0;
        return Robolectric.buildActivity(ModBusConfigActivity.class, new Intent().putExtra("Condor", place)).setup().get();
    }

    @Test
    public void aRefusedPacketIsSentAgainWhenItsTimeRunsOut() {
        CondorDevice condor = DeviceScreens.condor();
        condor.refuse = 1;
        ModBusConfigActivity screen = modbusOff();
        screen.findViewById(R.id.button_modbus_config_send).performClick();
        // 8000 ms covers the 7 s wait after the refusal, the resend and the save.
        idle(8000);
        // the refused header, the header again after the 7 s wait, and the save
        assertEquals(3, condor.received.size());
        // The success snackbar shows that the refusal did not end the transfer.
        assertEquals(screen.getString(R.string.success_transfer), DeviceScreens.snackbar(screen));
    }

    @Test
    public void retriesOfAReadLeaveTheNextSendItsOwn() {
        CondorDevice condor = DeviceScreens.condor();
        ModBusConfigActivity screen = modbusOff();
        // the read request is answered on its last resend
        condor.silent = true;
        screen.findViewById(R.id.button_modbus_config_read).performClick();
        // 20000 ms runs the read through its resends before the device answers again.
        idle(20000);
        condor.silent = false;
        idle(2000);
        // the send's header is answered on its first resend
        condor.silent = true;
        screen.findViewById(R.id.button_modbus_config_send).performClick();
        idle(6000);
        condor.silent = false;
        idle(2000);
        // Success means the send finished on its own acknowledgements and was not thrown off by
        // answers left from the read's resends.
        assertEquals(screen.getString(R.string.success_transfer), DeviceScreens.snackbar(screen));
    }
}
