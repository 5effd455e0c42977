package unnamed;

import android.content.Context;

import com.tallevik.condor.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Map style node with type 5. Both constructors run setDefaults and create empty lists, so the
 * lists are never null after construction unless a field is reassigned.
 */
public final class MapStyleConfig extends ConfigNode {

    public Integer rank;

    public Integer name2;

    public Boolean visibleFlag;

    public Integer strokeWidth;
    public Integer fillAlpha;
    public Integer dashLength;
    public Boolean clustered;
    public Integer zIndex;
    public Boolean animated;
    public Boolean geodesic;

    public Integer pointRadius;
    public Integer labelSize;
    public Integer labelOffset;
    public Integer iconScale;
    public Integer iconAnchor;
    public Integer tileSize;
    public Boolean tilesEnabled;
    public Integer tileOpacity;
    public Integer tileMinZoom;
    public Integer tileMaxZoom;
    public Integer gridSize;
    public Integer gridPadding;
    public Integer gridSpacing;
    public Boolean cacheEnabled;
    public Integer cacheLevel;
    public Boolean retina;
    public Integer maxZoom;
    public Boolean showLabels;
    public Integer minZoom;
    public Schedule layout;
    public RelayNode spec;

    public List<SensorNode> markers;
    public List<DeviceConfig> overlays;
    public List<ModuleSettings> layers;
    public List<FlaggedNode> groups;

    /**
     * Copies project, parent, group and root ids from the given node and project so the new config
     * sits under that node in the same project and group.
     */
    public MapStyleConfig(User project, ConfigNode node) {

        projectId = node.getProjectId();
        // the new config is placed under the given node
        parentId = node.getNodeId();
        parentCondorId = node.getParentCondorId();
        // rootId and rank both take the project's value.
        parentUserId = project.getValue();

        markers = new ArrayList<>();
        overlays = new ArrayList<>();
        layers = new ArrayList<>();
        groups = new ArrayList<>();

        rank = project.getValue();
        // name2 takes the given node's parent id, the grandparent of the new config.
        name2 = node.getParentId();

        // Called last, so the defaults overwrite nothing set above, since none of these fields
        // overlap.
        setDefaults();
    }

    public MapStyleConfig() {

        // Here the defaults come before the lists; the order does not matter because setDefaults
        // touches no list.
        setDefaults();

        markers = new ArrayList<>();
        overlays = new ArrayList<>();
        layers = new ArrayList<>();
        groups = new ArrayList<>();
    }

    /**
     * Fields not set here (pointRadius, label, icon, tile and grid values) stay null, and equals
     * and hashCode treat null as a value of its own.
     */
    private void setDefaults() {
        visibleFlag = false;
        cacheEnabled = true;
        geodesic = false;
        tilesEnabled = false;
        retina = false;
        showLabels = false;
        clustered = false;
        animated = false;

        // Marks the node kind on the inherited type field; the no-argument constructor relies on
        // this to set it.
        type = 5;

        strokeWidth = 1;
        fillAlpha = 9;
        dashLength = 1;
        zIndex = 1;
        cacheLevel = 0;

        // minZoom and maxZoom both start at 2, so the default range is a single zoom level.
        maxZoom = 2;
        minZoom = 2;
    }

    public final Schedule getLayout() {
        return layout;
    }

    public final RelayNode getSpec() {
        return spec;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        // Inherited state is compared first; two styles with the same fields under different base
        // data are not equal.
        if (!super.equals(o)) return false;

        MapStyleConfig that = (MapStyleConfig) o;

        if (rank != null ? !rank.equals(that.rank) : that.rank != null) return false;
        if (name2 != null ? !name2.equals(that.name2) : that.name2 != null) return false;
        if (visibleFlag != null ? !visibleFlag.equals(that.visibleFlag) : that.visibleFlag != null)
            return false;
        if (strokeWidth != null ? !strokeWidth.equals(that.strokeWidth) : that.strokeWidth != null)
            return false;
        if (fillAlpha != null ? !fillAlpha.equals(that.fillAlpha) : that.fillAlpha != null)
            return false;
        if (dashLength != null ? !dashLength.equals(that.dashLength) : that.dashLength != null)
            return false;
        if (clustered != null ? !clustered.equals(that.clustered) : that.clustered != null)
            return false;
        if (zIndex != null ? !zIndex.equals(that.zIndex) : that.zIndex != null) return false;
        if (animated != null ? !animated.equals(that.animated) : that.animated != null)
            return false;
        if (geodesic != null ? !geodesic.equals(that.geodesic) : that.geodesic != null)
            return false;
        if (pointRadius != null ? !pointRadius.equals(that.pointRadius) : that.pointRadius != null)
            return false;
        if (labelSize != null ? !labelSize.equals(that.labelSize) : that.labelSize != null)
            return false;
        if (labelOffset != null ? !labelOffset.equals(that.labelOffset) : that.labelOffset != null)
            return false;
        if (iconScale != null ? !iconScale.equals(that.iconScale) : that.iconScale != null)
            return false;
        if (iconAnchor != null ? !iconAnchor.equals(that.iconAnchor) : that.iconAnchor != null)
            return false;
        if (tileSize != null ? !tileSize.equals(that.tileSize) : that.tileSize != null)
            return false;
        if (tilesEnabled != null ? !tilesEnabled.equals(that.tilesEnabled) : that.tilesEnabled != null)
            return false;
        if (tileOpacity != null ? !tileOpacity.equals(that.tileOpacity) : that.tileOpacity != null)
            return false;
        if (tileMinZoom != null ? !tileMinZoom.equals(that.tileMinZoom) : that.tileMinZoom != null)
            return false;
        if (tileMaxZoom != null ? !tileMaxZoom.equals(that.tileMaxZoom) : that.tileMaxZoom != null)
            return false;
        if (gridSize != null ? !gridSize.equals(that.gridSize) : that.gridSize != null)
            return false;
        if (gridPadding != null ? !gridPadding.equals(that.gridPadding) : that.gridPadding != null)
            return false;
        if (gridSpacing != null ? !gridSpacing.equals(that.gridSpacing) : that.gridSpacing != null)
            return false;
        if (cacheEnabled != null ? !cacheEnabled.equals(that.cacheEnabled) : that.cacheEnabled != null)
            return false;
        if (cacheLevel != null ? !cacheLevel.equals(that.cacheLevel) : that.cacheLevel != null)
            return false;
        if (retina != null ? !retina.equals(that.retina) : that.retina != null) return false;
        if (maxZoom != null ? !maxZoom.equals(that.maxZoom) : that.maxZoom != null) return false;
        if (showLabels != null ? !showLabels.equals(that.showLabels) : that.showLabels != null)
            return false;
        if (minZoom != null ? !minZoom.equals(that.minZoom) : that.minZoom != null) return false;
        if (layout != null ? !layout.equals(that.layout) : that.layout != null) return false;
        if (spec != null ? !spec.equals(that.spec) : that.spec != null) return false;
        // The lists compare element by element in order, so the same markers in another order make
        // the styles unequal.
        if (markers != null ? !markers.equals(that.markers) : that.markers != null) return false;
        if (overlays != null ? !overlays.equals(that.overlays) : that.overlays != null)
            return false;
        if (layers != null ? !layers.equals(that.layers) : that.layers != null) return false;
        return groups != null ? groups.equals(that.groups) : that.groups == null;
    }

    public final List<DeviceConfig> getOverlays() {
        return overlays;
    }

    public final List<ModuleSettings> getLayers() {
        return layers;
    }

    public final List<FlaggedNode> getGroups() {
        return groups;
    }

    @Override
    public final int hashCode() {
        // Every field compared in equals is mixed in here in the same order; keep the two in step
        // when adding a field.
        int result = super.hashCode();
        result = 31 * result + (rank != null ? rank.hashCode() : 0);
        result = 31 * result + (name2 != null ? name2.hashCode() : 0);
        result = 31 * result + (visibleFlag != null ? visibleFlag.hashCode() : 0);
        result = 31 * result + (strokeWidth != null ? strokeWidth.hashCode() : 0);
        result = 31 * result + (fillAlpha != null ? fillAlpha.hashCode() : 0);
        result = 31 * result + (dashLength != null ? dashLength.hashCode() : 0);
        result = 31 * result + (clustered != null ? clustered.hashCode() : 0);
        result = 31 * result + (zIndex != null ? zIndex.hashCode() : 0);
        result = 31 * result + (animated != null ? animated.hashCode() : 0);
        result = 31 * result + (geodesic != null ? geodesic.hashCode() : 0);
        result = 31 * result + (pointRadius != null ? pointRadius.hashCode() : 0);
        result = 31 * result + (labelSize != null ? labelSize.hashCode() : 0);
        result = 31 * result + (labelOffset != null ? labelOffset.hashCode() : 0);
        result = 31 * result + (iconScale != null ? iconScale.hashCode() : 0);
        result = 31 * result + (iconAnchor != null ? iconAnchor.hashCode() : 0);
        result = 31 * result + (tileSize != null ? tileSize.hashCode() : 0);
        result = 31 * result + (tilesEnabled != null ? tilesEnabled.hashCode() : 0);
        result = 31 * result + (tileOpacity != null ? tileOpacity.hashCode() : 0);
        result = 31 * result + (tileMinZoom != null ? tileMinZoom.hashCode() : 0);
        result = 31 * result + (tileMaxZoom != null ? tileMaxZoom.hashCode() : 0);
        result = 31 * result + (gridSize != null ? gridSize.hashCode() : 0);
        result = 31 * result + (gridPadding != null ? gridPadding.hashCode() : 0);
        result = 31 * result + (gridSpacing != null ? gridSpacing.hashCode() : 0);
        result = 31 * result + (cacheEnabled != null ? cacheEnabled.hashCode() : 0);
        result = 31 * result + (cacheLevel != null ? cacheLevel.hashCode() : 0);
        result = 31 * result + (retina != null ? retina.hashCode() : 0);
        result = 31 * result + (maxZoom != null ? maxZoom.hashCode() : 0);
        result = 31 * result + (showLabels != null ? showLabels.hashCode() : 0);
        result = 31 * result + (minZoom != null ? minZoom.hashCode() : 0);
        result = 31 * result + (layout != null ? layout.hashCode() : 0);
        result = 31 * result + (spec != null ? spec.hashCode() : 0);
        // Lists hash by content, so changing a list after the style is put into a hash set or map
        // key moves its hash and loses the entry.
        result = 31 * result + (markers != null ? markers.hashCode() : 0);
        result = 31 * result + (overlays != null ? overlays.hashCode() : 0);
        result = 31 * result + (layers != null ? layers.hashCode() : 0);
        result = 31 * result + (groups != null ? groups.hashCode() : 0);
        return result;
    }

    // The configuration active on its device shows the active icon.
    @Override
    public int getIcon(Context context) {
        return Boolean.TRUE.equals(visibleFlag) ? R.mipmap.ic_active_config : R.mipmap.ic_config;
    }
}
