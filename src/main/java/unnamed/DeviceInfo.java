package unnamed;

import android.os.Build;

/**
 * Serialized with the short keys a, b, c; level is always 8 when built from a name.
 */
public final class DeviceInfo {
    @xq(a = "a")
    private String name;
    @xq(a = "b")
    private Integer level;
    @xq(a = "c")
    private Integer sdkVersion;

    public DeviceInfo() {
    }

    public DeviceInfo(String name) {
        this.name = name;
        this.level = 8;
        this.sdkVersion = Build.VERSION.SDK_INT;
    }
}
