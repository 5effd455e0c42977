/*
 * Names the ModBusConfig table and its fourteen columns: line settings, polling and retry timing,
 * a slave address and four offset addresses. Unlike the node tables, these rows carry their own Id
 * as well as a CondorId.
 */
package unnamed;

public interface ModBusConfigColumns {
    String TABLE_NAME = "ModBusConfig";
    String ID = "Id";
    String CONDOR_ID = "CondorId";
    String MODE = "Mode";
    String PARITY = "Parity";
    String STOP_BITS = "StopBits";
    String BAUD_RATE = "BaudRate";
    String POLLING_INTERVAL = "PollingInterval";
    /**
     * Spelled TimeOut here, while CommunicationSettingsColumns uses Timeout; each name has to
     * match its own table exactly.
     */
    String TIME_OUT = "TimeOut";
    String RETRIES = "Retries";
    String SLAVE_ADDRESS = "SlaveAddress";
    /**
     * Offsets exist only for F2, F3, F5 and F6, and ModBusConfigDao maps each one to its own
     * field.
     */
    String OFFSET_ADDRESS_F2 = "OffsetAddressF2";
    String OFFSET_ADDRESS_F3 = "OffsetAddressF3";
    String OFFSET_ADDRESS_F5 = "OffsetAddressF5";
    String OFFSET_ADDRESS_F6 = "OffsetAddressF6";

    String[] columns = new String[] {
            ID,
            CONDOR_ID,
            MODE,
            PARITY,
            STOP_BITS,
            BAUD_RATE,
            POLLING_INTERVAL,
            TIME_OUT,
            RETRIES,
            SLAVE_ADDRESS,
            OFFSET_ADDRESS_F2,
            OFFSET_ADDRESS_F3,
            OFFSET_ADDRESS_F5,
            OFFSET_ADDRESS_F6
    };
}
