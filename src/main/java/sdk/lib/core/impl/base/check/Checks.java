package sdk.lib.core.impl.base.check;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

public class Checks {

    /** Whether the app may read the network state. */
    public static boolean isPermitted(Context context) {
        // Callers read ConnectivityManager only when this is true, since it needs this permission.
        return context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_NETWORK_STATE)
                == PackageManager.PERMISSION_GRANTED;
    }
}
