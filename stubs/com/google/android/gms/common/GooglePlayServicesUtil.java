/**
 * Stand-in for Google Play services: GooglePlayServicesUtil, the error dialog for a failed
 * connection.
 */
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

public final class GooglePlayServicesUtil {

    private GooglePlayServicesUtil() {
    }

    /**
     * A plain dialog naming the error code; null for code 0, which is no error.
     */
    public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
        if (errorCode == 0) {
            return null;
        }
        return new AlertDialog.Builder(activity)
                .setMessage("Google Play services error " + errorCode)
                .setNeutralButton(android.R.string.ok, null)
                .create();
    }
}
