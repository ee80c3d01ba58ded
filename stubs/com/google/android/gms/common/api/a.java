// Stand-in for a Play services API descriptor (shrunk name a): the builder that plus.f overrides, and a client type.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.internal.bg;

public final class a {
    public abstract static class b {
        public abstract int a();

        public abstract a.f a(Context context, Looper looper, bg settings, Object options,
                com.google.android.gms.common.api.f.b callbacks, com.google.android.gms.common.api.f.c failedListener);
    }

    public interface f {
    }
}
