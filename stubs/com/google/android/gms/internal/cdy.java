// Stand-in for a Play services marker annotation (shrunk name cdy): marks, does nothing.
package com.google.android.gms.internal;

public @interface cdy {
}
