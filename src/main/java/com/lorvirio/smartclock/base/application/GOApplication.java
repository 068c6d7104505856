/*
 * The application class installs MultiDex, records its context and current process name, and sets
 * up the database singleton and the file downloader in every process. The rest of start-up runs
 * only in the main process. That path creates AppInstance, arms FunctionInitManager, builds the
 * AppStateManager and registers custom skin attributes with c_2. As a result, getAppStateManager
 * returns null in other processes and before onCreate.
 */
package com.lorvirio.smartclock.base.application;

import android.content.Context;
import android.support.multidex.MultiDex;

import ads.sdk.core.AdSdkManager;

import com.lorvirio.smartclock.base.skin.ClockBackgroundSkin;
import com.lorvirio.smartclock.base.skin.ClockInvalidateSkin;
import com.lorvirio.smartclock.base.skin.ClockVisibilitySkin;
import com.lorvirio.smartclock.base.skin.RecyclerRefreshSkin;
import com.lorvirio.smartclock.base.skin.attr.SkinAttr;
import com.lorvirio.smartclock.base.skin.glclock.GlClockAttr;
import com.lorvirio.smartclock.util.AppVersionUtil;
import com.lorvirio.smartclock.util.SkinManager;
import com.happylife.astrology.horoscope.signs.global.GlobalApplication;
import com.liulishuo.filedownloader.FileDownloader;

import solid.ren.skinlibrary.c_2;

public class GOApplication extends GlobalApplication {

	private static Context appContext;
	private static String processName;
	private static AppStateManager appStateManager;

	public static AppStateManager getAppStateManager() {
		return appStateManager;
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		MultiDex.install(this);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Must precede the process check, because AppProcess reads getAppContext() when it is
		// first loaded.
		appContext = this;
		processName = AppVersionUtil.getCurrentProcessName(getApplicationContext());
		DaoManager.initSingleton(this);

		initMainProcess();
		FileDownloader.setupOnApplicationOnCreate(this);

	}

	private void initMainProcess() {
		if (isRunningOnMainProcess()) {
			onCreateForMainProcess();
		}
	}

	public void onCreateForMainProcess() {
		// AppInstance is created before FunctionInitManager, whose deferred start-up later reads
		// its preferences manager.
		AppInstance.init((GOApplication) appContext);
		FunctionInitManager.INSTANCE.init((GOApplication) appContext);
		AppInstance.getInstance().initMainProcessModules();
		appStateManager = new AppStateManager(this);

		registerSkinAttributes();
	}

	/**
	 * Maps each custom attribute name to the handler that applies it. Each clock part gets its own
	 * GlClockAttr built from the same key, and the two wheel keys go through
	 * SkinAttr.createWheelViewAttr.
	 */
	private void registerSkinAttributes() {
		SkinManager.getInstance();

		c_2.setCanChangeStatusColor(false); // 禁止全局状态栏换肤
		c_2.setCanChangeFont(false);        // 禁止全局字体大小
		c_2.setDebug(false);

		//自定义属性
		c_2.addSupportAttr("key_change_clock", new ClockVisibilitySkin());
		c_2.addSupportAttr("listItem", new RecyclerRefreshSkin());
		c_2.addSupportAttr("key_circular_reveal", new ClockBackgroundSkin());
		c_2.addSupportAttr("key_customview", new ClockInvalidateSkin());

		//clock换肤
		c_2.addSupportAttr("key_glclockview_panel", GlClockAttr.createGlClockAttr("key_glclockview_panel"));
		c_2.addSupportAttr("key_glclockview_hourpointer", GlClockAttr.createGlClockAttr("key_glclockview_hourpointer"));
		c_2.addSupportAttr("key_glclockview_minutepointer", GlClockAttr.createGlClockAttr("key_glclockview_minutepointer"));
		c_2.addSupportAttr("key_glclockview_secondpointer", GlClockAttr.createGlClockAttr("key_glclockview_secondpointer"));
		c_2.addSupportAttr("key_glclockview_gear_0", GlClockAttr.createGlClockAttr("key_glclockview_gear_0"));
		c_2.addSupportAttr("key_glclockview_gear_1", GlClockAttr.createGlClockAttr("key_glclockview_gear_1"));
		c_2.addSupportAttr("key_glclockview_gear_2", GlClockAttr.createGlClockAttr("key_glclockview_gear_2"));
		c_2.addSupportAttr("key_glclockview_axis", GlClockAttr.createGlClockAttr("key_glclockview_axis"));
		c_2.addSupportAttr("key_glclockview_dot", GlClockAttr.createGlClockAttr("key_glclockview_dot"));
		c_2.addSupportAttr("key_glclockview_cover", GlClockAttr.createGlClockAttr("key_glclockview_cover"));

		//wheelView换肤
		c_2.addSupportAttr("key_wheelview_textcolor", SkinAttr.createWheelViewAttr("key_wheelview_textcolor"));
		c_2.addSupportAttr("key_wheelview_selectedtextcolor", SkinAttr.createWheelViewAttr("key_wheelview_selectedtextcolor"));

	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		AdSdkManager.getInstance().onDestroy(this);
	}

	public static boolean isRunningOnMainProcess() {
		// True when the detected current process matches the declared one; until onCreate sets
		// processName it is null, so this returns false.
		return AppProcess.processName.equals(processName);
	}

	public static Context getAppContext() {
		return appContext;
	}
}
