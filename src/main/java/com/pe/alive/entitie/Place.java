/*
 * Same fields as MapMarker but double coordinates; toString returns just the name.
 */
package com.pe.alive.entitie;

public class Place {
    public int id;
    public String name;
    public String address;
    public double latitude;
    public double longitude;

    @Override
    public String toString(){
        return this.name;
    }
}
