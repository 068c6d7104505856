/*
 * Receives lists of permissions for three outcomes of a check: success, failure, and always
 * denied.
 */
package com.lorvirio.smartclock.permission;

import java.util.List;

public interface PermissionCallback {
    void onCheckPermissionStateSuccess(List<String> permissions);

    void onCheckPermissionStateFail(List<String> permissions);

    void onAlwaysDeniedPermission(List<String> permissions);
}
