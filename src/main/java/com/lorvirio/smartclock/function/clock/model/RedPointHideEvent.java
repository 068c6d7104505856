/*
 * Has no fields; HomeActivity hides the skin red point when it receives one.
 */
package com.lorvirio.smartclock.function.clock.model;

public class RedPointHideEvent {
}
