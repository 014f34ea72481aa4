/*
 * Stand-in for the engine's PermissionsServices (the engine is not rebuilt): reads a permission's
 * state from the app's manifest and the permissions granted.
 */
package com.ansca.corona.permissions;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.Arrays;

public class PermissionsServices {
    private final Context context;

    public PermissionsServices(Context context) {
        this.context = context;
    }

    public PermissionState getPermissionStateFor(String permission) {
        String[] requested;
        try {
            requested = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        } catch (PackageManager.NameNotFoundException e) {
            return PermissionState.MISSING;
        }
        if (requested == null || !Arrays.asList(requested).contains(permission)) {
            return PermissionState.MISSING;
        }
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED
                ? PermissionState.GRANTED : PermissionState.DENIED;
    }
}
