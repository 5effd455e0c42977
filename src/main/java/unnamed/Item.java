package unnamed;

/**
 * Wire keys skip d, f and g; a field's key must match the serialized name.
 */
public final class Item {
    @xq(a = "a")
    public Integer itemId;
    @xq(a = "b")
    public Integer amount;
    @xq(a = "c")
    public String code;
    @xq(a = "e")
    public Integer quantity;
    @xq(a = "h")
    public Double weight;
    @xq(a = "i")
    public Double price;
    @xq(a = "j")
    public String notes;
}
