/*
 * Stand-in for Google Maps' com.google.android.gms.maps.model.Marker (see LatLngBounds): a marker
 * placed on the map from its options.
 */
package com.google.android.gms.maps.model;

public final class Marker {
    private final MarkerOptions options;

    public Marker(MarkerOptions options) {
        this.options = options;
    }
}
