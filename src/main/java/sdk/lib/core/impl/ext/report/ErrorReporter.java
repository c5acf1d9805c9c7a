package sdk.lib.core.impl.ext.report;

import android.util.Log;

import sdk.lib.core.impl.base.util.Logger;

public class ErrorReporter {

    /** Logs the failure, after the message when there is one. */
    public static void report(String message, Throwable throwable) {
        // A null throwable or an UnknownHostException cause adds no trace.
        Logger.error((message == null ? "" : message + "\n") + Log.getStackTraceString(throwable));
    }
}
