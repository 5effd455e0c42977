package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.RemoteException;
import android.os.StrictMode;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.tallevik.condor.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Map showing the located nodes of the current user and project. It is its own map-ready callback,
 * a(up).
 */
public final class ScheduleMapFragment extends BaseMapFragment implements ur {
    private List<GeoPlace> scheduleNodes;

    public static ScheduleMapFragment newInstance() {
        return new ScheduleMapFragment();
    }

    @Override
    public final void a(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_condor_map_list, menu);
    }

    @Override
    public final void a(View view, Bundle savedInstanceState) {
        super.a(view, savedInstanceState);
        ((jj) i()).a((Toolbar) view.findViewById(R.id.toolbar));

        LocalDatabase db = LocalDatabase.getInstance(h());
        int userId = SessionManager.getInstance(h()).getUserId();
        int projectId = SessionManager.getInstance(h()).session.projectId;
        List<GeoPlace> sensorLocations = new ArrayList<>();
        // only nodes of type 3 are shown on the map
        for (ConfigNode valve : db.valveDao.findNodes(Integer.valueOf(userId), Integer.valueOf(projectId), " ORDER BY N.Id")) {
            if (valve.getType().intValue() == 3) {
                // One location is loaded for each matching node.
                sensorLocations.add(db.loadSensor(valve.getId().intValue()));
            }
        }

        this.scheduleNodes = sensorLocations;

        uq.a(i());
        this.mapView = (MapView) view.findViewById(R.id.mapview);
        MapView createdMapView = this.mapView;
        // StrictMode is relaxed only while the map is created; the finally block restores it even
        // if creation throws.
        StrictMode.ThreadPolicy threadPolicy = StrictMode.getThreadPolicy();
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder(threadPolicy).permitAll().build());
        try {
            createdMapView.a.a(savedInstanceState);
            ti mapDelegate = createdMapView.a.a;
            // A null delegate means the map could not be created. The status message is then built
            // in place inside the map view.
            if (mapDelegate == null) {
                // no map available: show the play services error and, if possible, a button to resolve it
                pc availability = pb.a();
                Context context = createdMapView.getContext();
                int status = availability.a(context);
                String message = rm.c(context, status);
                String buttonText = rm.e(context, status);
                LinearLayout layout = new LinearLayout(createdMapView.getContext());
                layout.setOrientation(LinearLayout.VERTICAL);
                layout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
                createdMapView.addView(layout);
                TextView messageView = new TextView(createdMapView.getContext());
                messageView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
                messageView.setText(message);
                layout.addView(messageView);
                Intent resolveIntent = availability.a(context, status, null);
                // A button is added only when there is an intent that can resolve the status.
                if (resolveIntent != null) {
                    Button button = new Button(context);
                    button.setId(android.R.id.button1);
                    button.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
                    button.setText(buttonText);
                    layout.addView(button);
                    button.setOnClickListener(new tn(context, resolveIntent));
                }
            }
        } finally {
            StrictMode.setThreadPolicy(threadPolicy);
        }

        if (this.mapView != null) {
            // Requesting the map away from the main thread throws.
            if (Looper.getMainLooper() != Looper.myLooper()) {
                throw new IllegalStateException("getMapAsync() must be called on the main thread");
            }
            MapView.b mapLifecycle = this.mapView.a;
            // If the map already exists the callback runs now; otherwise it is queued.
            if (mapLifecycle.a != null) {
                mapLifecycle.a.a(this);
            } else {
                // map not created yet, the callback runs once it is
                mapLifecycle.d.add(this);
            }
        }
    }

    @Override
    public final void a(up googleMap) {
        this.googleMap = googleMap;
        this.enableMyLocation();

        // With no nodes, no markers are added and the camera stays where it is.
        if (!this.scheduleNodes.isEmpty()) {
            LatLngBounds.a boundsBuilder = new LatLngBounds.a();

            for (GeoPlace location : this.scheduleNodes) {
                // Both null checks run because & does not short-circuit. A node missing either
                // coordinate gets no marker and does not count toward the bounds.
                if (location.latitude != null & location.longitude != null) {
                    LatLng position = location.toLatLng();
                    // widen the bounds so that they contain this position
                    boundsBuilder.a = Math.min(boundsBuilder.a, position.a);
                    boundsBuilder.b = Math.max(boundsBuilder.b, position.a);
                    double longitude = position.b;
                    // A NaN west edge means this is the first point, so both longitude edges start
                    // at it.
                    if (Double.isNaN(boundsBuilder.c)) {
                        boundsBuilder.c = longitude;
                        boundsBuilder.d = longitude;
                    } else {
                        // When west <= east the range is plain; otherwise it wraps across the
                        // antimeridian.
                        boolean inRange = boundsBuilder.c <= boundsBuilder.d
                                ? boundsBuilder.c <= longitude && longitude <= boundsBuilder.d
                                : boundsBuilder.c <= longitude || longitude <= boundsBuilder.d;
                        if (!inRange) {
                            // The bounds grow on whichever side is nearer. For example, with
                            // 170..175 and a point at -179, going west costs 349 degrees and going
                            // east costs 6, so the east edge becomes -179 and the bounds wrap.
                            if (LatLngBounds.a(boundsBuilder.c, longitude) < LatLngBounds.b(boundsBuilder.d, longitude)) {
                                boundsBuilder.c = longitude;
                            } else {
                                boundsBuilder.d = longitude;
                            }
                        }
                    }
                    this.addMarker(location.toLatLng(), location.getName());
                }
            }

            // Throws when no node had both coordinates.
            sd.a(!Double.isNaN(boundsBuilder.c), "no included points");
            LatLngBounds bounds = new LatLngBounds(new LatLng(boundsBuilder.a, boundsBuilder.c), new LatLng(boundsBuilder.b, boundsBuilder.d));
            int padding = (int) this.j().getDimension(R.dimen.center_map);
            un cameraUpdate = uo.a(bounds, padding, padding);
            up map = this.googleMap;
            try {
                map.a.a(cameraUpdate.a);
            } catch (RemoteException remoteException) {
                // A failed remote call is rethrown as an unchecked exception.
                throw new vp(remoteException);
            }
        }

    }

    @Override
    public final int getLayoutResId() {
        return R.layout.fragment_condor_map;
    }

    @Override
    public final void d(Bundle savedInstanceState) {
        super.d(savedInstanceState);
        this.m();
    }
}
