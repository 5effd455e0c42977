package unnamed;

import com.google.android.gms.maps.model.LatLng;

/**
 * Map place node; equality covers the inherited node state plus title, coordinates, category and
 * icon, but not sortOrder.
 */
public final class GeoPlace extends ConfigNode {
    public Integer sortOrder;
    public String title;
    public Double latitude;
    public Double longitude;
    public ModemConfig category;
    public ValueBlock icon;

    /**
     * Unboxing throws NullPointerException when latitude or longitude is null, so both must be set
     * before calling.
     */
    public final LatLng toLatLng() {
        return new LatLng(latitude, longitude);
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        // The base node state must match before the place fields are looked at.
        if (!super.equals(o)) return false;

        GeoPlace geoNode = (GeoPlace) o;

        if (title != null ? !title.equals(geoNode.title) : geoNode.title != null) return false;
        if (latitude != null ? !latitude.equals(geoNode.latitude) : geoNode.latitude != null)
            return false;
        if (longitude != null ? !longitude.equals(geoNode.longitude) : geoNode.longitude != null)
            return false;
        if (category != null ? !category.equals(geoNode.category) : geoNode.category != null)
            return false;
        return icon != null ? icon.equals(geoNode.icon) : geoNode.icon == null;
    }

    @Override
    public final int hashCode() {
        // Starts from the base hash so that places equal by equals, which also checks the base,
        // get equal hashes.
        int result = super.hashCode();
        result = 31 * result + (title != null ? title.hashCode() : 0);
        result = 31 * result + (latitude != null ? latitude.hashCode() : 0);
        result = 31 * result + (longitude != null ? longitude.hashCode() : 0);
        result = 31 * result + (category != null ? category.hashCode() : 0);
        result = 31 * result + (icon != null ? icon.hashCode() : 0);
        return result;
    }
}
