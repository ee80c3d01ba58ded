// Stand-in for Google+ request extras (PlusCommonExtras): carries nothing here.
package com.google.android.gms.plus.internal;

public final class PlusCommonExtras {
}
