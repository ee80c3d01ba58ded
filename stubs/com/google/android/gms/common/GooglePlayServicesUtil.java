// Stand-in for the Play services availability check (GooglePlayServicesUtil): always reports success (0).
package com.google.android.gms.common;

import android.content.Context;

public final class GooglePlayServicesUtil {
    public static int isGooglePlayServicesAvailable(Context context) {
        return 0;
    }

    public static String getErrorString(int status) {
        return status == 0 ? "SUCCESS" : "ERROR " + status;
    }

    /**
     * Returns false for every status here, unlike Play services, where some errors are
     * recoverable.
     */
    public static boolean isUserRecoverableError(int status) {
        return false;
    }
}
