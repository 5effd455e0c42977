package unnamed;

import java.io.Serializable;

/**
 * ModBusConfig row of one Condor place, value1 to value14 in the order of ModBusConfigColumns
 * (value1 Id, value2 CondorId).
 */
public class ValueBlock implements Serializable {
    public Integer value1;
    public Integer value2;
    public Integer value3;
    public Integer value4;
    public Integer value5;
    public Integer value6;
    public Integer value7;
    public Integer value8;
    public Integer value9;
    public Integer value10;
    public Integer value11;
    public Integer value12;
    public Integer value13;
    public Integer value14;

    public ValueBlock() {
    }
}
