/*
 * Links MainActivity.initPermissions to Android's runtime permission flow.
 * initPermissionsWithPermissionCheck runs it directly when WRITE_EXTERNAL_STORAGE is already held;
 * otherwise it requests the permission under request code 0. onRequestPermissionsResult runs it
 * only for that code and only when verifyPermissions reports the results as granted. Results for
 * any other request code are ignored.
 */
package com.bravavel.vea.activities;

import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class MainActivityPermissionsDispatcher {
    private static final int REQUEST_INITPERMISSIONS = 0;

    private static final String[] PERMISSION_INITPERMISSIONS = new String[] {"android.permission.WRITE_EXTERNAL_STORAGE"};

    private MainActivityPermissionsDispatcher() {
    }

    static void initPermissionsWithPermissionCheck(MainActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_INITPERMISSIONS)) {
            target.initPermissions();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_INITPERMISSIONS, REQUEST_INITPERMISSIONS);
        }
    }

    static void onRequestPermissionsResult(MainActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_INITPERMISSIONS:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.initPermissions();
                }
                break;
            default:
                break;
        }
    }
}
