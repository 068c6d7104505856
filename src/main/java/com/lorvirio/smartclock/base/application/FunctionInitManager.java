/*
 * An enum singleton that defers core start-up until an InitDoneEvent arrives on the main thread.
 * init subscribes it to the event bus and keeps the Application. The event then records the
 * first-launch time, creates the RingManager instance and starts the ad SDK. It then unsubscribes,
 * so the work runs once per init.
 */
package com.lorvirio.smartclock.base.application;

import android.app.Application;

import ads.sdk.core.AdSdkManager;
import ads.sdk.core.FcmServiceListener;
import ads.sdk.core.config.AdSdkConfigBuilder;

import com.lorvirio.smartclock.base.log.Logger;
import com.lorvirio.smartclock.base.preferences.PreferencesManager;
import com.lorvirio.smartclock.base.push.FcmMessageParser;
import com.lorvirio.smartclock.function.clock.RingManager;
import com.google.firebase.messaging.RemoteMessage;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public enum FunctionInitManager {
	INSTANCE;

	private Application application;
	private boolean started = false;
	private boolean configured = false;

	public void init(Application application) {
		EventBusHelper.register(this);
		this.application = application;
	}

	/**
	 * Requires init to have run first; otherwise this object is not registered and the event never
	 * reaches it.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(InitDoneEvent event) {
		started = true;
		initCoreModules();
		EventBusHelper.unregister(this);
	}

	private void initCoreModules() {
		PreferencesManager sharedPreferencesManager = AppInstance.getInstance().getSharedPreferencesManager();
		// Written only when absent, so the stored value stays the time of the very first launch.
		if (!sharedPreferencesManager.contains("key_first_start_app_time")) {
			sharedPreferencesManager.commitLong("key_first_start_app_time", System.currentTimeMillis());
		}

		RingManager.getInstance();
		initAdSdk();
	}

	private void initAdSdk() {
		AdSdkManager.getInstance().init(application,
				new AdSdkConfigBuilder()
				.setAppKey("YOUR_APP_KEY")
				.setTcashKey("YOUR_TCASH_KEY")
						.setVungleKey("YOUR_VUNGLE_KEY")
				.setMopubKey("YOUR_MOPUB_KEY")
				.setIronSourceKey("YOUR_IRONSOURCE_KEY")
				.setHillsmobiKey("YOUR_HILLSMOBI_KEY")
				.setEntranceId(1)
				.build(), null, false);

		// Logs new push tokens and passes only RemoteMessage payloads to FcmMessageParser; the
		// other callbacks and any other payload type do nothing.
		AdSdkManager.getInstance().setFCMServiceListener(new FcmServiceListener(){
			@Override
			public void onNewToken(String token) {
				Logger.d("FirbeId:",token);
			}

			@Override
			public void onMessageSent(String msgId) {

			}

			@Override
			public void onSendError(String msgId, Exception e) {

			}

			@Override
			public void onDeletedMessages() {

			}

			@Override
			public void onMessageReceived(Object remoteMessage) {
				if(remoteMessage instanceof RemoteMessage){
					FcmMessageParser.parseRemoteMessage((RemoteMessage)remoteMessage);
				}
			}
		});

	}
}
