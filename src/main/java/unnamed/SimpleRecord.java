package unnamed;

/**
 * Plain holder with public fields and no checks. All fields are boxed types and start as null.
 */
public final class SimpleRecord {

    public Long timestamp;
    public Integer channelIndex;
    public Integer sequence;
    public String label;
    public String description;

    //region region 构造

    public SimpleRecord() {
    }

    //endregion

}
