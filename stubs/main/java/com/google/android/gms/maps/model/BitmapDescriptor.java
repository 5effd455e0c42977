/*
 * Stand-in for Google Maps' com.google.android.gms.maps.model.BitmapDescriptor (see
 * LatLngBounds): a marker's image; the stand-in has only the default one.
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    BitmapDescriptor() {
    }
}
