/*
 * Adds a device's Bluetooth address, map coordinates, and modem and Modbus settings to the
 * inherited node state, and turns the coordinates into a map point on request. equals and hashCode
 * use the same five fields in the same order after the inherited ones, so equal places hash alike.
 */
package unnamed;

import com.google.android.gms.maps.model.LatLng;

/**
 * Condor node with its Condor row (see DeviceLocationDao for the column of each field) and its
 * modem and Modbus settings; equality covers the inherited node state plus Bluetooth address,
 * coordinates, modem and Modbus settings, but not communicationType.
 */
public final class GeoPlace extends ConfigNode {
    /**
     * Left out of both equals and hashCode, so changing it leaves a stored place's hash unchanged.
     */
    public Integer communicationType;
    public String bluetoothAddress;
    public Double latitude;
    public Double longitude;
    public ModemConfig modemConfig;
    public ValueBlock modBusConfig;

    /**
     * Unboxes both coordinates, so a place with either one null throws NullPointerException here;
     * each call builds a new LatLng.
     */
    public final LatLng toLatLng() {
        return new LatLng(latitude, longitude);
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        GeoPlace geoNode = (GeoPlace) o;

        if (bluetoothAddress != null ? !bluetoothAddress.equals(geoNode.bluetoothAddress) : geoNode.bluetoothAddress != null) return false;
        if (latitude != null ? !latitude.equals(geoNode.latitude) : geoNode.latitude != null)
            return false;
        if (longitude != null ? !longitude.equals(geoNode.longitude) : geoNode.longitude != null)
            return false;
        if (modemConfig != null ? !modemConfig.equals(geoNode.modemConfig) : geoNode.modemConfig != null)
            return false;
        return modBusConfig != null ? modBusConfig.equals(geoNode.modBusConfig) : geoNode.modBusConfig == null;
    }

    @Override
    public final int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (bluetoothAddress != null ? bluetoothAddress.hashCode() : 0);
        result = 31 * result + (latitude != null ? latitude.hashCode() : 0);
        result = 31 * result + (longitude != null ? longitude.hashCode() : 0);
        result = 31 * result + (modemConfig != null ? modemConfig.hashCode() : 0);
        result = 31 * result + (modBusConfig != null ? modBusConfig.hashCode() : 0);
        return result;
    }
}
