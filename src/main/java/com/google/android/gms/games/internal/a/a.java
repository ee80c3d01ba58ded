/*
 * Passes the client an o built from itself, the client and the string twice.
 */
package com.google.android.gms.games.internal.a;

public final class a
implements com.google.android.gms.games.a.a {
    @Override
    public final void a(com.google.android.gms.common.api.f client, String value) {
        client.a(new o(this, value, client, value));
    }
}
