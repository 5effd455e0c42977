/*
 * Stand-in for Google Maps' com.google.android.gms.maps.UiSettings (see MapView): keeps the
 * flags it is given.
 */
package com.google.android.gms.maps;

public final class UiSettings {
    boolean compassEnabled;
    boolean myLocationButtonEnabled;
    boolean zoomControlsEnabled;

    public void setCompassEnabled(boolean enabled) {
        compassEnabled = enabled;
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }
}
