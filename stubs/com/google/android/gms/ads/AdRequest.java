// Stand-in for an AdMob ad request (AdRequest): carries nothing; there is no ad network here.
package com.google.android.gms.ads;

public final class AdRequest {
    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
