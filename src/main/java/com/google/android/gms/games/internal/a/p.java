/*
 * Abstract base that holds a name string and, for a given Status, builds a q that keeps this
 * object and the status; subclasses supply the rest.
 */
package com.google.android.gms.games.internal.a;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.a_2;

abstract class p
extends a_2.b {
    private final String a;

    public p(String name, com.google.android.gms.common.api.f client) {
        super(client);
        this.a = name;
    }

    @Override
    public final com.google.android.gms.common.api.k a(Status status) {
        return new q(this, status);
    }
}
