/*
 * Drives the ad lifecycle per key: loadAd filters a request, then one of four type-specific
 * loaders starts it, and its callback stores an AdCacheEntry in AdCache and moves the key through
 * AdStateStore codes. The get and show methods later fetch a still-valid entry, register a display
 * listener in adListeners and hand the result on for rendering. Click and close callbacks notify
 * both the load listener and that display listener, and closing ends with destoryAd, which resets
 * the key. Closing can also block future loads, by key through AdClosedKeys or by unit through
 * AdConfig.
 */
package com.lorvirio.smartclock.ad;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import b.a.b.c;
import b.a.b.e;
import b.a.b.i;
import b.a.b.j;

import com.lorvirio.smartclock.R;
import com.lorvirio.smartclock.base.log.Logger;
import com.lorvirio.smartclock.base.application.GOApplication;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * 广告Presenter
 */
public class AdPresenter {

    private AdPresenter() {
    }

    private static class InstanceHolder {
        /**
         * Holder idiom: the JVM builds the instance lazily and exactly once, on the first call to
         * getInstance.
         */
        private static AdPresenter instance = new AdPresenter();
    }

    public static AdPresenter getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Source of the random delay before an interstitial is shown.
     */
    private Random random = new Random();
    /**
     * Display listeners keyed by ad key, set by the get and show methods and removed by destoryAd;
     * a later registration for the same key replaces the earlier one.
     */
    private Map<String, AdListener> adListeners = new HashMap<>();

    /**
     * 判断广告是否有效
     *
     * @param key
     * @return
     */
    public boolean hasValidAd(String key) {
        // True only when getValidAd finds a fresh, usable entry; expired entries and cached
        // objects of other types count as absent.
        return getValidAd(key) != null;
    }

    /**
     * 添加广告
     *
     * @param key
     * @param ad 广告对象
     */
    public void putAd(String key, Object ad) {
        // Empty keys and null ads are dropped silently, so nothing is ever cached under an empty
        // key.
        if (TextUtils.isEmpty(key) || ad == null) {
            return;
        }
        AdCache.getInstance().put(key, ad);
    }

    /**
     * Returns the entry only if the cached object is an AdCacheEntry, younger than 30 minutes, and
     * its result is non-null and passes its own isValid(); otherwise returns null without removing
     * anything.
     */
    private AdCacheEntry getValidAd(String key) {
        if (AdCache.getInstance().hasAd(key)) {
            Object cached = AdCache.getInstance().get(key);
            if (cached instanceof AdCacheEntry) {
                AdCacheEntry cacheEntry = (AdCacheEntry) cached;
                if (cacheEntry.isValid() && cacheEntry.getAdResult() != null && cacheEntry.getAdResult().isValid()) {
                    return cacheEntry;
                }
            }
        }
        return null;
    }

    /**
     * 销毁广告
     *
     * @param key
     */
    public void destoryAd(String key) {
        Logger.w("AdPresenter", "destoryAd: " + key);
        // Only a still-valid entry is removed; an expired one stays in AdCache, where getValidAd
        // keeps ignoring it.
        if (getValidAd(key) != null) {
            AdCache.getInstance().remove(key);
        }
        // Resetting to 0 clears an in-flight or loaded mark, so a later loadAd for this key is not
        // blocked by state 1.
        AdStateStore.getInstance().saveState(key, 0);
        // Drops the display listener, so later callbacks for this key no longer reach the view
        // that showed it.
        if (adListeners.containsKey(key)) {
            adListeners.remove(key);
        }
    }

    /**
     * 加载广告
     *
     * @param unitId   广告位id
     * @param key      广告的key(每个广告key标识都是唯一的)
     * @param listener 广告监听回调
     */
    public void loadAd(String unitId, String key, final AdListener listener, int type) {
        // Checks run in a fixed order, and each failure only logs and returns without calling the
        // listener: empty ids, type outside 1..4, unit not one of AdConfig's three, unit switched
        // off, key closed earlier.
        if (TextUtils.isEmpty(unitId) || TextUtils.isEmpty(key)) {
            Logger.w("AdPresenter", "unitId or key is empty");
            return;
        }
        if (type > 4 || type < 1) {
            Logger.w("AdPresenter", "广告请求类型错误");
            return;
        }
        if (!AdConfig.isNeededAd(unitId)) {
            Logger.w("AdPresenter", "不是需要的广告id");
            return;
        }
        // The switch is checked by unitId and the closed list by key, so switching a unit off
        // blocks every key on it, while a closed key blocks only itself.
        if (!AdConfig.canLoad(unitId)) {
            Logger.w("AdPresenter", "策略控制不请求广告");
            return;
        }
        if (AdClosedKeys.closedKeys.contains(key)) {
            Logger.w("AdPresenter", "unitId=" + unitId + " ,key=" + key + " 广告已经被主动关闭，这个生命周期不再请求");
            return;
        }
        // A fresh cached entry is reused: the state becomes 3 and the listener receives it
        // synchronously, inside this call.
        AdCacheEntry cacheEntry = getValidAd(key);
        if (cacheEntry != null) {
            //广告已经加载
            Logger.w("AdPresenter", "广告已有缓存，不请求：unitId=" + unitId + " ,key=" + key);
            AdStateStore.getInstance().saveState(key, 3);
            if (listener != null) {
                listener.onAdLoaded(cacheEntry);
            }
        } else {
            Logger.d("AdPresenter", "try to request, state " + AdStateStore.getInstance().getState(key));
            // State 1 means a request for this key is in flight, so the duplicate call returns and
            // its listener gets no callback; any other state, for example 2 after an error, lets a
            // new request start.
            if (AdStateStore.getInstance().getState(key) == 1) {
                //广告正在加载
                Logger.w("AdPresenter", "unitId=" + unitId + " ,key=" + key + "广告已经在请求，稍候");
                return;
            }
            Logger.w("AdPresenter", "unitId=" + unitId + " ,key=" + key + "广告开始请求");
            // Set to 1 before the loader is called, so a second loadAd for the same key that
            // arrives before the callback is rejected by the check above.
            AdStateStore.getInstance().saveState(key, 1);
            // Type values match AdCacheEntry's codes (1 native, 2 banner, 3 interstitial, 4
            // video); the range check above ensures one case always runs.
            switch (type) {
                case 1:
                loadNativeAd(unitId, key, listener);
                break;
                case 2:
                loadBannerAd(unitId, key, listener);
                break;
                case 3:
                loadInterstitalAd(unitId, key, listener);
                break;
                case 4:
                loadVideoAd(unitId, key, listener);
                break;
            }
        }
    }

    /**
     * 加载native广告
     *
     * @param unitId
     * @param key
     * @param listener
     */
    public void loadNativeAd(final String unitId, final String key, final AdListener listener) {
        // Each callback object belongs to one request; its handlers write the key's state code,
        // cache the result, and forward events to the load listener and to the display listener in
        // adListeners.
        b.a.b.a_2.loadNativeAd(GOApplication.getAppContext(), unitId, new j() {
            // Per-request flag, set on click so the close handler can tell a close after a click
            // from a plain close.
            private boolean clicked;

            @Override
            public void onAdLoaded(c adResult) {
                Logger.d("AdPresenter", "onAdLoaded:unitId=" + unitId + " ,key=" + key);
                // State 3 and the cache entry are written before the listener runs, so the
                // listener can already call getNativeAd for this key.
                AdStateStore.getInstance().saveState(key, 3);
                AdCacheEntry cacheEntry = new AdCacheEntry();
                cacheEntry.setLoadedTime(System.currentTimeMillis());
                cacheEntry.setType(1);
                cacheEntry.setAdResult(adResult);
                putAd(key, cacheEntry);
                if (listener != null) {
                    listener.onAdLoaded(cacheEntry);
                }
            }

            @Override
            public void onAdError(String error) {
                Logger.d("AdPresenter", "Native onAdError: " + error + " unitId=" + unitId + " ,key=" + key);
                // State 2 is not 1, so the next loadAd for this key may request again.
                AdStateStore.getInstance().saveState(key, 2);
                if (listener != null) {
                    listener.onAdError(error);
                }
            }

            @Override
            public void onAdClicked(c adResult) {
                Logger.d("AdPresenter", "onAdClicked:unitId=" + unitId + " ,key=" + key);
                clicked = true;
                AdStateStore.getInstance().saveState(key, 5);
                if (listener != null) {
                    listener.onAdClicked();
                }
                //同时通知正在显示的AdListener
                AdListener adListener = adListeners.get(key);
                // Present only if getNativeAd registered a listener for this key; the load
                // listener above is notified either way.
                if (adListener != null) {
                    adListener.onAdClicked();
                }
            }

            @Override
            public void onAdClosed(c adResult) {
                Logger.d("AdPresenter", "onAdClosed:unitId=" + unitId + " ,key=" + key);
                // Code 7 is short-lived: destoryAd at the end of this handler resets it to 0.
                AdStateStore.getInstance().saveState(key, 7);
                // Only a close without a prior click puts key into closedKeys.
                if (!clicked) {
                    Logger.d("AdPresenter", "点击了关闭按钮，广告不再加载  unitId=" + unitId + " ,key=" + key);
                    //生命周期内不再重新加载
                    AdClosedKeys.closedKeys.add(key);
                }
                if (listener != null) {
                    listener.onAdClosed();
                }
                //同时通知正在显示的AdListener
                AdListener adListener = adListeners.get(key);
                if (adListener != null) {
                    adListener.onAdClosed();
                }
                // Runs last, so both listeners are notified before the cached entry, the state and
                // the display listener are cleared.
                destoryAd(key);
            }
        });
    }

    /**
     * 加载banner广告
     *
     * @param unitId
     * @param key
     * @param listener
     */
    public void loadBannerAd(final String unitId, final String key, final AdListener listener) {
        // This callback has no close handler; a click is treated as the end of the banner instead.
        b.a.b.a_2.loadBannerAd(GOApplication.getAppContext(), unitId, new e() {
            @Override
            public void onAdLoaded(c adResult) {
                Logger.d("AdPresenter", "Banner onAdLoaded:unitId=" + unitId + " ,key=" + key);
                // Same caching as the native loader, with type 2.
                AdStateStore.getInstance().saveState(key, 3);
                AdCacheEntry cacheEntry = new AdCacheEntry();
                cacheEntry.setLoadedTime(System.currentTimeMillis());
                cacheEntry.setType(2);
                cacheEntry.setAdResult(adResult);
                putAd(key, cacheEntry);
                if (listener != null) {
                    listener.onAdLoaded(cacheEntry);
                }
            }

            @Override
            public void onAdError(String error) {
                Logger.d("AdPresenter", "Banner onAdError: " + error + " unitId=" + unitId + " ,key=" + key);
                AdStateStore.getInstance().saveState(key, 2);
                if (listener != null) {
                    listener.onAdError(error);
                }
            }

            @Override
            public void onAdClicked(c adResult) {
                Logger.d("AdPresenter", "Banner onAdClicked:unitId=" + unitId + " ,key=" + key);
                // State 5 is short-lived: destoryAd below resets it to 0 in the same call.
                AdStateStore.getInstance().saveState(key, 5);
                if (listener != null) {
                    listener.onAdClicked();
                }
                AdListener adListener = adListeners.get(key);
                if (adListener != null) {
                    adListener.onAdClicked();
                }

                //点击之后关闭并销毁该广告
                if (adListener != null) {
                    // A click closes the banner: the display listener gets onAdClosed right after
                    // onAdClicked, but the load listener only gets onAdClicked.
                    adListener.onAdClosed();
                }
                // The key is not added to AdClosedKeys here, so after this reset a later loadAd
                // for the key can fetch a new banner.
                destoryAd(key);
            }
        });
    }

    /**
     * 加载插屏广告
     *
     * @param unitId
     * @param key
     * @param listener
     */
    public void loadInterstitalAd(final String unitId, final String key, final AdListener listener) {
        b.a.b.a_2.loadInterstitialAd(GOApplication.getAppContext(), unitId, new i() {

            @Override
            public void onAdLoaded(c adResult) {
                Logger.d("AdPresenter", "Interstital onAdLoaded:unitId=" + unitId + " ,key=" + key);
                // Same caching as the native loader, with type 3.
                AdStateStore.getInstance().saveState(key, 3);
                AdCacheEntry cacheEntry = new AdCacheEntry();
                cacheEntry.setLoadedTime(System.currentTimeMillis());
                cacheEntry.setType(3);
                cacheEntry.setAdResult(adResult);
                putAd(key, cacheEntry);
                if (listener != null) {
                    listener.onAdLoaded(cacheEntry);
                }
            }

            @Override
            public void onAdError(String error) {
                Logger.d("AdPresenter", "Interstital onAdError: " + error + " unitId=" + unitId + " ,key=" + key);
                AdStateStore.getInstance().saveState(key, 2);
                if (listener != null) {
                    listener.onAdError(error);
                }
            }

            // Opened, impression and left-application events are only logged; they change no state
            // and reach no listener.
            @Override
            public void onAdOpened() {
                Logger.d("AdPresenter", "Interstital onAdOpened:unitId=" + unitId + " ,key=" + key);
            }

            @Override
            public void onAdImpression() {
                Logger.d("AdPresenter", "Interstital onAdImpression:unitId=" + unitId + " ,key=" + key);
            }

            @Override
            public void onAdClicked(c adResult) {
                // There is no clicked flag here; closing is handled the same whether or not the
                // user clicked.
                Logger.d("AdPresenter", "Interstital onAdClicked:unitId=" + unitId + " ,key=" + key);
                AdStateStore.getInstance().saveState(key, 5);
                if (listener != null) {
                    listener.onAdClicked();
                }
                AdListener adListener = adListeners.get(key);
                if (adListener != null) {
                    adListener.onAdClicked();
                }
            }

            @Override
            public void onAdClosed(c adResult) {
                Logger.d("AdPresenter", "Interstital onAdClosed:unitId=" + unitId + " ,key=" + key);
                AdStateStore.getInstance().saveState(key, 7);
                if (listener != null) {
                    listener.onAdClosed();
                }
                AdListener adListener = adListeners.get(key);
                if (adListener != null) {
                    adListener.onAdClosed();
                }
                // After destoryAd resets the key, the whole unit is switched off in AdConfig, so
                // every later loadAd with this unitId stops at the canLoad check, whatever the
                // key.
                destoryAd(key);
                //关闭之后该广告位不再加载
                AdConfig.setCanLoad(unitId, false);
            }

            @Override
            public void onAdLeftApplication() {
                Logger.d("AdPresenter", "Interstital onAdLeftApplication:unitId=" + unitId + " ,key=" + key);
            }
        });
    }

    /**
     * 加载视频广告
     *
     * @param unitId
     * @param key
     * @param listener
     */
    public void loadVideoAd(final String unitId, final String key, final AdListener listener) {
        b.a.b.a_2.loadVideo(GOApplication.getAppContext(), unitId, new b.a.b.k() {
            @Override
            public void onAdLoaded(c adResult) {
                Logger.d("AdPresenter", "Video onAdLoaded:unitId=" + unitId + " ,key=" + key);
                // Same caching as the native loader, with type 4.
                AdStateStore.getInstance().saveState(key, 3);
                AdCacheEntry cacheEntry = new AdCacheEntry();
                cacheEntry.setLoadedTime(System.currentTimeMillis());
                cacheEntry.setType(4);
                cacheEntry.setAdResult(adResult);
                putAd(key, cacheEntry);
                if (listener != null) {
                    listener.onAdLoaded(cacheEntry);
                }
            }

            @Override
            public void onAdError(String error) {
                Logger.d("AdPresenter", "Video onAdError: " + error + " unitId=" + unitId + " ,key=" + key);
                AdStateStore.getInstance().saveState(key, 2);
                if (listener != null) {
                    listener.onAdError(error);
                }
            }

            @Override
            public void onAdOpened() {
                Logger.d("AdPresenter", "Video onAdOpened:unitId=" + unitId + " ,key=" + key);
            }

            @Override
            public void onAdImpression() {
                Logger.d("AdPresenter", "Video onAdImpression:unitId=" + unitId + " ,key=" + key);
                // The impression is forwarded only to the display listener registered by
                // showVideoAd; the load listener never receives onAdImpression.
                AdListener adListener = adListeners.get(key);
                if (adListener != null) {
                    adListener.onAdImpression();
                }
            }

            @Override
            public void onAdClicked(c adResult) {
                Logger.d("AdPresenter", "Video onAdClicked:unitId=" + unitId + " ,key=" + key);
                AdStateStore.getInstance().saveState(key, 5);
                if (listener != null) {
                    listener.onAdClicked();
                }
                AdListener adListener = adListeners.get(key);
                if (adListener != null) {
                    adListener.onAdClicked();
                }
            }

            @Override
            public void onAdClosed(c adResult) {
                Logger.d("AdPresenter", "Video onAdClosed:unitId=" + unitId + " ,key=" + key);
                // A video close neither adds the key to AdClosedKeys nor switches off the unit, so
                // the key can be loaded again.
                AdStateStore.getInstance().saveState(key, 7);
                if (listener != null) {
                    listener.onAdClosed();
                }
                AdListener adListener = adListeners.get(key);
                if (adListener != null) {
                    adListener.onAdClosed();
                }
                destoryAd(key);
            }

            @Override
            public void onRewardedVideoCompleted(c adResult) {
                Logger.d("AdPresenter", "Video onRewardedVideoCompleted:unitId=" + unitId + " ,key=" + key);
                // State 8 marks a finished rewarded video and stays until another event for the
                // key overwrites it.
                AdStateStore.getInstance().saveState(key, 8);
                if (listener != null) {
                    listener.onRewardedVideoCompleted();
                }
                AdListener adListener = adListeners.get(key);
                if (adListener != null) {
                    adListener.onRewardedVideoCompleted();
                }
            }
        });
    }


    public View getNativeAd(int layout, String key, final AdListener listener) {
        Logger.d("AdPresenter", "showNativeAd: ,key=" + key);
        // With no valid entry this returns null and the listener is not registered.
        AdCacheEntry cacheEntry = getValidAd(key);
        if (cacheEntry != null) {
            //广告已经加载完成
            if (listener != null) {
                // Replaces any earlier display listener for the key; it receives the click and
                // close events of the native callback.
                adListeners.put(key, listener);
            }

            b.a.b.b_2 adOption = new b.a.b.b_2();
            adOption.setLayoutViewResId(layout);

            // The layout is inflated here only to find which known ids it contains; this inflated
            // view is not returned.
            View adView = LayoutInflater.from(GOApplication.getAppContext()).inflate(layout, null);
            // Each id present in the layout is passed to adOption and absent ids stay unset, so a
            // layout may use any subset, for example only title and call-to-action.
            if (adView.findViewById(R.id.native_ad_media_container) != null) {
                adOption.setAdMediaViewResId(R.id.native_ad_media_container);
            }

            if (adView.findViewById(R.id.native_ad_icon_container) != null) {
                adOption.setAdIconViewResId(R.id.native_ad_icon_container);
            }

            if (adView.findViewById(R.id.native_ad_choice_container) != null) {
                adOption.setAdChoiceViewResId(R.id.native_ad_choice_container);
            }

            if (adView.findViewById(R.id.native_ad_media_image) != null) {
                adOption.setAdMainImageResId(R.id.native_ad_media_image);
            }

            if (adView.findViewById(R.id.native_ad_choice_image) != null) {
                adOption.setAdChoiceImageResId(R.id.native_ad_choice_image);
            }

            if (adView.findViewById(R.id.native_ad_icon_image) != null) {
                adOption.setAdIconImageResId(R.id.native_ad_icon_image);
            }

            if (adView.findViewById(R.id.native_ad_title) != null) {
                adOption.setAdHeadlineViewResId(R.id.native_ad_title);
            }

            if (adView.findViewById(R.id.native_ad_body) != null) {
                adOption.setAdBodyViewResId(R.id.native_ad_body);
            }

            if (adView.findViewById(R.id.native_ad_call_to_action) != null) {
                adOption.setAdCallToActionViewResId(R.id.native_ad_call_to_action);
            }

            if (adView.findViewById(R.id.native_ad_close_action) != null) {
                adOption.setAdCloseViewResId(R.id.native_ad_close_action);
            }

            View view = b.a.b.a_2.getNativeView(cacheEntry.getAdResult(), adOption);
            // A View can have only one parent, and adding one that already has a parent throws
            // IllegalStateException, so any view still attached elsewhere is detached first.
            ViewParent parent = view.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(view);
            }
            return view;
        }
        return null;
    }

    public View getBannerAd(String key, AdListener listener) {
        Logger.d("AdPresenter", "showBanner: ,key=" + key);
        AdCacheEntry cacheEntry = getValidAd(key);
        if (cacheEntry != null) {
            if (listener != null) {
                adListeners.put(key, listener);
            }
            View bannerAdView = b.a.b.a_2.getBannerView(cacheEntry.getAdResult());
            // Detached for the same reason as in getNativeAd.
            ViewParent parent = bannerAdView.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(bannerAdView);
            }
            return bannerAdView;
        }
        return null;
    }

    public void showInterstitalAd(String key, AdListener listener) {
        Logger.d("AdPresenter", "showInterstitalAd: ,key=" + key);
        // Does nothing without a valid entry; without a current activity, the listener is still
        // registered but no dialog is shown.
        final AdCacheEntry cacheEntry = getValidAd(key);
        if (cacheEntry != null) {
            if (listener != null) {
                adListeners.put(key, listener);
            }
            Activity activity = GOApplication.getAppStateManager().getCurrentActivity();
            if (activity != null) {
                LoadInterstitialDialog dialog = new LoadInterstitialDialog(activity);
                // The delay is 1500 to 2499 ms, because nextInt(1000) yields 0..999.
                dialog.setTimeOut(random.nextInt(1000) + 1500);
                // The cached result is handed to a_2.showInterstitial only once the loading dialog
                // is dismissed, for whatever reason.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        b.a.b.a_2.showInterstitial(cacheEntry.getAdResult());
                    }
                });
                dialog.show();
            }
        }
    }

    public void showVideoAd(String key, AdListener listener) {
        Logger.d("AdPresenter", "showVideoAd: ,key=" + key);
        // Does nothing without a fresh cached entry; otherwise the display listener is registered
        // before the video starts, so its callbacks can reach it.
        final AdCacheEntry cacheEntry = getValidAd(key);
        if (cacheEntry != null) {
            if (listener != null) {
                adListeners.put(key, listener);
            }
            b.a.b.a_2.showVideo(cacheEntry.getAdResult());
        }
    }

}
