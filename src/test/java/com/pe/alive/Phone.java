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
import android.widget.TabHost;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowViewGroup;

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

    /** Waits up to five seconds for what a timer of the app does in the background. */
    public static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The phone's TabHost: Robolectric's own finds no tab widget outside an activity. */
    @Implements(TabHost.class)
    public static class TabHosts extends ShadowViewGroup {
    }

    /** The phone's tab specs, which Robolectric's TabHost stand-in replaces. */
    @Implements(TabHost.TabSpec.class)
    public static class TabSpecs {
    }

    /**
     * The phone's side of test providers, which Robolectric leaves as no-ops: they are routed to
     * its provider simulation, so that a pushed fix can be read back.
     */
    @Implements(LocationManager.class)
    public static class TestProviders extends ShadowLocationManager {

        @Implementation
        protected void addTestProvider(String provider, boolean requiresNetwork, boolean requiresSatellite,
                boolean requiresCell, boolean hasMonetaryCost, boolean supportsAltitude, boolean supportsSpeed,
                boolean supportsBearing, int powerUsage, int accuracy) {
            setProviderProperties(provider, new ProviderProperties(requiresNetwork, requiresSatellite, requiresCell,
                    hasMonetaryCost, supportsAltitude, supportsSpeed, supportsBearing, powerUsage, accuracy));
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
