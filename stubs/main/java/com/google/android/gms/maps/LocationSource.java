/*
 * Stand-in for Google Maps' com.google.android.gms.maps.LocationSource (see MapView): a source
 * of the device's location for the map.
 */
package com.google.android.gms.maps;

import android.location.Location;

public interface LocationSource {
    void activate(OnLocationChangedListener listener);

    void deactivate();

    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }
}
