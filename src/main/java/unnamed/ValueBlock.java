package unnamed;

import java.io.Serializable;

/**
 * ModBusConfig row of one Condor place; each field is named after its column in
 * ModBusConfigColumns.
 */
public class ValueBlock implements Serializable {
    /**
     * Boxed fields stay null until set, and reading an unset one into an int throws.
     */
    public Integer id;
    /**
     * Holds the node id of the place this row belongs to.
     */
    public Integer condorId;
    public Integer mode;
    public Integer parity;
    public Integer stopBits;
    public Integer baudRate;
    public Integer pollingInterval;
    public Integer timeout;
    public Integer retries;
    public Integer slaveAddress;
    public Integer offsetAddressF2;
    public Integer offsetAddressF3;
    public Integer offsetAddressF5;
    public Integer offsetAddressF6;

    public ValueBlock() {
    }
}
