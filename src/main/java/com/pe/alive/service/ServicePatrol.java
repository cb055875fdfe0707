package com.pe.alive.service;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.pe.alive.common.FakeGpsDatabase;
import com.pe.alive.common.MapUtils;
import com.pe.alive.entitie.Place;

import java.util.List;

/**
 * Walks the route given by idRuta: from its first point toward each next one a small step per
 * tick, and from the last point back to the first, pushing each position through
 * MockLocationProvider. Timer, provider and clean-up are ServiceLocation's.
 */
public class ServicePatrol extends ServiceLocation {

	private static final String TAG = "ServicePatrol";
	/** One step, in km: as far as the overlay moves per tick at speed 1. */
	private static final double STEP = 0.001;

	List<Place> points;
	int target;
	float bearing;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.d(TAG, "onStartCommand");
		cancelPushTask();
		points = FakeGpsDatabase.open(this).getRoutePoints(intent.getIntExtra("idRuta", 0));
		if (points.isEmpty()) {
			stopSelf();
			return START_NOT_STICKY;
		}
		latitude = points.get(0).latitude;
		longitude = points.get(0).longitude;
		target = 1 % points.size();
		startPushing();
		return START_NOT_STICKY;
	}

	/** Moves one step toward the target point; on reaching it, the next point becomes the target. */
	@Override
	void push() {
		Place next = points.get(target);
		LatLng here = new LatLng(latitude, longitude);
		LatLng there = new LatLng(next.latitude, next.longitude);
		if (MapUtils.distanceBetween(here, there) <= STEP * 1000) {
			latitude = next.latitude;
			longitude = next.longitude;
			target = (target + 1) % points.size();
		} else {
			bearing = MapUtils.bearingBetween(there, here);
			LatLng moved = MapUtils.offsetLatLng(latitude, longitude, bearing, STEP);
			latitude = moved.latitude;
			longitude = moved.longitude;
		}
		locationSender.pushMockLocation(latitude, longitude, 0, 0, bearing);
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
		editor.putString("KEY_PREFS_LATITUDE", String.valueOf((float) latitude));
		editor.putString("KEY_PREFS_LONGITUDE", String.valueOf((float) longitude));
		editor.putString("KEY_PREFS_BEARING", String.valueOf(bearing));
		editor.commit();
	}
}
