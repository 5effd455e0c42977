package unnamed;

import android.content.Context;

/**
 * The tree row of a Condor device (a GeoPlace node).
 */
public class GeoPlaceNodeBinder extends ConfigNodeBinder {
    public GeoPlaceNodeBinder(Context context, boolean collapsible) {
        // Adds nothing to ConfigNodeBinder; both arguments are passed on unchanged.
        super(context, collapsible);
    }
}
