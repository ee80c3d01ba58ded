// Stand-in for the ads video player (shrunk name ku) that ll builds: no ads here; plays nothing.
package com.google.android.gms.internal;

import android.content.Context;

public final class ku implements lf {
    public ku(Context context, boolean flag, boolean hostFlag, ls callback, lu details) {
    }
}
