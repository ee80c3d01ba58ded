// Stand-in for an ads player callback (shrunk name ls).
package com.google.android.gms.internal;

public interface ls {
}
