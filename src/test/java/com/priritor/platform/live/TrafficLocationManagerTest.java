/*
 * Tests TrafficLocationManager by feeding fixes straight to its locationListener and reading what
 * reaches the backend and the broadcasts. setUp starts a backend stub on a free port, sets its
 * host in a system property, signs in user "42" and only then builds the manager. fix turns a GPS
 * location set on the shadow LocationManager into an AMapLocation with a street. awaitReport
 * drives the main looper until the ImService location broadcast appears and parses its data.
 * tearDown drains late answers before clearing the property and stopping the backend.
 */
package com.priritor.platform.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import backend.BackendStub;

import com.amap.api.location.AMapLocation;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.veldania.priritor.im.services.ImService;
import com.veldania.priritor.module.User;
import com.veldania.priritor.net.UrlConfig;
import com.veldania.priritor.utils.PreferenceUtil;
import com.veldania.priritor.utils.UserManager;

import java.io.File;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Location reporting: a fix from the device's location, the traffic request (70004), the report to the IM service. */
@RunWith(RobolectricTestRunner.class)
public class TrafficLocationManagerTest {

    private BackendStub backend;
    private Application app;
    private TrafficLocationManager manager;

    @Before
    public void setUp() throws Exception {
        // Port 0 takes any free port; getHost then gives the address to point the app at.
        backend = new BackendStub(new File(getClass().getResource("/live/backend").toURI())).start(0);
        System.setProperty(UrlConfig.HOST_PROPERTY, backend.getHost());
        app = RuntimeEnvironment.getApplication();
        // User "42" is the uid the report is expected to carry.
        User user = new com.google.gson.Gson().fromJson("{\"userId\":\"42\",\"token\":\"t\"}", User.class);
        UserManager.getInstance().setUser(user);
        manager = new TrafficLocationManager(app);
    }

    @After
    public void tearDown() throws InterruptedException {
        // Answers still on their way are handled here, not in the next test.
        for (int i = 0; i < 20; i++) {
            // Twenty rounds of 25 ms give late answers about half a second to be handled.
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.clearProperty(UrlConfig.HOST_PROPERTY);
        backend.stop();
    }

    /** The fix the run gives, as the device's GPS reports it. */
    private AMapLocation fix(double lat, double lng, String street) {
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(System.currentTimeMillis());
        // The location is set as the shadow's last known GPS fix and read back, as the app would
        // read it, before it is wrapped.
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
        AMapLocation fix = new AMapLocation(lm.getLastKnownLocation(LocationManager.GPS_PROVIDER));
        fix.setStreet(street);
        // The address is the street with "1 " in front.
        fix.setAddress("1 " + street);
        return fix;
    }

    /** Runs the main looper until the location report is broadcast; its JSON. */
    private JsonObject awaitReport() throws InterruptedException {
        // After 10 s without a report, an AssertionError ends the test.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // Idling first lets main-thread work posted since the last pass run before the
            // broadcasts are checked.
            shadowOf(Looper.getMainLooper()).idle();
            // Robolectric keeps every broadcast sent, so the first match is returned; a test that
            // wants a second report must clear the list first.
            List<Intent> sent = shadowOf(app).getBroadcastIntents();
            for (Intent intent : sent) {
                if (ImService.ACTION_LOCATION.equals(intent.getAction())) {
                    return new JsonParser().parse(intent.getStringExtra("data")).getAsJsonObject();
                }
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no location report");
    }

    @Test
    public void aFixIsSentForItsTrafficAndReportedWithTheStreetsCondition() throws Exception {
        manager.locationListener.onLocationChanged(fix(39.9042, 116.4074, "Main Street"));
        JsonObject report = awaitReport();

        // The first request is the traffic one for this fix.
        BackendStub.Call call = backend.getCalls().get(0);
        assertEquals("anxun/traffic/location", call.path);
        assertEquals("39.9042", call.params.get("lat"));
        assertEquals("116.4074", call.params.get("lng"));
        // The latitude is also stored as a string under KEY_LAT.
        assertEquals("39.9042", PreferenceUtil.getInstance().getString("KEY_LAT", ""));
        assertEquals("42", report.get("uid").getAsString());
        assertEquals(39.9042, report.get("x").getAsDouble(), 0);
        assertEquals(116.4074, report.get("y").getAsDouble(), 0);
        // The condition joins the street name and its segment's description.
        assertEquals("Main Street: jammed near the bridge", report.get("condition").getAsString());
    }

    @Test
    public void withNoSegmentForTheStreetTheOverallEvaluationIsReported() throws Exception {
        // No segment matches this street, so the overall evaluation is reported.
        manager.locationListener.onLocationChanged(fix(31.2304, 121.4737, "Harbour Road"));
        assertEquals("mostly clear", awaitReport().get("condition").getAsString());

        // Cleared so awaitReport does not return the first report again.
        shadowOf(app).clearBroadcastIntents();
        // Latitude moved by 0.1, so this counts as a new fix; the empty street matches no segment.
        manager.locationListener.onLocationChanged(fix(31.3304, 121.4737, ""));
        assertEquals("a fix without a street matches no segment", "mostly clear", awaitReport().get("condition").getAsString());
    }

    @Test
    public void onlyARealMoveIsRequestedAndFailedFixesSlowThePollingTo30Seconds() throws Exception {
        manager.locationListener.onLocationChanged(fix(39.9042, 116.4074, "Main Street"));
        awaitReport();
        // 0.00000001 degrees away counts as the same place, and a zero latitude is not requested
        // either, so the count stays 1.
        manager.locationListener.onLocationChanged(fix(39.90420001, 116.4074, "Main Street"));
        manager.locationListener.onLocationChanged(fix(0, 116.4074, "Main Street"));
        assertEquals(1, backend.getCalls().size());

        // Seven fixes failing with error code 12 slow polling to 30 seconds.
        for (int i = 0; i < 7; i++) {
            manager.locationListener.onLocationChanged(new AMapLocation("gps") {
                @Override
                public int getErrorCode() {
                    return 12;
                }
            });
        }
        assertEquals(30, manager.intervalSeconds);
        // A good fix 0.01 degrees north restores the 5 second interval and sends the second
        // request.
        manager.locationListener.onLocationChanged(fix(39.9142, 116.4074, "Main Street"));
        assertEquals(5, manager.intervalSeconds);
        long end = System.currentTimeMillis() + 10000;
        while (backend.getCalls().size() < 2 && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        assertEquals(2, backend.getCalls().size());
        // 1.0 and 1.0000005 differ by 5e-7 and count as the same coordinate.
        assertTrue(TrafficLocationManager.isSameCoordinate(1.0, 1.0000005));
    }
}
