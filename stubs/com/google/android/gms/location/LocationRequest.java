/*
 * Plain stand-in for Play services' LocationRequest (Play services is not served): a(long) the
 * interval, b(long) the fastest interval, a(int) the priority.
 */
package com.google.android.gms.location;

public class LocationRequest {
    public static final int PRIORITY_HIGH_ACCURACY = 100;

    long interval;
    long fastestInterval;
    int priority;

    public static LocationRequest create() {
        return new LocationRequest();
    }

    public LocationRequest a(long interval) {
        this.interval = interval;
        return this;
    }

    public LocationRequest b(long fastestInterval) {
        this.fastestInterval = fastestInterval;
        return this;
    }

    public LocationRequest a(int priority) {
        this.priority = priority;
        return this;
    }
}
