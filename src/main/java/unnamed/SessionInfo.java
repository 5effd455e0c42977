package unnamed;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Fields map to one-letter keys; key order differs from field order, with id on a and template on b.
 */
public final class SessionInfo {
    @SerializedName("b")
    public Boolean template;
    @SerializedName("a")
    public Integer id;
    @SerializedName("c")
    public String name;
    @SerializedName("d")
    public String condorName;
    @SerializedName("e")
    private Integer condorServerId;
    @SerializedName("f")
    public String creationDate;
    @SerializedName("g")
    public List<String> chunks;

    public SessionInfo() {
    }

    /**
     * The config's name is stored as the name and the Condor name and creation date stay null.
     */
    public SessionInfo(MapStyleConfig config, int condorServerId, List<String> chunks) {
        this.id = config.getNodeId();
        this.condorServerId = condorServerId;
        this.name = config.getName();
        this.chunks = chunks;
    }
}
