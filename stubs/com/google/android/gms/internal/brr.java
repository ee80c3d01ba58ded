// Stand-in for ads settings (shrunk name brr): carries nothing here.
package com.google.android.gms.internal;

public final class brr {
}
