package com.pe.alive.common;

/**
 * A drawer entry: id selects the action, iconName names a drawable resource.
 */
public class MenuItem2 {
    public int id;
    public String name;
    public String description;
    public String iconName;

    public MenuItem2(int id, String name, String description, String iconName) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.iconName = iconName;
    }
}
