/*
 * Forwards an id, a long score and an optional tag to the object that a_2.a(client, false)
 * returns, and gets an Intent from a_2.a(client).y().
 */
package com.google.android.gms.games.internal.a;

import android.content.Intent;
import android.os.RemoteException;

public final class c
implements com.google.android.gms.games.c.a {
    @Override
    public final Intent a(com.google.android.gms.common.api.f client) {
        return com.google.android.gms.games.a_2.a(client).y();
    }

    @Override
    public final void a(com.google.android.gms.common.api.f client, String id, long score) {
        // Same as the four-argument form with a null tag.
        this.a(client, id, score, null);
    }

    public final void a(com.google.android.gms.common.api.f client, String id, long score, String tag) {
        com.google.android.gms.games.internal.a_2 service = com.google.android.gms.games.a_2.a(client, false);
        // When no object is returned, the call is dropped silently.
        if (service != null) {
            try {
                service.a(null, id, score, tag);
                return;
            }
            catch (RemoteException remoteException) {
                // The RemoteException is logged and swallowed, so the caller gets no sign of
                // failure.
                com.google.android.gms.games.internal.j.a("LeaderboardsImpl", "service died");
                return;
            }
        }
        return;
    }
}
