package unnamed;

import java.util.List;

/**
 * Fields map to one-letter keys; key order differs from field order, with id on a and active on b.
 */
public final class SessionInfo {
    @xq(a = "b")
    public Boolean active;
    @xq(a = "a")
    public Integer id;
    @xq(a = "c")
    public String token;
    @xq(a = "d")
    public String description;
    @xq(a = "e")
    private Integer status;
    @xq(a = "f")
    public String label;
    @xq(a = "g")
    public List<String> tags;

    public SessionInfo() {
    }

    /**
     * The region's name is stored as the token and the description and label stay null.
     */
    public SessionInfo(MapStyleConfig regionInfo, int status, List<String> tags) {
        this.id = regionInfo.getId();
        this.status = status;
        this.token = regionInfo.getName();
        this.tags = tags;
    }
}
