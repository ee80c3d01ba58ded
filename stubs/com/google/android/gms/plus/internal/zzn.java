// Stand-in for a Google+ session request (shrunk name zzn): takes what plus.f gives and keeps nothing.
package com.google.android.gms.plus.internal;

public final class zzn {
    public zzn(String accountName, String[] scopes, String[] actions, String[] requiredFeatures,
            String packageName, String callingPackageName, String applicationName, PlusCommonExtras extras) {
    }
}
