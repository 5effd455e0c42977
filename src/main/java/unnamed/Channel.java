package unnamed;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Serializable channel description; equals compares the nested config and measurements too, so it
 * recurses through their lists.
 */
public class Channel
        implements Serializable {

    public static final String CLASS_NAME = "agn";
    public Integer code;
    public Integer minimum;
    public Integer maximum;
    public Integer type;
    public Integer mode;
    public Boolean enabled;
    public String label;
    public Integer precision;
    public Boolean visible;
    public ExportConfig config;
    public List<Measurement> measurements;

    /**
     * Unlike the other constructor this leaves visible and mode null.
     */
    public Channel() {
        enabled = true;
        config = new ExportConfig();
        measurements = new ArrayList<>();
    }

    public Channel(Integer anInteger) {
        mode = anInteger;
        enabled = true;
        visible = true;
        config = new ExportConfig();
        measurements = new ArrayList<>();
    }

    public final ExportConfig getConfig() {
        return config;
    }

    public final void setConfig(ExportConfig config) {
        this.config = config;
    }

    public final void setEnabled(Boolean flag) {
        enabled = flag;
    }

    public final void setType(Integer type) {
        this.type = type;
    }

    public final void setLabel(String s) {
        label = s;
    }

    public final List<Measurement> getMeasurements() {
        return measurements;
    }

    public final void setVisible(Boolean flag) {
        visible = flag;
    }

    public final void setMode(Integer mode) {
        this.mode = mode;
    }

    // Flag byte for the mode; null for an unknown mode
    public final Byte getModeFlag() {
        if (mode == null) return null;
        switch (mode) {
            case 0:
                return 16;
            case 1:
                return 0;
            case 2:
                return 32;
            case 3:
                return 0;
            case 4:
                return 32;
            default:
                return null;
        }
    }

    public final void setPrecision(Integer precision) {
        this.precision = precision;
    }

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj == null || getClass() != obj.getClass()) {
                return false;
            }

            Channel channel = (Channel) obj;
            if (code != null) {
                if (!code.equals(channel.code)) return false;
            } else if (channel.code != null) return false;

            if (minimum != null) {
                if (!minimum.equals(channel.minimum)) return false;
            } else if (channel.minimum != null) return false;

            if (maximum != null) {
                if (!maximum.equals(channel.maximum)) return false;
            } else if (channel.maximum != null) return false;

            if (type != null) {
                if (!type.equals(channel.type)) return false;
            } else if (channel.type != null) return false;

            if (mode != null) {
                if (!mode.equals(channel.mode)) return false;
            } else if (channel.mode != null) return false;

            if (enabled != null) {
                if (!enabled.equals(channel.enabled)) return false;
            } else if (channel.enabled != null) return false;

            if (label != null) {
                if (!label.equals(channel.label)) return false;
            } else if (channel.label != null) return false;

            if (precision != null) {
                if (!precision.equals(channel.precision)) return false;
            } else if (channel.precision != null) return false;

            if (visible != null) {
                if (!visible.equals(channel.visible)) return false;
            } else if (channel.visible != null) return false;

            // Delegates to ExportConfig equality, which includes that config's creation date.
            if (config != null) {
                if (!config.equals(channel.config)) return false;
            } else if (channel.config != null) return false;

            if (measurements != null) {
                if (!measurements.equals(channel.measurements)) return false;
            } else if (channel.measurements != null) return false;

            return true;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int i;
        if (code != null) i = code.hashCode();
        else i = 0;

        int j;
        if (minimum != null) j = minimum.hashCode();
        else j = 0;
        int k;
        if (maximum != null) k = maximum.hashCode();
        else k = 0;
        int l;
        if (type != null) l = type.hashCode();
        else l = 0;
        int i1;
        if (mode != null) i1 = mode.hashCode();
        else i1 = 0;
        int j1;
        if (enabled != null) j1 = enabled.hashCode();
        else j1 = 0;
        int k1;
        if (label != null) k1 = label.hashCode();
        else k1 = 0;
        int l1;
        if (precision != null) l1 = precision.hashCode();
        else l1 = 0;
        int i2;
        if (visible != null) i2 = visible.hashCode();
        else i2 = 0;
        int j2;
        if (config != null) j2 = config.hashCode();
        else j2 = 0;
        int k2;
        if (measurements != null) k2 = measurements.hashCode();
        else k2 = 0;
        return (((((((((i * 31 + j) * 31 + k) * 31 + l) * 31 + i1) * 31 + j1) * 31 + k1) * 31 + l1) * 31 + i2) * 31 + j2) * 31 + k2;
    }
}
