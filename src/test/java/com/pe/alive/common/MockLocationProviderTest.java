/*
 * Robolectric tests for MockLocationProvider, with the Phone.TestProviders shadows applied. The
 * boolean passed to the constructor chooses where fixes land: true gives the GPS provider and
 * false the network provider, as the two reads show. The second test calls onConnectionFailed on a
 * client that is already disconnected.
 */
package com.pe.alive.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;

import com.google.android.gms.common.ConnectionResult;
import com.pe.alive.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Phone.TestProviders.class)
public class MockLocationProviderTest {
    Context context = RuntimeEnvironment.getApplication();
    LocationManager locationManager = context.getSystemService(LocationManager.class);

    @Test
    public void fixCarriesTheGivenAltitudeAndSpeedAndItsClockFromApi17On() {
        Phone.allowMockLocation(context);
        MockLocationProvider provider = new MockLocationProvider(context, true);
        provider.pushMockLocation(-12.05, -77.04, 154.5f, 1.25, 90);
        Location fix = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        // The altitude 154.5 and speed 1.25 passed to pushMockLocation come back unchanged on the
        // fix.
        assertEquals(154.5, fix.getAltitude(), 0);
        assertEquals(1.25, fix.getSpeed(), 0);

        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is forced to 19 for this push only and restored in finally, so later tests see
        // the real level.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 19);
        try {
            new MockLocationProvider(context, false).pushMockLocation(1, 2, 0, 0, 0);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        // The network fix pushed at level 19 must carry a nonzero elapsed-realtime clock.
        assertNotEquals(0, locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER).getElapsedRealtimeNanos());
    }

    @Test
    public void failedConnectionLeavesTheUnconnectedClientAlone() {
        MockLocationProvider provider = new MockLocationProvider(context, false);
        provider.apiClient.disconnect();
        // The test passes if onConnectionFailed returns without throwing on the disconnected
        // client.
        provider.onConnectionFailed(new ConnectionResult());
    }
}
