/*
 * A single shared instance checks whether the permissions are already granted. If they are, it
 * calls onGranted at once. Otherwise it stores the action and asks the system, using request code
 * 1. The host later passes the system's answer to notifyPermissionsChange, which takes the stored
 * action and calls it.
 */
package com.solsavik.borrowmoney.indonesia.rtpermissions;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

/**
 * Asks for runtime permissions and keeps the action of the request in flight; the host activity
 * hands the answer to notifyPermissionsChange.
 */
public class PermissionsManager {

    private static final int REQUEST_CODE = 1;
    private static PermissionsManager instance;
    /**
     * Only one request is tracked. A second request made before the answer arrives replaces the
     * first action, which is then never called.
     */
    private PermissionsResultAction pending;

    public static synchronized PermissionsManager getInstance() {
        if (instance == null) {
            instance = new PermissionsManager();
        }
        return instance;
    }

    public void requestPermissionsIfNecessaryForResult(Activity activity, String[] permissions, PermissionsResultAction action) {
        if (hasAll(activity, permissions)) {
            action.onGranted();
        } else {
            pending = action;
            ActivityCompat.requestPermissions(activity, permissions, REQUEST_CODE);
        }
    }

    public void requestPermissionsIfNecessaryForResult(Fragment fragment, String[] permissions, PermissionsResultAction action) {
        if (hasAll(fragment.getActivity(), permissions)) {
            action.onGranted();
        } else {
            pending = action;
            fragment.requestPermissions(permissions, REQUEST_CODE);
        }
    }

    /**
     * Answers the pending action once. A cancelled request (empty results) calls neither method.
     */
    public void notifyPermissionsChange(String[] permissions, int[] results) {
        // The slot is cleared before the action runs, so an action that starts a new request keeps
        // its new pending action.
        PermissionsResultAction action = pending;
        pending = null;
        if (action == null) {
            return;
        }
        // The scan stops at the first refusal. For example, results {GRANTED, DENIED} give only
        // onDenied(permissions[1]).
        for (int i = 0; i < results.length; i++) {
            if (results[i] != PackageManager.PERMISSION_GRANTED) {
                action.onDenied(permissions[i]);
                return;
            }
        }
        if (results.length > 0) {
            action.onGranted();
        }
    }

    /**
     * An empty permissions array returns true, so the action is granted immediately.
     */
    private boolean hasAll(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
