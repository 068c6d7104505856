/*
 * Stand-in for the tool-action library's ToolActionApi, which no registry serves: it asks the
 * project's own strategy SDK (com.dorbetor.sdk.StrategyManager) for the config of one funId, with
 * the app's package name as appkey, and hands the JSON or the error on to the callback.
 */
package tool.action.api;

import android.content.Context;

import com.dorbetor.sdk.StrategyError;
import com.dorbetor.sdk.StrategyListener;
import com.dorbetor.sdk.StrategyManager;
import com.dorbetor.sdk.StrategyRequest;
import com.lorvirio.smartclock.base.application.GOApplication;

import org.json.JSONObject;

public class ToolActionApi {

    public static void getToolAction(final ToolActionCallback callback, boolean forced, int funId) {
        Context context = GOApplication.getAppContext();
        StrategyRequest request = new StrategyRequest(context.getPackageName(), new StrategyListener() {
            @Override
            public void onStrategySuccess(JSONObject cfg) {
                callback.onActionSuccess(cfg);
            }

            @Override
            public void onStrategyError(StrategyError error) {
                callback.onActionError(error.getErrorCode() + " " + error.getErrorMessage());
            }
        });
        request.setFunIds(funId).setForced(forced);
        StrategyManager.getInstance(context).loadStrategyCfg(request);
    }

    public interface ToolActionCallback {

        void onActionSuccess(JSONObject result);

        void onActionError(String error);
    }
}
