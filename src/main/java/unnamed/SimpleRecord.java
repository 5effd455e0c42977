package unnamed;

/**
 * UserData row: a plain holder with public fields and no checks. All fields are boxed types and
 * start as null.
 */
public final class SimpleRecord {

    public Long id;
    public Integer userId;
    public Integer treeNodeId;
    public String dateTime;
    public String data;

    //region region 构造

    public SimpleRecord() {
    }

    //endregion

}
