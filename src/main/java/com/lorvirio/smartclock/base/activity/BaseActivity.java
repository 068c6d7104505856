package com.lorvirio.smartclock.base.activity;

import android.support.annotation.NonNull;

import com.lorvirio.smartclock.util.PermissionChecker;

import solid.ren.skinlibrary.base.SkinBaseActivity;

/**
 * The base of every Activity: views bound with dynamicAddView follow skin changes, and
 * permission results go to PermissionChecker.
 */
public class BaseActivity extends SkinBaseActivity {

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionChecker.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }
}
