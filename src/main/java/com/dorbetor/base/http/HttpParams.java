/*
 * Supplies the key-value pairs that HttpUtil sends as query or form parameters.
 */
package com.dorbetor.base.http;

import java.util.Map;

public interface HttpParams {

    public Map<String, Object> getParams();
}
