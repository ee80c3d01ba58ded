// Stand-in for the Play Games unlock call (shrunk name o) that games.internal.a.a builds: no service runs it.
package com.google.android.gms.games.internal.a;

import com.google.android.gms.common.api.f;

final class o extends p {
    o(a owner, String id, f client, String sameId) {
        super(id, client);
    }
}
