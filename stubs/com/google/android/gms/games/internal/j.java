// Stand-in for the Play Games logger (shrunk name j): writes to android.util.Log.
package com.google.android.gms.games.internal;

import android.util.Log;

public final class j {
    public static void a(String tag, String message) {
        Log.e(tag, message);
    }
}
