/*
 * Has no fields; HomeActivity posts it once the skin list download succeeds.
 */
package com.lorvirio.smartclock.function.clock.model;

public class SkinListUpdatedEvent {
}
