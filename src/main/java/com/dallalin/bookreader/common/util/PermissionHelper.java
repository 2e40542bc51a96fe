/*
 * Static pass-throughs to EasyPermissions, so that permission checks, requests and result handling
 * all go through one class. Each method hands its arguments on unchanged and returns
 * EasyPermissions' own result.
 */
package com.dallalin.bookreader.common.util;

import android.app.Activity;
import android.content.Context;

import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * The app's runtime permission calls, through EasyPermissions.
 */
public class PermissionHelper {

    public static boolean hasPermissions(Context context, String... perms) {
        return EasyPermissions.hasPermissions(context, perms);
    }

    public static void requestPermissions(Activity activity, String rationale, int positiveButton, int negativeButton, int requestCode, String[] perms) {
        EasyPermissions.requestPermissions(activity, rationale, positiveButton, negativeButton, requestCode, perms);
    }

    /**
     * Belongs in the activity's onRequestPermissionsResult; EasyPermissions reports grants and
     * denials to the receivers given here.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, Object... receivers) {
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, receivers);
    }

    /**
     * True when the user refused any of perms with "don't ask again", so a new request would show
     * no dialog.
     */
    public static boolean somePermissionPermanentlyDenied(Activity activity, List<String> perms) {
        return EasyPermissions.somePermissionPermanentlyDenied(activity, perms);
    }
}
