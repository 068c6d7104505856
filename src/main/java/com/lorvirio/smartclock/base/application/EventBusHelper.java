package com.lorvirio.smartclock.base.application;

import org.greenrobot.eventbus.EventBus;

/**
 * Static shortcuts to the default EventBus, which every subscriber in the app uses.
 */
public class EventBusHelper {

    public static void register(Object subscriber) {
        EventBus.getDefault().register(subscriber);
    }

    public static void unregister(Object subscriber) {
        EventBus.getDefault().unregister(subscriber);
    }

    public static void post(Object event) {
        EventBus.getDefault().post(event);
    }

    /**
     * The event stays on the bus and is delivered to later sticky subscribers until removed.
     */
    public static void postStickyEvent(Object event) {
        EventBus.getDefault().postSticky(event);
    }

    /**
     * Removes this event instance only if it is still the sticky event of its type.
     */
    public static void removeStickyEvent(Object event) {
        EventBus.getDefault().removeStickyEvent(event);
    }
}
