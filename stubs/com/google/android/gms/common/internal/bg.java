// Stand-in for Play services client settings (shrunk name bg): the account and scopes that plus.f reads.
package com.google.android.gms.common.internal;

import android.accounts.Account;

import java.util.Set;

public interface bg {
    Account c();

    Set<String> f();
}
