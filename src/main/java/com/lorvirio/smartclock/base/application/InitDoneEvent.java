/*
 * Empty marker event; its type alone triggers FunctionInitManager's deferred start-up.
 */
package com.lorvirio.smartclock.base.application;

public class InitDoneEvent {
}
