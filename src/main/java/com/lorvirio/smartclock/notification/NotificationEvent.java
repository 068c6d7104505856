/*
 * Carries the integer type of a tapped notification button to event subscribers.
 */
package com.lorvirio.smartclock.notification;

/**
 * @Description: Notification Event
 */
public class NotificationEvent {
    public int type;
    public NotificationEvent(int type) {
        this.type = type;
    }
}
