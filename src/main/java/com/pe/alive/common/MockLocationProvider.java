package com.pe.alive.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;

/**
 * Pushes hand-built fixes into a test provider registered with LocationManager, and also listens
 * for fused location updates through Google Play services.
 */
public class MockLocationProvider implements
    GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener
{

    Location mockLocation;
    Context ctx;
    private static final String[] PROVIDERS = new String[]{
            LocationManager.GPS_PROVIDER,
            LocationManager.NETWORK_PROVIDER,
            LocationManager.PASSIVE_PROVIDER
    };

    boolean useGps;
    private static final String TAG = "MockLocationProvider";

    LocationManager locationManager;

    GoogleApiClient apiClient;
    LocationRequest locationRequest;

    public MockLocationProvider(Context context, boolean useGps) {
        this.ctx = context;
        this.useGps = useGps;

        locationManager = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);

        // A single Location instance is reused for every push, so each call overwrites the fields
        // of the previous fix.
        mockLocation = new Location(LocationManager.GPS_PROVIDER);

        // This runs before addTestProvider so the chosen provider is registered fresh. Only
        // providers reported as enabled are removed.
        removeTestProviders();
        addTestProvider(useGps ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER);

        apiClient = new GoogleApiClient.Builder(ctx).addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this).build();
        apiClient.connect();
    }

    public void removeTestProviders() {
        for (String provider : PROVIDERS) {
            try {
                if (locationManager.isProviderEnabled(provider)) {
                    locationManager.removeTestProvider(provider);
                }
            } catch (Exception e) {
                Log.d(TAG,"removeProvider"+e.getMessage());
            }
        }
    }

    /**
     * The constructor must already have added the provider picked by useGps, because this call
     * delivers the fix to that same provider.
     */
    public void pushMockLocation(double lat, double lng, float alt, double spd, float bearing) {


        mockLocation.setLatitude(lat);  // double
        mockLocation.setLongitude(lng); // double
        mockLocation.setAccuracy(10);
        mockLocation.setBearing(bearing);
        mockLocation.setAltitude(alt);
        mockLocation.setTime(System.currentTimeMillis());
        mockLocation.setSpeed((float) spd);
        // The provider field stays GPS even when the fix goes to the network test provider.
        mockLocation.setProvider(LocationManager.GPS_PROVIDER);
        // Without elapsed realtime nanos the location manager treats the fix as incomplete and
        // rejects it. The setter exists from API 17 on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            mockLocation.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        }

        /*
            Add a Bundle with an int called "satellites" containing the number of satellites.
        */
        if(useGps){
            Bundle bundle = new Bundle();
            int nsats=6;
            bundle.putInt("satellites", nsats);

            mockLocation.setExtras(bundle);


            locationManager.setTestProviderLocation(LocationManager.GPS_PROVIDER, mockLocation);

        }else {
            // No satellites extra is attached on this path.
            locationManager.setTestProviderLocation(LocationManager.NETWORK_PROVIDER, mockLocation);
        }

    }

    @Override
    public void onConnectionSuspended(int i) {
        Log.d(TAG,"onConnectionSuspended");
        stopLocationUpdates();
    }

    @Override
    public void onLocationChanged(Location location) {
        Log.d(TAG,"onLocationChanged");

        // isFromMockProvider exists from API 18 on. Only a fix that did not come from a mock
        // provider reaches the inner block. Below 18, nothing here runs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && !location.isFromMockProvider()) {
            if(apiClient.isConnected()){
                stopLocationUpdates();
                Log.d(TAG,"disconnect");
                apiClient.disconnect();
            }
        }

    }

    @Override
    public void onConnected(Bundle bundle) {

        Log.d(TAG,"onConnected");

        // A new request is built on every connection, and startLocationUpdates uses that latest
        // request.
        locationRequest = LocationRequest.create();
        locationRequest.setInterval(0L);
        locationRequest.setFastestInterval(0L);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
            .addLocationRequest(locationRequest);
        builder.setAlwaysShow(true);

        startLocationUpdates();
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        Log.d(TAG,"onConnectionFailed");
        // Updates can only be removed through a connected client.
        if (apiClient.isConnected()) {
            stopLocationUpdates();
        }
    }

    /**
     * The provider is declared with every capability flag false and the lowest power use that the
     * platform accepts (Criteria.POWER_LOW; 0 is refused from API 31 on). Any failure is
     * only logged, so a later push to a provider that was never added still fails at that point.
     */
    public void addTestProvider(String providerName) {
        try {
            locationManager.addTestProvider(providerName,
                    false, //requiresNetwork,
                    false, //requiresSatellite,
                    false, //requiresCell,
                    false, //hasMonetaryCost,
                    false, //supportsAltitude,
                    false, //supportsSpeed,
                    false, //supportsBearing,
                    Criteria.POWER_LOW, //powerRequirement
                    Criteria.ACCURACY_FINE
            );

            // A provider that is already enabled is left untouched, and its status is not reset.
            if (!locationManager.isProviderEnabled(providerName)) {
                locationManager.setTestProviderEnabled(providerName, true);
                locationManager.setTestProviderStatus(providerName, LocationProvider.AVAILABLE, null, System.currentTimeMillis());
            }
        }
        catch (Exception e){
            Log.d(TAG,"addProvider "+e.getMessage());
        }
    }

    @SuppressLint("MissingPermission")
    public void startLocationUpdates() {
        Log.d(TAG,"updateGoogleApi");
        // Updates come back through onLocationChanged on this instance.
        LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, locationRequest, this);
    }

    public void stopLocationUpdates() {
        Log.d(TAG,"removeUpdates");
        LocationServices.FusedLocationApi.removeLocationUpdates(apiClient, this);
    }
}
