// Stand-in for the Google+ client (shrunk name c): no Play services here; built, never connected.
package com.google.android.gms.plus.internal;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.a;
import com.google.android.gms.common.api.f;
import com.google.android.gms.common.internal.bg;

public final class c implements a.f {
    public c(Context context, Looper looper, bg settings, zzn request, f.b callbacks, f.c failedListener) {
    }
}
