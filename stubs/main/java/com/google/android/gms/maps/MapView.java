/*
 * Stand-in for Google Maps' com.google.android.gms.maps.MapView (the served Maps client needs
 * Google Play services, which this machine lacks). It draws no map: it lists its markers' titles,
 * one line each, and hands its GoogleMap to the callbacks of getMapAsync once onCreate has run.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class MapView extends LinearLayout {
    private GoogleMap map;
    private final List<OnMapReadyCallback> pending = new ArrayList<>();

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void onCreate(Bundle savedInstanceState) {
        map = new GoogleMap(this);
        for (OnMapReadyCallback callback : pending) {
            callback.onMapReady(map);
        }
        pending.clear();
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        if (map != null) {
            callback.onMapReady(map);
        } else {
            pending.add(callback);
        }
    }

    /**
     * Empty here, whereas Google Maps' MapView passes lifecycle calls to its map.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onLowMemory() {
    }
}
