package app.device.info;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public class DeviceExtras {

    /** The active network's type name, or null with none. */
    public static String getNetworkType(Context context) {
        // Reading the active network needs ACCESS_NETWORK_STATE; without it Android throws
        // SecurityException.
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info == null ? null : info.getTypeName();
    }

    /** The connected Wi-Fi's SSID, or "" with none. */
    public static String getWifiInfo(Context context) {
        WifiInfo info = ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
        // A network id of -1 means no Wi-Fi is joined, so "" is returned instead of an SSID.
        return info == null || info.getNetworkId() == -1 ? "" : info.getSSID();
    }
}
