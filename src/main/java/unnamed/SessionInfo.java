package unnamed;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Fields map to one-letter keys; key order differs from field order, with id on a and active on b.
 */
public final class SessionInfo {
    @SerializedName("b")
    public Boolean active;
    @SerializedName("a")
    public Integer id;
    @SerializedName("c")
    public String token;
    @SerializedName("d")
    public String description;
    @SerializedName("e")
    private Integer status;
    @SerializedName("f")
    public String label;
    @SerializedName("g")
    public List<String> tags;

    public SessionInfo() {
    }

    /**
     * The region's name is stored as the token and the description and label stay null.
     */
    public SessionInfo(MapStyleConfig regionInfo, int status, List<String> tags) {
        this.id = regionInfo.getNodeId();
        this.status = status;
        this.token = regionInfo.getName();
        this.tags = tags;
    }
}
