/*
 * Writes error messages to the Android log under one tag.
 */
package sdk.lib.core.impl.base.util;

import android.util.Log;

public class Logger {
    private static final String TAG = "sdk";

    public static void error(String message) {
        Log.e(TAG, message);
    }
}
