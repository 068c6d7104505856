/*
 * Carries no data; the event's type alone is the whole message.
 */
package com.lorvirio.smartclock.function.home;

public class ClockDoubleTapEvent {

}
