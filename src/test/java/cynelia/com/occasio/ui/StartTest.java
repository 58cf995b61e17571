package cynelia.com.occasio.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;

import cynelia.com.occasio.utils.LocationManager;

import static cynelia.com.occasio.ui.UiTestApp.launch;
import static cynelia.com.occasio.ui.UiTestApp.nextStarted;
import static cynelia.com.occasio.ui.UiTestApp.shows;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The launch screen of an app whose Occasio.json asks for location at launch and waits up to two
 * seconds for a data update.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = UiTestApp.Start.class)
public class StartTest {

    @Before
    public void setUp() {
        UiTestApp.resetModals();
    }

    @Test
    public void permissionsComeFirstThenTheInitialInterface() {
        ActivityController<LoadingActivity> controller = Robolectric.buildActivity(LoadingActivity.class).setup();
        LoadingActivity loading = controller.get();

        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                shadowOf(loading).getLastRequestedPermission().requestedPermissions);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", nextStarted().getAction());
        assertNull(nextStarted());

        loading.onRequestPermissionsResult(1, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        Intent modal = nextStarted();
        assertEquals(ModalActivity.class.getName(), modal.getComponent().getClassName());
        assertEquals(10, modal.getIntExtra("MODAL_ACTIVITY_EXTRA_TARGET_STORYBOARD_INTERFACE_ID", -1));
        assertTrue(modal.getBooleanExtra("MODAL_ACTIVITY_EXTRA_IS_INITIAL", false));
        assertTrue(loading.isFinishing());
        assertTrue(shows(launch(modal), "start"));
    }

    @Test
    public void aLocationDeepLinkOverridesTheLocation() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("occasio://control/location?override=51.5,-0.12"));
        Robolectric.buildActivity(LoadingActivity.class, link).create();

        assertEquals(51.5, LocationManager.getInstance().getLocation().getLatitude(), 1e-9);
        assertEquals(-0.12, LocationManager.getInstance().getLocation().getLongitude(), 1e-9);
    }
}
