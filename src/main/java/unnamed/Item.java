/*
 * Gson model of one item read under one-letter keys: id, type, name, parent id, latitude,
 * longitude and Bluetooth address.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

public final class Item {
    @SerializedName("a")
    public Integer itemId;
    @SerializedName("b")
    public Integer type;
    @SerializedName("c")
    public String name;
    @SerializedName("e")
    public Integer parentId;
    @SerializedName("h")
    public Double latitude;
    @SerializedName("i")
    public Double longitude;
    @SerializedName("j")
    public String bluetoothAddress;
}
