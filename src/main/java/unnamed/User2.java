package unnamed;

/**
 * Only the annotated fields use the u-prefixed keys; email and displayName have none.
 */
public final class User2 {
    @xq(a = "ua")
    public Integer userId;
    @xq(a = "ub")
    public String userName;
    @xq(a = "uc")
    public String userCode;
    @xq(a = "ud")
    public int level;
    @xq(a = "ue")
    public boolean enabled;
    public String email;
    public String displayName;
}
