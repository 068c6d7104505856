/*
 * Carries the name of the applied skin, which SelectSkinActivity posts when its apply animation
 * ends.
 */
package com.lorvirio.smartclock.function.clock.model;

public class SkinAppliedEvent {

    public String skinName;

    public SkinAppliedEvent(String skinName) {
        this.skinName = skinName;
    }
}
