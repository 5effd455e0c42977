/*
 * Shows map markers for the nodes of the session's user and current project, and fits the camera
 * around them. onViewCreated reads the user and project ids from SessionManager, loads the nodes
 * from LocalDatabase and keeps those of type 3 as GeoPlace values. It then starts the MapView and
 * requests the map asynchronously. onMapReady stores the map, turns on my-location, adds a marker
 * for each place that has both coordinates and moves the camera to their bounds.
 */
package unnamed;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLngBounds;
import com.tallevik.condor.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Map showing the located nodes of the current user and project. It is its own map-ready callback,
 * onMapReady.
 */
public final class ScheduleMapFragment extends BaseMapFragment implements OnMapReadyCallback {
    private List<GeoPlace> condors;

    public static ScheduleMapFragment newInstance() {
        return new ScheduleMapFragment();
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_condor_map_list, menu);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((AppCompatActivity) getActivity()).setSupportActionBar(view.findViewById(R.id.toolbar));

        LocalDatabase db = LocalDatabase.getInstance(getContext());
        int userId = SessionManager.getInstance(getContext()).getUserId();
        int projectId = SessionManager.getInstance(getContext()).session.projectId;
        List<GeoPlace> condorPlaces = new ArrayList<>();
        // only nodes of type 3 are shown on the map
        for (ConfigNode node : db.treeNodeDao.findForUser(Integer.valueOf(userId), Integer.valueOf(projectId), " ORDER BY N.Id")) {
            if (node.getType().intValue() == 3) {
                condorPlaces.add(db.loadCondor(node.getNodeId().intValue()));
            }
        }

        this.condors = condorPlaces;

        MapsInitializer.initialize(getActivity());
        this.mapView = view.findViewById(R.id.mapview);
        // MapView needs the fragment's lifecycle calls forwarded to it, starting with onCreate
        // here, before it can deliver a map.
        this.mapView.onCreate(savedInstanceState);
        this.mapView.getMapAsync(this);
    }

    @Override
    public final void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        this.enableMyLocation();

        if (!this.condors.isEmpty()) {
            LatLngBounds.Builder boundsBuilder = LatLngBounds.builder();
            // Records whether any point went into boundsBuilder; build() on a builder with no
            // points throws IllegalStateException.
            boolean located = false;

            for (GeoPlace location : this.condors) {
                if (location.latitude != null & location.longitude != null) {
                    boundsBuilder.include(location.toLatLng());
                    located = true;
                    this.addMarker(location.toLatLng(), location.getName());
                }
            }

            // The camera is fitted only when some node had both coordinates.
            if (located) {
                // The padding in pixels comes from the center_map dimension and keeps markers near
                // the edge away from the map border.
                int padding = (int) this.getResources().getDimension(R.dimen.center_map);
                this.googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), padding));
            }
        }

    }

    @Override
    public final int getLayoutResId() {
        return R.layout.fragment_condor_map;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call, onCreateOptionsMenu would not be called and the menu would not be
        // inflated.
        this.setHasOptionsMenu(true);
    }
}
