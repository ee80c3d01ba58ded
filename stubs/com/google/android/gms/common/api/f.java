// Stand-in for the Play services API client (shrunk name f), also BaseGameActivity's client: nothing connects here.
package com.google.android.gms.common.api;

public class f {
    public interface b {
    }

    public interface c {
    }

    /** Takes a call to run; with no service, the call is handed back unrun. */
    public <T> T a(T call) {
        return call;
    }
}
