/*
 * Account record shown as a spinner item: the value is id, the text is userName, and every user
 * shares one icon resource.
 */
package unnamed;

import com.tallevik.condor.R;

import java.io.Serializable;

public class User implements Serializable, ImageSpinnerAdapter.SpinnerImageItem {
    public Integer id;
    public Integer role;
    public Boolean enabled;
    public String fullName;
    public String userName;
    public String passwordHash;
    public String accessToken;
    public Integer serverId;
    public Integer serverLocation;

    @Override
    public final Integer getValue() {
        // Null until assigned, since no constructor sets it.
        return id;
    }

    @Override
    public final String getText() {
        return userName;
    }

    @Override
    public final Integer getImageResId() {
        return R.mipmap.ic_root_node;
    }

    /**
     * Unboxes role, so null throws; roles up to 4 count, e.g. 4 gives true and 5 gives false.
     */
    public final boolean isAdmin() {
        return role <= 4;
    }

    @Override
    public String toString() {
        return "User{id=" + id + ", role=" + role + ", isEnabled=" + enabled + ", fullName='" + fullName + "', userName='" + userName + "', passwordHash='" + passwordHash + "', accessToken='" + accessToken + "', serverId=" + serverId + ", serverLocation=" + serverLocation + "}";
    }
}
