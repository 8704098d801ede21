/*
 * Stand-in for com.gun0912.tedpermission.PermissionListener of the TedPermission library (2.x),
 * which the registry does not serve. Written from its callers.
 */
package com.gun0912.tedpermission;

import java.util.List;

/**
 * Told the outcome of TedPermission.check().
 */
public interface PermissionListener {

    /** All the asked permissions are granted. */
    void onPermissionGranted();

    /** Some asked permissions are not granted: these ones. */
    void onPermissionDenied(List<String> deniedPermissions);
}
