/*
 * Builds a ku from the host's values, a callback and a new lu, unless the app targets an SDK below
 * 11, in which case it returns null.
 */
package com.google.android.gms.internal;

import android.content.Context;
import android.content.pm.ApplicationInfo;

@cdy
public final class ll
extends lg {
    @Override
    public final lf a(Context context, lt host, int number, boolean flag, brr settings, ls callback) {
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        // A missing ApplicationInfo counts as a new enough target.
        boolean oldTarget = applicationInfo != null && applicationInfo.targetSdkVersion < 11;
        if (oldTarget) {
            return null;
        }
        ku player = new ku(context, flag, host.u().d(), callback, new lu(context, host.k(), host.i(), settings, host.c()));
        return player;
    }
}
