package com.flurry.android;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Flurry's analytics agent (no served version has init(Context, String)): the two
 * members the app calls. It sends nothing; with logging on it logs the set-up.
 */
public final class FlurryAgent {
    private static final String TAG = "FlurryAgent";
    private static boolean sLogEnabled;

    public static void setLogEnabled(boolean enabled) {
        sLogEnabled = enabled;
    }

    public static void init(Context context, String apiKey) {
        if (sLogEnabled) {
            Log.i(TAG, "init " + context.getPackageName() + " with key " + apiKey);
        }
    }
}
