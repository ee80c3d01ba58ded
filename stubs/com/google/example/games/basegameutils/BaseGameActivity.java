// Stand-in for Google Play Games sign-in (BaseGameActivity): no Play services here; signs in locally.
package com.google.example.games.basegameutils;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.common.api.f;

public abstract class BaseGameActivity extends Activity {
    private final f apiClient = new f();
    private boolean signedIn;
    private boolean debugLog;
    private String debugTag = "BaseGameActivity";

    public abstract void onSignInSucceeded();

    public abstract void onSignInFailed();

    public f getApiClient() {
        return apiClient;
    }

    public boolean isSignedIn() {
        return signedIn;
    }

    /** Signs this activity in at once and reports success. */
    public void beginUserInitiatedSignIn() {
        // Nothing connects here, so onSignInFailed is never called from this class.
        signedIn = true;
        if (debugLog) Log.d(debugTag, "signed in (stand-in)");
        onSignInSucceeded();
    }

    public void signOut() {
        signedIn = false;
        if (debugLog) Log.d(debugTag, "signed out (stand-in)");
    }

    public void enableDebugLog(boolean enabled, String tag) {
        debugLog = enabled;
        debugTag = tag;
    }
}
