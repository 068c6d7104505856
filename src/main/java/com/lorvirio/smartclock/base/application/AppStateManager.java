/*
 * Tracks whether any activity is in the foreground by counting resumes and pauses from the
 * lifecycle callbacks, and remembers the last resumed activity. Resumes add one and pauses
 * subtract one, while stops and isFront only read the count. The app counts as backgrounded only
 * when a stop sees zero, and every counter access goes through one write lock.
 */
package com.lorvirio.smartclock.base.application;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.lorvirio.smartclock.base.log.Logger;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class AppStateManager {

	private static final ReadWriteLock LOCK = new ReentrantReadWriteLock();

	private static final Lock writeLock = LOCK.writeLock();

	/**
	 * Set on the first resume after a backgrounding, so onMovedToForeground fires once per trip to
	 * the front.
	 */
	private final AtomicBoolean resumed = new AtomicBoolean(false);

	private int activityCount;

	private Activity currentActivity;

	public AppStateManager(Application application) {
		application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {

			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
			}

			@Override
			public void onActivityStarted(Activity activity) {
			}

			@Override
			public void onActivityResumed(Activity activity) {
				updateActivityCount(1);
				if (!resumed.get()) {
					resumed.set(true);
					onMovedToForeground();
				}
				if (currentActivity != activity) {
					currentActivity = activity;
				}
			}

			@Override
			public void onActivityPaused(Activity activity) {
				updateActivityCount(2);
			}

			@Override
			public void onActivityStopped(Activity activity) {
				// Example: A resumes (1) and B opens over it: A pauses (0), B resumes (1), A's
				// stop reads 1 and the app stays in front; pressing home pauses B (0) and B's stop
				// reads 0.
				if (updateActivityCount(0) == 0) {
					resumed.set(false);
					onMovedToBackground();
				}
				// Cleared only when the stopped activity is the tracked one, so a late stop of an
				// older activity keeps the newer reference.
				if (currentActivity == activity) {
					currentActivity = null;
				}
			}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
			}

			@Override
			public void onActivityDestroyed(Activity activity) {
			}
		});
	}

	public Activity getCurrentActivity() {
		return currentActivity;
	}

	public boolean isFront() {
		return updateActivityCount(0) > 0;
	}

	// type 1 increments, type 2 decrements, any other value only reads the count
	private int updateActivityCount(int type) {
		writeLock.lock();
		if (type == 1) {
			activityCount++;
		} else if (type == 2) {
			activityCount--;
		}

		// Clamps at zero so an unmatched pause cannot drive the count negative.
		if (activityCount < 0) {
			activityCount = 0;
		}
		try {
			return activityCount;
		} finally {
			writeLock.unlock();
		}
	}

	private void onMovedToBackground() {
		Logger.d("AppStateManager", "move to back");
	}

	private void onMovedToForeground() {
		Logger.d("AppStateManager", "move to front");
	}
}
