/*
 * Mutable named place with float coordinates; toString returns just the name.
 */
package com.pe.alive.entitie;

public class MapMarker {
    public int id;
    public String name;
    public String address;
    public float latitude;
    public float longitude;

    @Override
    public String toString(){
        return this.name;
    }
}
