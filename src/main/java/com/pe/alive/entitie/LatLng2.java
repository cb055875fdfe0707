/*
 * Plain mutable pair of double latitude and longitude values.
 */
package com.pe.alive.entitie;

public class LatLng2 {

    public double latitude;

    public double longitude;
}
