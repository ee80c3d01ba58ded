/*
 * Holds the owning p and a Status, and hands that Status back from i_().
 */
package com.google.android.gms.games.internal.a;

import com.google.android.gms.common.api.Status;

final class q
implements com.google.android.gms.games.a.a.a_2 {
    private p b;
    private Status a;

    q(p owner, Status status) {
        this.b = owner;
        this.a = status;
    }

    @Override
    public final Status i_() {
        return this.a;
    }
}
