package unnamed;

import com.google.gson.annotations.SerializedName;

/**
 * The token endpoint's answer to a password grant.
 */
public final class TokenResponse {
    /**
     * Only access_token is read; any other fields in the answer are ignored.
     */
    @SerializedName("access_token")
    public String accessToken;
}
