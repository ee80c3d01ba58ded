// Stand-in for the Play Games achievements interface (shrunk name a) and its result type a_2.
package com.google.android.gms.games.a;

import com.google.android.gms.common.api.f;
import com.google.android.gms.common.api.k;

public interface a {
    void a(f client, String id);

    interface a_2 extends k {
    }
}
