// Stand-in for the Play Games leaderboards interface (shrunk name a): what games.internal.a.c implements.
package com.google.android.gms.games.c;

import android.content.Intent;

import com.google.android.gms.common.api.f;

public interface a {
    Intent a(f client);

    void a(f client, String id, long score);
}
