/*
 * Checks that a GPS fix fed to the emulated location service is reported to the game and read back
 * as latitude and longitude strings. It also checks the distance helper's result. GameHost.launch
 * starts the activity. Permission and location updates are then set up, and fixes are simulated
 * until the located callback appears among the recorded scripts.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLocationManager;

@RunWith(RobolectricTestRunner.class)
public class LocationTest {
    private static final String LOCATED = "sg.application.getLocationCallBack()";

    @Test
    public void gpsFixIsReportedAndDistanceIsInMetres() throws Exception {
        AppActivity activity = GameHost.launch();
        // The permission is granted before startLocation so that the start call finds it already
        // in place.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ShadowLocationManager gps = shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE));
        AppActivity.startLocation();

        // Runs at most 20 rounds and stops as soon as the callback shows up. Each round feeds a
        // fresh fix, gives other threads 100 ms of real time, then moves the main looper's clock
        // on a second.
        for (int second = 0; second < 20 && !GameHost.scripts().contains(LOCATED); second++) {
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(39.9);
            fix.setLongitude(116.4);
            // Stamps the fix with the current wall-clock time, not the default of zero.
            fix.setTime(System.currentTimeMillis());
            gps.simulateLocation(fix);
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        assertTrue(GameHost.scripts().contains(LOCATED));
        assertEquals(39.9, Double.parseDouble(AppActivity.getLatitude()), 0.01);
        assertEquals(116.4, Double.parseDouble(AppActivity.getLongitude()), 0.01);
        // Expects a whole-number string. By the test's name it is metres, so 1069819 is about 1070
        // km between the two points.
        assertEquals("1069819", AppActivity.getPlayerDistance("39.9", "116.4", "31.2", "121.5"));
    }
}
