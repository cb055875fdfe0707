package com.pe.alive;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.Process;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.Set;

/** What the tests need of the phone: the launcher, the main looper and test location providers. */
public class Phone {

    /** Starts the app as the launcher does: the activity that the manifest's launcher intent names. */
    public static Activity launch() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        idle();
        return activity;
    }

    /** Chooses this app for mock locations, as the user does in the developer options. */
    public static void allowMockLocation(Context context) {
        shadowOf(context.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MOCK_LOCATION,
                Process.myUid(), context.getPackageName(), AppOpsManager.MODE_ALLOWED);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The phone's side of test providers, which Robolectric leaves as no-ops: they are routed to
     * its provider simulation, so that a pushed fix can be read back.
     */
    @Implements(LocationManager.class)
    public static class TestProviders extends ShadowLocationManager {

        @Implementation
        protected void addTestProvider(String provider, android.location.provider.ProviderProperties properties, Set<String> extraAttributionTags) {
            setProviderProperties(provider, new ShadowLocationManager.ProviderProperties(
                    properties.hasNetworkRequirement(), properties.hasSatelliteRequirement(),
                    properties.hasCellRequirement(), properties.hasMonetaryCost(),
                    properties.hasAltitudeSupport(), properties.hasSpeedSupport(),
                    properties.hasBearingSupport(), properties.getPowerUsage(), properties.getAccuracy()));
        }

        @Implementation
        protected void setTestProviderEnabled(String provider, boolean enabled) {
            setProviderEnabled(provider, enabled);
        }

        @Implementation
        protected void setTestProviderLocation(String provider, Location location) {
            simulateLocation(provider, new Location(location));
        }

        @Implementation
        protected void removeTestProvider(String provider) {
            setProviderEnabled(provider, false);
        }
    }
}
