// Stand-in for a Play services call result (shrunk name k): i_ gives its Status.
package com.google.android.gms.common.api;

public interface k {
    Status i_();
}
