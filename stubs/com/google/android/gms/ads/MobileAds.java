// Stand-in for AdMob start-up (MobileAds): no ad network here; initialize does nothing.
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {
    public static void initialize(Context context, String appId) {
    }
}
