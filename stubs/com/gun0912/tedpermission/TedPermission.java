/*
 * Stand-in for com.gun0912.tedpermission.TedPermission of the TedPermission library (2.x API,
 * TedPermission.with(context)), which the registry does not serve. Written from its callers.
 * It asks nothing: what the user answered is the host's part, which grants or denies the
 * permissions; check() reads them and tells the listener.
 */
package com.gun0912.tedpermission;

import android.content.Context;
import android.content.pm.PackageManager;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

/**
 * Checks a set of permissions for a context and tells a PermissionListener whether all are
 * granted.
 */
public class TedPermission {

    private final Context context;
    private PermissionListener listener;
    private String deniedMessage;
    private String[] permissions = new String[0];

    private TedPermission(Context context) {
        this.context = context;
    }

    public static TedPermission with(Context context) {
        return new TedPermission(context);
    }

    public TedPermission setPermissionListener(PermissionListener listener) {
        this.listener = listener;
        return this;
    }

    /** The message shown when some permissions are denied. */
    public TedPermission setDeniedMessage(String deniedMessage) {
        this.deniedMessage = deniedMessage;
        return this;
    }

    public TedPermission setPermissions(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    /**
     * Calls onPermissionGranted when the context holds every permission, else shows the denied
     * message and calls onPermissionDenied with the permissions it does not hold.
     */
    public void check() {
        // The library asks the user for any missing permission before answering; this stub asks
        // nothing and reports only what is already granted.
        List<String> denied = new ArrayList<String>();
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        if (denied.isEmpty()) {
            listener.onPermissionGranted();
        } else {
            if (deniedMessage != null) {
                // The library shows the denied message in its own dialog, not as a toast.
                Toast.makeText(context, deniedMessage, Toast.LENGTH_LONG).show();
            }
            listener.onPermissionDenied(denied);
        }
    }
}
