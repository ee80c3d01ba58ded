// Stand-in for ads player details (shrunk name lu): what ll builds and reads; keeps nothing.
package com.google.android.gms.internal;

import android.content.Context;

public final class lu {
    public lu(Context context, Object a, Object b, brr settings, Object c) {
    }

    public boolean d() {
        return false;
    }
}
