package unnamed;

import com.google.gson.annotations.SerializedName;

/**
 * Only the annotated fields use the u-prefixed keys; email and displayName have none.
 */
public final class ServerUser {
    @SerializedName("ua")
    public Integer userId;
    @SerializedName("ub")
    public String userName;
    @SerializedName("uc")
    public String userCode;
    @SerializedName("ud")
    public int level;
    @SerializedName("ue")
    public boolean enabled;
    public String email;
    public String displayName;
}
