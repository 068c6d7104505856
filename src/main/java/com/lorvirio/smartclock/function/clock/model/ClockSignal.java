/*
 * Has no fields; an instance means something only by its type.
 */
package com.lorvirio.smartclock.function.clock.model;

public class ClockSignal {

}
