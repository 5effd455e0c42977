package unnamed;

import java.util.List;

/**
 * Pairs one user with its item list under the keys User and ItemList.
 */
public final class UserItems {
    @xq(a = "User")
    public User2 user;
    @xq(a = "ItemList")
    public List<Item> items;
}
