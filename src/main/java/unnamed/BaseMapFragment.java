package unnamed;

import android.Manifest;
import android.app.Activity;
import android.view.MenuItem;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.LocationSource;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.tallevik.condor.R;

/**
 * A base class for fragments that show a map.
 */
public abstract class BaseMapFragment
        extends BaseFragment
        implements LocationSource {
    /**
     * Stays null until a subclass creates the view; every lifecycle forward below checks for null
     * first.
     */
    protected MapView mapView;
    protected GoogleMap googleMap;
    private OnLocationChangedListener locationListener;

    /**
     * Does nothing while googleMap is null, so a menu tap before the map is ready leaves the check
     * state unchanged.
     */
    private void selectMapType(MenuItem item, int mapType) {
        final GoogleMap map = googleMap;
        if (map != null) {
            // Toggles the check state rather than setting it, so this relies on the menu group
            // handling exclusive checks.
            item.setChecked(!item.isChecked());
            map.setMapType(mapType);
        }
    }

    /**
     * A convenience method for adding markers to the map.
     *
     * @param latlng the position of the marker on the map.
     * @param title  the label to place on the marker.
     * @return the marker created on the map.
     */
    protected final Marker addMarker(final LatLng latlng, final String title) {
        if (latlng == null) {
            throw new IllegalArgumentException("latlng cannot be null - a position is required.");
        }
        // Throws NullPointerException if googleMap has not been assigned yet; only latlng is
        // validated.
        return googleMap.addMarker(new MarkerOptions()
                .position(latlng)
                .title(title)
                .snippet(null /* no snippets, just a marker. */)
                .draggable(false /* no dragging */)
                .icon(BitmapDescriptorFactory.defaultMarker()));
    }

    @Override
    public final boolean onOptionsItemSelected(final MenuItem item) {
        // Map types: 1 normal, 2 satellite, 3 terrain, 4 hybrid
        int mapType = -1;
        // Each map-type item returns true once handled; any other id falls through to the
        // superclass.
        switch (item.getItemId()) {
            case R.id.action_map_type_normal:
                // Normal type (1) calls selectMapType directly instead of going through mapType,
                // with the same effect.
                selectMapType(item, 1);
                return true;
            case R.id.action_map_type_satellite:
                mapType = 2;
                break;
            case R.id.action_map_type_hybrid:
                mapType = 4;
                break;
            case R.id.action_map_type_terrain:
                mapType = 3;
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        selectMapType(item, mapType);
        return true;
    }

    protected final void enableMyLocation() {
        // A local copy keeps every call below on one wrapper even if the field is reassigned; a
        // null field fails on the first call.
        final GoogleMap googleMap = this.googleMap;
        // Point the map's listener at the listener implemented by this fragment
        googleMap.setLocationSource(this);
        // Hybrid type (4), the same value the hybrid menu item selects.
        googleMap.setMapType(4);
        googleMap.getUiSettings().setCompassEnabled(true);
        googleMap.getUiSettings().setMyLocationButtonEnabled(true);
        googleMap.getUiSettings().setZoomControlsEnabled(true);
        googleMap.getUiSettings().setZoomControlsEnabled(true);

        // getActivity() returns null once the fragment is detached, and activity.getString would
        // then throw.
        final Activity activity = getActivity();
        // 200 is the request code passed on to PermissionHelper; the callback runs whatever the
        // outcome.
        PermissionHelper.requestPermission(
                activity, Manifest.permission.ACCESS_FINE_LOCATION, 200,
                activity.getString(R.string.request_reason_access_fine_location),
                new PermissionHelper.PermissionCallback() {
                    @Override
                    public void onResult(final boolean granted) {
                        if (granted) {
                            // Goes through the field, not the local copy, so it acts on whatever
                            // wrapper is current when the result arrives.
                            BaseMapFragment.this.googleMap.setMyLocationEnabled(true);
                        }
                    }
                });
    }

    // The map's my-location layer takes its fixes from the listener handed over here.
    @Override
    public void activate(OnLocationChangedListener listener) {
        locationListener = listener;
    }

    @Override
    public void deactivate() {
        locationListener = null;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (mapView != null) {
            mapView.onLowMemory();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (mapView != null) {
            mapView.onResume();
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        if (mapView != null) {
            mapView.onPause();
        }
    }
}
