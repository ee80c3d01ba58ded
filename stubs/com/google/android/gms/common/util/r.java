// Stand-in for a Play services helper (shrunk name r): turns the scopes into an array.
package com.google.android.gms.common.util;

import java.util.Collection;

public final class r {
    public static String[] a(Collection<String> scopes) {
        return scopes.toArray(new String[0]);
    }
}
