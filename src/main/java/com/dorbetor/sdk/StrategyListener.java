/*
 * Callback carried by StrategyRequest, given either the loaded config JSON or a StrategyError.
 */
package com.dorbetor.sdk;

import org.json.JSONObject;

public interface StrategyListener {

    void onStrategySuccess(JSONObject cfg);

    void onStrategyError(StrategyError error);
}
