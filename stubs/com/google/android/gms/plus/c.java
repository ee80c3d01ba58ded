// Stand-in for the Google+ API options (shrunk name c): only the options class plus.f reads.
package com.google.android.gms.plus;

import java.util.ArrayList;
import java.util.List;

public final class c {
    public static final class a {
        public final List<String> a = new ArrayList<>();
    }
}
