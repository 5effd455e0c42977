// Stand-in for the Condor device (the Bluetooth LE field controller), used by tests and the start; see the class comment.
package com.tallevik.condor.device;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the Condor device (a field controller reached over Bluetooth LE), for tests and runs
 * under Robolectric. It plays the device through Robolectric's Bluetooth shadows: it offers service
 * fff0 with notify fff1 and write fff3, takes each frame the app writes to fff3 and answers with
 * notifications on fff1, computed from its state and the frame. Installing it also gives the phone
 * Bluetooth LE, switched on, and lets bindService start the app's own BLEService.
 */
public class CondorDevice {

    public static final UUID SERVICE = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    public static final UUID NOTIFY = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");
    public static final UUID WRITE = UUID.fromString("0000fff3-0000-1000-8000-00805f9b34fb");
    static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    /** The device acknowledges a frame with 00 06 and refuses it with 00 15 (ASCII ACK and NAK). */
    public static final byte[] ACK = {0x00, 0x06};
    public static final byte[] NAK = {0x00, 0x15};

    // The device's state, set by a test or run; each device screen adds the fields it needs.
    /** A device that refuses to open a session; otherwise 1A opens one for whatever id it carries. */
    public boolean refuseSession;
    /** Every frame the app wrote, in order. */
    public final List<byte[]> received = new ArrayList<>();
    /** Configuration records as the device sends them (0x20 name, 0x60.. sensors, 0x30.. functions...). */
    public final List<byte[]> records = new ArrayList<>();
    /** The device clock: 18 01 sets it, the status frame 0x11 reads it. */
    public Calendar clock = Calendar.getInstance();
    /** Monitor values (10 00 00 starts the stream of 0x11, 0x12 and 0x13 frames, one round a second). */
    public double batteryVoltage = 12.6;
    public int valveState;
    /** Status bits of frame 0x11 byte 14: regulating 0x10, power 0x08, charging 0x04, battery 0x02. */
    public int statusBits = 0x0A;
    /** Solenoid bits of frame 0x11 byte 15: low nibble connected, high nibble active. */
    public int solenoids;
    public int cycleTimeMs;
    public int pulseTimeMs;
    public int[] version = {1, 0, 0};
    public final List<Function> functions = new ArrayList<>();
    /** Active alarm bits, frame 0x13 bytes 1 to 7. */
    public final byte[] alarms = new byte[7];
    /** Test bench: outputs 1 to 8 set and reset by 14 ch 1/0; 14 09 01 reads the inputs into a 0x15 frame. */
    public final boolean[] outputs = new boolean[9];
    public double inputVoltage = 24.0;
    public int inputBits;
    public final float[] analogInputs = new float[4];
    /** A hung device: it takes every frame and answers none. */
    public boolean silent;
    /** A busy device: it refuses this many of the next frames (NAK) and takes none of them. */
    public int refuse;
    /**
     * Modbus settings: mode (0 off, 1 master, 2 slave), parity, stop bits, baud rate index, the
     * master's polling interval, timeout and retries, the slave's address and its four offsets.
     * D0-D2 stage them, D3 01 saves them and D3 00 reads them.
     */
    public int modbusMode, modbusParity, modbusStopBits, modbusBaud, modbusPolling, modbusTimeout, modbusRetries, modbusSlave;
    public final int[] modbusOffsets = new int[4];
    /**
     * Modem settings: the texts by field (0 APN, 1 web server, 2 FTP server, 5 FTP user, 6 FTP
     * password, 7 web ping, 8 web post), the port, four times and two flags. B0/B1 stage them,
     * B2 01 saves them, B2 00 reads them and B2 02 resets the modem.
     */
    public final String[] modemTexts = new String[9];
    public int modemPort, modemTimeout, modemCheckIp, modemPingRetries, modemCheckConnectivity, modemResets;
    public boolean modemEnabled, modemLed;
    /** Firmware update: the data of the packets taken in order, and the packet count of the update (C0). */
    public final ByteArrayOutputStream firmware = new ByteArrayOutputStream();
    public int firmwarePackets, firmwareReceived;

    private final Map<Integer, byte[]> staged = new HashMap<>();
    private final List<byte[]> incoming = new ArrayList<>();
    /** Datalog samples, oldest first; each is kept as two records, its time mark and its values. */
    public final List<DatalogSample> datalog = new ArrayList<>();
    private boolean monitoring;

    private final String address;
    private final BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
    private final BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(NOTIFY,
            BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean inRange = true;
    private boolean notifying;
    private BluetoothGatt gatt;
    private BluetoothGattCallback app;

    private CondorDevice(String address) {
        this.address = address;
        notify.addDescriptor(new BluetoothGattDescriptor(CCCD, BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(notify);
        service.addCharacteristic(new BluetoothGattCharacteristic(WRITE,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                BluetoothGattCharacteristic.PERMISSION_WRITE));
    }

    /** Puts a Condor in range at the given address (upper case, colon separated). */
    public static CondorDevice install(String address) {
        Application context = RuntimeEnvironment.getApplication();
        // The app's link events go through LocalBroadcastManager, whose one instance would
        // otherwise outlive the test's app and hand the events to earlier tests' receivers too.
        try {
            Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        System.setProperty("robolectric.bindRealServices", "true");
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        BluetoothAdapter adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        CondorDevice device = new CondorDevice(address);
        shadowOf(adapter.getRemoteDevice(address)).setGattConnectionInterceptor(device::accept);
        return device;
    }

    /** Takes the device out of range: the link drops and no new connection comes up. */
    public void switchOff() {
        inRange = false;
        if (gatt != null) shadow(gatt).notifyDisconnection(address);
    }

    /**
     * Answers one frame from the app by its first byte; each device screen adds its cases here.
     * A frame the device does not know gets no answer.
     */
    void answer(byte[] frame) {
        if (silent || frame.length == 0) return;
        if (refuse > 0) {
            refuse--;
            send(NAK);
            return;
        }
        switch (frame[0] & 0xFF) {
            case 0x1A: // open session with the stored id, high byte first
                send(frame.length == 3 && !refuseSession ? ACK : NAK);
                break;
            case 0x10: // monitor request
                startMonitor();
                break;
            case 0x14: // test bench output, or 09 01 for the inputs
                testBench(frame);
                break;
            case 0x18: // 01 then the BCD clock
                setClock(frame);
                break;
            case 0xD0: case 0xD1: case 0xD2: // Modbus settings, staged until saved
            case 0xB1: // modem numbers, staged until saved
                staged.put(frame[0] & 0xFF, frame);
                send(ACK);
                break;
            case 0xB0: // modem text, part (bit 7) and field, staged until saved
                staged.put(0xB000 | frame[1] & 0xFF, frame);
                send(ACK);
                break;
            case 0xD3: // 01 saves the Modbus settings, 00 reads them
                modbus(frame[1] == 1);
                break;
            case 0xB2: // 01 saves the modem settings, 00 reads them, 02 resets the modem
                modem(frame[1]);
                break;
            case 0xC2: // firmware status: packets taken, and 1 when an update is unfinished
                send(new byte[] {(byte) 0xC2, (byte) (firmwareReceived >> 8), (byte) firmwareReceived,
                        (byte) (firmwareReceived > 0 && firmwareReceived < firmwarePackets ? 1 : 0)});
                break;
            case 0xC0: // firmware header: packet count, then 1 to start over or 0 to resume
                firmwarePackets = u16(frame, 1);
                if (frame[3] == 1) {
                    firmware.reset();
                    firmwareReceived = 0;
                }
                send(ACK);
                break;
            case 0xC1: // firmware packet: index, then its data; taken only in order
                if (u16(frame, 1) != firmwareReceived || firmwareReceived >= firmwarePackets) {
                    send(NAK);
                    break;
                }
                firmware.write(frame, 3, frame.length - 3);
                firmwareReceived++;
                send(ACK);
                break;
            case 0x20: case 0x23: case 0x24: case 0x30: case 0x31: case 0x32: case 0x40: case 0x41: case 0x42:
            case 0x43: case 0x44: case 0x45: case 0x46: case 0x47: case 0x50: case 0x51: case 0x52: case 0x60:
            case 0x61: case 0x62: case 0x63: case 0x64: case 0x65: case 0x70: case 0x71: case 0x72: case 0x73:
            case 0x80: case 0xA0: case 0xA1: // a configuration record, kept until the trailer
                incoming.add(frame);
                send(ACK);
                break;
            case 0x21: // trailer with the record count: the records before it become the configuration
                if (u16(frame, 1) == incoming.size()) {
                    records.clear();
                    records.addAll(incoming);
                }
                send(u16(frame, 1) == incoming.size() ? ACK : NAK);
                incoming.clear();
                break;
            case 0xA5: // datalog range: BCD hh mm DD MM YY from, then to
                datalogRange(frame);
                break;
            case 0xA6: // one datalog record by its id, high byte first
                datalogRecord(ByteBuffer.wrap(frame, 1, 4).getInt());
                break;
        }
    }

    private void modbus(boolean save) {
        if (save) {
            byte[] header = staged.remove(0xD0), master = staged.remove(0xD1), slave = staged.remove(0xD2);
            if (header != null) {
                modbusMode = header[1] & 3;
                modbusParity = header[1] >> 2 & 3;
                modbusStopBits = header[1] >> 4 & 3;
                modbusBaud = header[2];
            }
            if (master != null) {
                modbusPolling = u16(master, 1);
                modbusTimeout = u16(master, 3);
                modbusRetries = master[5];
            }
            if (slave != null) {
                modbusSlave = slave[1] & 0xFF;
                for (int i = 0; i < 4; i++) modbusOffsets[i] = u16(slave, 2 + 2 * i);
            }
            send(ACK);
            return;
        }
        send(new byte[] {(byte) 0xD0, (byte) (modbusStopBits << 4 | modbusParity << 2 | modbusMode), (byte) modbusBaud});
        if (modbusMode == 1) {
            send(new byte[] {(byte) 0xD1, (byte) (modbusPolling >> 8), (byte) modbusPolling,
                    (byte) (modbusTimeout >> 8), (byte) modbusTimeout, (byte) modbusRetries, 0});
        } else if (modbusMode == 2) {
            ByteBuffer slave = ByteBuffer.allocate(10).put((byte) 0xD2).put((byte) modbusSlave);
            for (int offset : modbusOffsets) slave.putShort((short) offset);
            send(slave.array());
        }
    }

    private void modem(int command) {
        if (command == 1) {
            for (int field = 0; field < modemTexts.length; field++) {
                byte[] first = staged.remove(0xB000 | field), second = staged.remove(0xB080 | field);
                if (first != null) modemTexts[field] = text(first) + (second != null ? text(second) : "");
            }
            byte[] numbers = staged.remove(0xB1);
            if (numbers != null) {
                modemPort = u16(numbers, 1);
                modemTimeout = numbers[3];
                modemCheckIp = numbers[4];
                modemPingRetries = numbers[5];
                modemCheckConnectivity = numbers[6];
                modemEnabled = (numbers[7] & 2) != 0;
                modemLed = (numbers[7] & 1) != 0;
            }
        } else if (command == 2) {
            modemResets++;
        }
        if (command != 0) {
            send(ACK);
            return;
        }
        for (int field = 0; field < modemTexts.length; field++) {
            if (modemTexts[field] == null) continue;
            byte[] text = modemTexts[field].getBytes();
            for (int part = 0; part == 0 || part * 17 < text.length; part++) {
                ByteBuffer packet = ByteBuffer.allocate(3 + Math.min(17, text.length - part * 17));
                packet.put((byte) 0xB0).put((byte) (field | part << 7)).put((byte) text.length);
                send(packet.put(text, part * 17, packet.remaining()).array());
            }
        }
        send(new byte[] {(byte) 0xB1, (byte) (modemPort >> 8), (byte) modemPort, (byte) modemTimeout, (byte) modemCheckIp,
                (byte) modemPingRetries, (byte) modemCheckConnectivity, (byte) ((modemEnabled ? 2 : 0) | (modemLed ? 1 : 0))});
    }

    private static String text(byte[] frame) {
        return new String(frame, 3, frame.length - 3);
    }

    /** One datalog sample of a channel: the maximum, minimum and average over its interval. */
    public static class DatalogSample {
        public int channel;
        public Calendar time;
        public float max;
        public float min;
        public float avg;

        public DatalogSample(int channel, Calendar time, float max, float min, float avg) {
            this.channel = channel;
            this.time = time;
            this.max = max;
            this.min = min;
            this.avg = avg;
        }
    }

    /** A5 start32 end32: the ids of the first and last record from the start minute to the end of the end minute. */
    private void datalogRange(byte[] frame) {
        Calendar from = bcdMinute(frame, 1);
        Calendar to = bcdMinute(frame, 6);
        to.add(Calendar.MINUTE, 1);
        int first = 0;
        int last = -1;
        for (int i = 0; i < datalog.size(); i++) {
            if (datalog.get(i).time.before(from)) first = i + 1;
            else if (datalog.get(i).time.before(to)) last = i;
        }
        send(ByteBuffer.allocate(9).put((byte) 0xA5).putInt(2 * first).putInt(2 * last + 1).array());
    }

    private static Calendar bcdMinute(byte[] frame, int index) {
        Calendar time = Calendar.getInstance();
        time.clear();
        time.set(2000 + unbcd(frame[index + 4]), unbcd(frame[index + 3]) - 1, unbcd(frame[index + 2]),
                unbcd(frame[index]), unbcd(frame[index + 1]));
        return time;
    }

    /**
     * A6 id32, then an even id gives the sample's time mark (channel | 0x80, interval 0 as 16 bits low
     * byte first, BCD time and date), an odd id its values (channel, max, min, avg as floats low byte first).
     */
    private void datalogRecord(int id) {
        if (id < 0 || id / 2 >= datalog.size()) return;
        DatalogSample sample = datalog.get(id / 2);
        ByteBuffer reply = ByteBuffer.allocate(18).put((byte) 0xA6).putInt(id);
        if (id % 2 == 0) {
            Calendar time = sample.time;
            reply.put((byte) (0x80 | sample.channel)).putShort((short) 0)
                    .put(bcd(time.get(Calendar.HOUR_OF_DAY))).put(bcd(time.get(Calendar.MINUTE))).put(bcd(time.get(Calendar.SECOND)))
                    .put(bcd(time.get(Calendar.DAY_OF_MONTH))).put(bcd(time.get(Calendar.MONTH) + 1)).put(bcd(time.get(Calendar.YEAR) % 100));
        } else {
            reply.put((byte) sample.channel).order(ByteOrder.LITTLE_ENDIAN).putFloat(sample.max).putFloat(sample.min).putFloat(sample.avg);
        }
        send(Arrays.copyOf(reply.array(), reply.position()));
    }

    /** A function the device runs, as frame 0x12 reports it. */
    public static class Function {
        public int id;
        public int sensorPort;
        public float value;
        public float setPoint;
        public float reference;

        public Function(int id, int sensorPort, float value, float setPoint, float reference) {
            this.id = id;
            this.sensorPort = sensorPort;
            this.value = value;
            this.setPoint = setPoint;
            this.reference = reference;
        }
    }

    /** Sends the configuration records and their 0x21 trailer and the version, and streams a monitor round a second. */
    private void startMonitor() {
        for (byte[] record : records) send(record);
        send(new byte[] {0x21, (byte) (records.size() >> 8), (byte) records.size()});
        byte[] version = new byte[15];
        version[0] = 0x01;
        for (int i = 0; i < 3; i++) version[12 + i] = (byte) this.version[i];
        send(version);
        if (!monitoring) monitorRound();
    }

    private void monitorRound() {
        monitoring = gatt != null && shadow(gatt).isConnected();
        if (!monitoring) return;
        int functionBits = 0;
        for (Function function : functions) {
            functionBits |= 1 << function.id;
            send(ByteBuffer.allocate(17).put((byte) 0x12).put((byte) function.id).put((byte) function.sensorPort)
                    .putFloat(function.value).putFloat(function.setPoint).putFloat(function.reference)
                    // valid, no reference sensor; no action source (7), fixed set point (0)
                    .put((byte) 1).put((byte) (7 << 3)).array());
        }
        byte[] alarmFrame = new byte[8];
        alarmFrame[0] = 0x13;
        boolean alarm = false;
        for (int i = 0; i < 7; i++) {
            alarmFrame[i + 1] = alarms[i];
            alarm |= alarms[i] != 0;
        }
        send(alarmFrame);
        send(ByteBuffer.allocate(18).put((byte) 0x11).put((byte) Math.round(batteryVoltage * 10))
                .put(bcd(clock.get(Calendar.HOUR_OF_DAY))).put(bcd(clock.get(Calendar.MINUTE))).put(bcd(clock.get(Calendar.SECOND)))
                .put(bcd(clock.get(Calendar.DAY_OF_MONTH))).put(bcd(clock.get(Calendar.MONTH) + 1)).put(bcd(clock.get(Calendar.YEAR) % 100))
                .putInt(cycleTimeMs).putShort((short) pulseTimeMs)
                .put((byte) (valveState << 6 | (alarm ? 0x20 : 0) | statusBits)).put((byte) solenoids)
                .put((byte) (7 << 5 | functionBits)).put((byte) 0).array());
        clock.add(Calendar.SECOND, 1);
        handler.postDelayed(this::monitorRound, 1000);
    }

    private void testBench(byte[] frame) {
        if (frame[1] != 9) {
            outputs[frame[1]] = frame[2] == 1;
            return;
        }
        send(ByteBuffer.allocate(20).put((byte) 0x15).put((byte) Math.round(batteryVoltage * 10))
                .put((byte) Math.round(inputVoltage * 10)).put((byte) inputBits)
                .putFloat(analogInputs[0]).putFloat(analogInputs[1]).putFloat(analogInputs[2]).putFloat(analogInputs[3]).array());
    }

    private void setClock(byte[] frame) {
        clock = Calendar.getInstance();
        clock.set(2000 + unbcd(frame[7]), unbcd(frame[6]) - 1, unbcd(frame[5]), unbcd(frame[2]), unbcd(frame[3]), unbcd(frame[4]));
        send(ACK);
    }

    static byte bcd(int value) {
        return (byte) (value / 10 << 4 | value % 10);
    }

    static int unbcd(byte value) {
        return (value >> 4 & 0x0F) * 10 + (value & 0x0F);
    }

    /** Sends one frame to the app as a notification on fff1, once the app has enabled them. */
    public void send(byte[] frame) {
        handler.post(() -> {
            if (!notifying || !shadow(gatt).isConnected()) return;
            notify.setValue(frame);
            app.onCharacteristicChanged(gatt, notify, frame);
        });
    }

    static int u16(byte[] frame, int index) {
        return (frame[index] & 0xFF) << 8 | frame[index + 1] & 0xFF;
    }

    private static ShadowBluetoothGatt shadow(BluetoothGatt gatt) {
        return Shadow.extract(gatt);
    }

    /** Takes a new connection from the app: offers the service and sits between the shadow and the app's callback. */
    private void accept(BluetoothGatt gatt) {
        ShadowBluetoothGatt shadow = shadow(gatt);
        this.gatt = gatt;
        app = shadow.getGattCallback();
        notifying = false;
        shadow.addDiscoverableService(service);
        shadow.setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
                app.onConnectionStateChange(gatt, status, newState);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt gatt, int status) {
                app.onServicesDiscovered(gatt, status);
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
                notifying = Arrays.equals(descriptor.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                app.onDescriptorWrite(gatt, descriptor, status);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
                app.onCharacteristicWrite(gatt, characteristic, status);
                if (!characteristic.getUuid().equals(WRITE) || !inRange) return;
                byte[] frame = characteristic.getValue().clone();
                received.add(frame);
                answer(frame);
            }
        });
        if (inRange) handler.post(() -> shadow.notifyConnection(address));
    }
}
