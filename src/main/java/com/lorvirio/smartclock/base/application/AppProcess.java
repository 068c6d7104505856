/*
 * Holds the application's declared process name, read once on class load, so
 * GOApplication.getAppContext() must already be set.
 */
package com.lorvirio.smartclock.base.application;

public class AppProcess {
	public static final String processName = GOApplication.getAppContext().getApplicationInfo().processName;
}
