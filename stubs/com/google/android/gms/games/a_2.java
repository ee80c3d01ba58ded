// Stand-in for Play Games internals (shrunk name a_2): no Play services here, so there is never a games service.
package com.google.android.gms.games;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.f;
import com.google.android.gms.common.api.k;

public final class a_2 {
    public static com.google.android.gms.games.internal.a_2 a(f client) {
        return a(client, true);
    }

    /** No service: null, or an IllegalStateException when one is required. */
    public static com.google.android.gms.games.internal.a_2 a(f client, boolean required) {
        if (required) {
            throw new IllegalStateException("No Play Games service (stand-in)");
        }
        return null;
    }

    public abstract static class b {
        protected b(f client) {
        }

        public abstract k a(Status status);
    }
}
