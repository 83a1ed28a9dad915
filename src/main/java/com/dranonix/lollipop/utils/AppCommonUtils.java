/*
 * Static helpers for UI work. They convert dp to pixels, show and hide the soft keyboard, and
 * check or request the permission to draw over other apps, with a separate settings route for
 * Xiaomi devices.
 */
package com.dranonix.lollipop.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class AppCommonUtils {

    public static int dpToPx(int dp) {
        // Uses the system display density, not an activity's. For example, 16 dp at density 2.75
        // is 16 × 2.75 = 44 px after rounding.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static void showKeyBoard(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        // showSoftInput acts on the focused view, so focus is requested first.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void hideKeyBoard(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden by the view's window token, so the view must be attached to a
        // window for this to act.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Below API 23 the permission is granted at install time.
     */
    public static boolean canDrawOverlayViews(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

    public static boolean isMiUi() {
        // Checks only the manufacturer string, ignoring case.
        return "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /**
     * Opens MIUI's own permission editor for this app, where the overlay switch lives.
     */
    public static void requestOverlayXiaomiDevice(Activity activity) {
        Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
        // Names MIUI's security-center activity directly. If that activity is absent,
        // startActivity throws ActivityNotFoundException, and nothing here catches it.
        intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity");
        intent.putExtra("extra_pkgname", activity.getPackageName());
        activity.startActivity(intent);
    }

    public static void requestOverlay(Activity activity, int requestCode) {
        // The package URI opens the overlay settings for this app alone. The result arrives in the
        // activity's onActivityResult under requestCode.
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + activity.getPackageName()));
        activity.startActivityForResult(intent, requestCode);
    }
}
