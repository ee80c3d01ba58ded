// Stand-in for the ads host view (shrunk name lt): the members ll reads.
package com.google.android.gms.internal;

public interface lt {
    lu u();

    Object k();

    Object i();

    Object c();
}
