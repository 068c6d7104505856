/*
 * Carries a View visibility constant, and HomeActivity applies that value directly to its menu
 * tip.
 */
package com.lorvirio.smartclock.function.clock.model;

public class ToolbarVisibilityEvent {

    public int visibility;

    public ToolbarVisibilityEvent(int visibility) {
        this.visibility = visibility;
    }
}
