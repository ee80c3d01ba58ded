// Stand-in for the Play Games service (shrunk name a_2): no Play services here; nothing implements it.
package com.google.android.gms.games.internal;

import android.content.Intent;
import android.os.RemoteException;

public interface a_2 {
    Intent y();

    void a(Object call, String id, long score, String tag) throws RemoteException;
}
