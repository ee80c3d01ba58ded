// Stand-in for the ads video player factory (shrunk name lg): what ll overrides.
package com.google.android.gms.internal;

import android.content.Context;

public abstract class lg {
    public abstract lf a(Context context, lt host, int number, boolean flag, brr settings, ls callback);
}
