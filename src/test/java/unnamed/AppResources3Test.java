package unnamed;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppResources3Test {

    @Test
    public void pinnedIdsResolveToTheirStrings() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("OK", app.getString(AppResources3.StringResources.ok));
        assertEquals("Change setting", app.getString(AppResources3.StringResources.change_setting));
        assertEquals("Condor", app.getString(AppResources3.StringResources.app_name));
    }
}
