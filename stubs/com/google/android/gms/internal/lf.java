// Stand-in for an ads video player (shrunk name lf): the type ll returns.
package com.google.android.gms.internal;

public interface lf {
}
