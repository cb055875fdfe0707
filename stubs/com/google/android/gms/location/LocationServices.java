/*
 * Plain stand-in for Play services' LocationServices (Play services is not served): the fused
 * location API records the requested updates per listener and forgets them when removed, which,
 * as in Play services, needs a connected client.
 */
package com.google.android.gms.location;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

public class LocationServices {
    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();

    public static class FusedLocationProviderApi {
        final Map<LocationListener, LocationRequest> requests = new HashMap<>();

        public synchronized void requestLocationUpdates(GoogleApiClient client, LocationRequest request, LocationListener listener) {
            requests.put(listener, request);
        }

        public synchronized void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
            if (!client.isConnected()) {
                throw new IllegalStateException("GoogleApiClient is not connected yet.");
            }
            requests.remove(listener);
        }
    }
}
