package unnamed;

import com.google.gson.annotations.SerializedName;

/**
 * The user as the login answers it, under the u-prefixed keys; the access token and the password
 * hash are not sent but put in by the login (keys email and displayName).
 */
public final class ServerUser {
    @SerializedName("ua")
    public Integer userId;
    @SerializedName("ub")
    public String fullName;
    @SerializedName("uc")
    public String userName;
    /**
     * These are primitives, so an answer without "ud" or "ue" gives level 0 and enabled false.
     */
    @SerializedName("ud")
    public int level;
    @SerializedName("ue")
    public boolean enabled;
    @SerializedName("email")
    public String accessToken;
    @SerializedName("displayName")
    public String passwordHash;
}
