/*
 * Pairs a ServerUser with its item list, which Gson reads from the User and ItemList keys.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public final class UserItems {
    @SerializedName("User")
    public ServerUser user;
    @SerializedName("ItemList")
    public List<Item> items;
}
