/*
 * Serializable pair of an integer id and a display name for wheel rows.
 */
package com.lorvirio.smartclock.view.wheel;

import java.io.Serializable;

public class WheelData implements Serializable {
    /**
     * Fixed so serialized instances stay readable while the fields are unchanged.
     */
    private static final long serialVersionUID = 1L;

    public WheelData() {
        //empty constructor
    }

    /**
     * The no-argument constructor leaves id at 0 and name null.
     */
    public WheelData(int id, String name) {
        this.id = id;
        this.name = name;
    }

    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "WheelData{" +
                "id=" + id +
                ", name='" + name + '\'' +
                '}';
    }
}
