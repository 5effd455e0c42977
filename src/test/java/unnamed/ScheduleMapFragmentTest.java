package unnamed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.tallevik.condor.R;
import com.tallevik.condor.controller.main.BottomNavigationActivity;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScheduleMapFragmentTest {
    @BeforeClass
    public static void startServer() throws Exception {
        AppFixture.startServer();
    }

    @AfterClass
    public static void stopServer() {
        AppFixture.stopServer();
    }

    @After
    public void closeDatabase() throws Exception {
        AppFixture.closeDatabase();
    }

    /**
     * Switches the bottom tab and runs pending main-thread work so the tab is shown; for tab 0 the
     * map is not read and 0 is returned.
     */
    private static int markers(BottomNavigationActivity activity, int tab) {
        ((AHBottomNavigation) activity.findViewById(R.id.bottom_navigation)).setCurrentItem(tab);
        shadowOf(Looper.getMainLooper()).idle();
        return tab == 0 ? 0 : ((ViewGroup) activity.findViewById(R.id.mapview)).getChildCount();
    }

    @Test
    public void mapShowsOneMarkerPerLocatedDevice() throws Exception {
        AppFixture.login("anna", "north-2024");
        // Location permission is granted before the activity is built.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions("android.permission.ACCESS_FINE_LOCATION");
        BottomNavigationActivity activity = Robolectric.buildActivity(BottomNavigationActivity.class).setup().get();
        assertEquals(1, markers(activity, 1));

        LocalDatabase db = LocalDatabase.getInstance(activity);
        GeoPlace place = db.loadCondorBase(db.treeNodeDao.findByServer(111, 0).getNodeId());
        place.latitude = null;
        // With its latitude cleared, the device no longer counts as located.
        db.deviceLocationDao.update(place);
        // Going to tab 0 first makes the map tab show again, so it is drawn from the updated row.
        markers(activity, 0);
        assertEquals(0, markers(activity, 1));
    }
}
