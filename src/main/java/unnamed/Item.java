package unnamed;

import com.google.gson.annotations.SerializedName;

/**
 * Wire keys skip d, f and g; a field's key must match the serialized name.
 */
public final class Item {
    @SerializedName("a")
    public Integer itemId;
    @SerializedName("b")
    public Integer amount;
    @SerializedName("c")
    public String code;
    @SerializedName("e")
    public Integer quantity;
    @SerializedName("h")
    public Double weight;
    @SerializedName("i")
    public Double price;
    @SerializedName("j")
    public String notes;
}
