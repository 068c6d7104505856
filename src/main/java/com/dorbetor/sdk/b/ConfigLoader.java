package com.dorbetor.sdk.b;

import android.content.Context;

import com.dorbetor.base.b.ThreadHelper;
import com.dorbetor.base.c.Logger;
import com.dorbetor.base.c.SdkUtils;
import com.dorbetor.base.c.StrategyStorage;
import com.dorbetor.base.http.HttpUtil;
import com.dorbetor.sdk.StrategyError;
import com.dorbetor.sdk.StrategyListener;
import com.dorbetor.sdk.StrategyRequest;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads the strategy config of one request: from the cache under request.getKey() unless the
 * request is forced, otherwise with a GET to the strategy server, whose JSON answer (one
 * "service_<funId>" section per known funId) is cached and passed on. The listener is called on
 * the main thread.
 */
public class ConfigLoader {

    /**
     * The strategy server's address when the system property strategy.server.url is not set: the
     * stand-in server on this machine (stubs/strategyserver).
     */
    private static final String SERVER_URL = "http://127.0.0.1:8480/config";

    private static final String TAG = "ConfigLoader";

    private final Context context;
    private final StrategyRequest request;

    public ConfigLoader(Context context, StrategyRequest request) {
        this.context = context;
        this.request = request;
    }

    public void execute() {
        final String key = request.getKey();
        final String cached = StrategyStorage.getStrategy(context, key);
        if (!request.isForced() && cached != null) {
            Logger.devD(TAG, "from cache: " + key);
            ThreadHelper.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    deliver(cached, false);
                }
            });
            return;
        }
        final Map<String, Object> params = new HashMap<>();
        params.put("appkey", request.getAppkey());
        params.put("fun_ids", request.getFunIds());
        params.put("entrance_id", request.getEntranceId());
        params.put("opened_stats", request.isOpenedStats());
        params.put("utm_source", request.getUtmSource() == null ? "" : request.getUtmSource());
        params.put("version_code", SdkUtils.getAppVerCode(context));
        new HttpUtil(System.getProperty("strategy.server.url", SERVER_URL), HttpUtil.RequestMethod.GET)
                .setParams(() -> params)
                .setRespCallback(new HttpUtil.HttpCallback() {
                    @Override
                    public void onSuccess(int statusCode, String content) {
                        deliver(content, true);
                    }

                    @Override
                    public void onError(int statusCode, Throwable error) {
                        Logger.devD(TAG, "request failed: " + statusCode + " " + error);
                        // No status code means no answer from the server at all.
                        if (statusCode == 0) {
                            fail(StrategyError.NETWORK_ERROR);
                        } else if (statusCode == 429) {
                            fail(StrategyError.FREQUENCY_ERROR);
                        } else {
                            fail(StrategyError.SERVER_ERROR);
                        }
                    }
                })
                .execute(true);
    }

    private void deliver(String json, boolean save) {
        JSONObject cfg;
        try {
            cfg = new JSONObject(json);
        } catch (JSONException e) {
            fail(StrategyError.SERVER_ERROR);
            return;
        }
        if (save) {
            StrategyStorage.setStrategy(context, request.getKey(), json);
        }
        if (request.getListener() != null) {
            request.getListener().onStrategySuccess(cfg);
        }
    }

    private void fail(StrategyError error) {
        StrategyListener listener = request.getListener();
        if (listener != null) {
            listener.onStrategyError(error);
        }
    }
}
