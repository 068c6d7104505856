/*
 * Wraps one boolean, and the constructor argument always replaces the false initializer.
 */
package com.lorvirio.smartclock.function.clock.model;

public class FlagEvent {

    public boolean flag = false;

    public FlagEvent(boolean flag) {
        this.flag = flag;
    }
}
