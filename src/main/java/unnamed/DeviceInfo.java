/*
 * Device description that Gson writes under one-letter keys: a given name, a fixed level of 8 and
 * the running Android SDK level.
 */
package unnamed;

import android.os.Build;

import com.google.gson.annotations.SerializedName;

public final class DeviceInfo {
    @SerializedName("a")
    private String name;
    @SerializedName("b")
    private Integer level;
    @SerializedName("c")
    private Integer sdkVersion;

    public DeviceInfo() {
    }

    public DeviceInfo(String name) {
        this.name = name;
        this.level = 8;
        this.sdkVersion = Build.VERSION.SDK_INT;
    }
}
