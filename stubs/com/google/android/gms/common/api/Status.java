// Stand-in for a Play services call status (Status): no calls run here, so it carries nothing.
package com.google.android.gms.common.api;

public final class Status {
}
