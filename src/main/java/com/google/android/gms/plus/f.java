/*
 * Creates a plus.internal.c from the client settings and options, filling its zzn with the account
 * name, the options' string list and the package name twice.
 */
package com.google.android.gms.plus;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.a;
import com.google.android.gms.common.internal.bg;
import com.google.android.gms.common.util.r;
import com.google.android.gms.plus.internal.PlusCommonExtras;
import com.google.android.gms.plus.internal.zzn;

final class f
extends a.b {
    @Override
    public final int a() {
        return 2;
    }

    @Override
    public final a.f a(Context context, Looper looper, bg settings, Object apiOptions, com.google.android.gms.common.api.f.b callbacks, com.google.android.gms.common.api.f.c failedListener) {
        c.a options = (c.a) apiOptions;
        // Null options fall back to a default c.a, so options.a is read from that instead of from
        // a null reference.
        if (options == null) {
            options = new c.a();
        }
        return new com.google.android.gms.plus.internal.c(context, looper, settings, new zzn(settings.c().name, r.a(settings.f()), options.a.toArray(new String[0]), new String[0], context.getPackageName(), context.getPackageName(), null, new PlusCommonExtras()), callbacks, failedListener);
    }
}
