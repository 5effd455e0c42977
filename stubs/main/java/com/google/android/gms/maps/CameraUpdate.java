/*
 * Stand-in for Google Maps' com.google.android.gms.maps.CameraUpdate (see MapView): the bounds
 * the camera is to show, with the padding around them in pixels.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {
    final LatLngBounds bounds;
    final int padding;

    CameraUpdate(LatLngBounds bounds, int padding) {
        this.bounds = bounds;
        this.padding = padding;
    }
}
