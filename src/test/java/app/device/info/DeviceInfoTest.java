/*
 * Checks DeviceInfo's cookie strings, device summary, display values, network address and kept ids
 * against Robolectric's emulated Android. Before each test, setUp stores the android id, clears
 * oaid and withholds the network-state permission. A test that needs a network then calls connect,
 * which grants the permission and sets the active network, and joinWifi, which sets the Wi-Fi
 * connection. Expected strings are built from Build fields, the context's DisplayMetrics and the
 * Qimei issued by BeaconReport, so they follow whatever Robolectric reports rather than fixed
 * numbers.
 */
package app.device.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.util.DisplayMetrics;

import com.tencent.ydk.qimei.sdk.Qimei;
import com.tencent.ydkbeacon.event.open.BeaconReport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.InetAddress;
import java.net.NetworkInterface;

import sdk.lib.core.impl.base.store.Prefs;

/**
 * DeviceInfo keeps its ids, summary and display sizes in static fields for the whole run, so every
 * test gives the same android id and each cache is read by one test only.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {
    private static final String ANDROID_ID = "a1b2c3d4e5f60718";
    private Application context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, ANDROID_ID);
        // oaid is static, so clearing it keeps the value set in
        // cookieHasTheKnownFieldsAndOaidWhenSet out of later tests.
        DeviceInfo.oaid = "";
        // Without this permission the address is unknown; connect grants it again when a test
        // needs a network.
        shadowOf(context).denyPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
    }

    /** Grants the network permission and makes a connected network of the type the active one. */
    private void connect(int type, String typeName) {
        shadowOf(context).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
        // Arguments in order: detailed state CONNECTED, the given type, subtype 0, available, and
        // state CONNECTED.
        NetworkInfo info = ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(info, "mTypeName", typeName); // the shadow leaves it unset
        shadowOf(context.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(info);
    }

    private void joinWifi(String ssid, String address) throws Exception {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        // Any id other than -1 counts as connected, since DeviceExtras.getWifiInfo returns "" for
        // -1.
        shadowOf(info).setNetworkId(1);
        // This address is what getNetworkAddress reports while on Wi-Fi.
        shadowOf(info).setInetAddress(InetAddress.getByName(address));
        shadowOf(context.getSystemService(WifiManager.class)).setConnectionInfo(info);
    }

    @Test
    public void cookieHasTheKnownFieldsAndOaidWhenSet() throws Exception {
        // The stub issues random ids, so the expected values must be read from it; it keeps one
        // pair per app key, so the assertion holds only if DeviceInfo asks with the same key.
        Qimei qimei = BeaconReport.getInstance().getQimei("YOUR_BEACON_APP_KEY");
        String ids = "qimei=" + qimei.getQimei16() + ";qimei36=" + qimei.getQimei36() + ";";
        // without the network permission the address is unknown and left out
        assertEquals("android_id=" + ANDROID_ID + ";" + ids, DeviceInfo.buildCookie(context));
        // With oaid empty the two strings match, which shows the oaid part is added only when oaid
        // has a value.
        assertEquals(DeviceInfo.buildCookie(context), DeviceInfo.buildImei2WithOaid(context));

        connect(ConnectivityManager.TYPE_WIFI, "WIFI");
        joinWifi("home", "192.0.2.23");
        DeviceInfo.oaid = "oaid-1";
        // Once the permission is granted and Wi-Fi is joined, ip sits between android_id and the
        // Qimei ids, and oaid comes last with its own trailing ";".
        assertEquals("android_id=" + ANDROID_ID + ";ip=192.0.2.23;" + ids + "oaid=oaid-1;",
                DeviceInfo.buildImei2WithOaid(context));
    }

    @Test
    public void summaryDescribesTheDevice() throws Exception {
        connect(ConnectivityManager.TYPE_WIFI, "WIFI");
        joinWifi("home", "192.0.2.23");
        // A mounted external storage state gives sdcard=1.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // imei is empty, display is width*height from the context's metrics, and getSSID returns
        // the name in double quotes, so the field is wifi="home".
        assertEquals("imei=&model=" + Build.MODEL + "&os=" + Build.VERSION.RELEASE + "&apilevel=" + Build.VERSION.SDK_INT
                        + "&network=WIFI&sdcard=1&display=" + dm.widthPixels + "*" + dm.heightPixels
                        + "&manu=" + Build.MANUFACTURER + "&wifi=\"home\"",
                DeviceInfo.getDeviceSummary(context));
    }

    @Test
    public void displayIsReadFromTheContextAndSwappedInLandscape() {
        // The land qualifier reconfigures resources for landscape, which is checked next by width
        // being greater than height.
        RuntimeEnvironment.setQualifiers("land");
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        assertTrue(dm.widthPixels > dm.heightPixels);
        assertEquals(Configuration.ORIENTATION_LANDSCAPE, DeviceInfo.getOrientation(context));
        // getResolutionString keeps width*height, while getScreenResolution swaps them: metrics of
        // 800 by 480 would give "800*480" and "480*800".
        assertEquals(dm.widthPixels + "*" + dm.heightPixels, DeviceInfo.getResolutionString(context));
        assertEquals(dm.heightPixels + "*" + dm.widthPixels, DeviceInfo.getScreenResolution(context));
        // A delta of 0 requires the exact density.
        assertEquals(dm.density, DeviceInfo.getDensity(context), 0f);
    }

    @Test
    public void networkAddressNeedsPermissionAndFollowsTheNetworkType() throws Exception {
        // setUp withheld the permission, so no address is given, even with a network present.
        assertEquals("", DeviceInfo.getNetworkAddress(context));

        connect(ConnectivityManager.TYPE_WIFI, "WIFI");
        joinWifi("home", "192.0.2.23");
        assertEquals("192.0.2.23", DeviceInfo.getNetworkAddress(context));

        // on mobile: this machine's first non-loopback IPv4 address, or "" where it has none
        connect(ConnectivityManager.TYPE_MOBILE, "MOBILE");
        String address = DeviceInfo.getNetworkAddress(context);
        // The host may have no such address, so only the form of a non-empty result is checked: a
        // 4-byte, non-loopback address bound to a local interface.
        if (!address.isEmpty()) {
            InetAddress inet = InetAddress.getByName(address);
            assertFalse(inet.isLoopbackAddress());
            assertEquals(4, inet.getAddress().length);
            assertNotNull(NetworkInterface.getByInetAddress(inet));
        }
    }

    @Test
    public void idsAreReadOnceAndKept() {
        assertEquals(ANDROID_ID, DeviceInfo.readAndroidId(context));
        // The first read is stored in Prefs, so the changed setting below does not change later
        // reads.
        assertEquals(ANDROID_ID, Prefs.get("key_device_android_id", null));
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "changed");
        assertEquals(ANDROID_ID, DeviceInfo.readAndroidId(context));

        assertEquals(Build.MODEL, DeviceInfo.getDeviceModel());
        // The model is kept in Prefs under its own key in the same way.
        assertEquals(Build.MODEL, Prefs.get("key_device_model", null));

        // After prefetching, the ids returned are still the kept ones.
        DeviceInfo.prefetchDeviceIds(context);
        assertEquals(ANDROID_ID, DeviceInfo.getAndroidId(context));
        assertEquals(Build.MODEL, DeviceInfo.getDeviceModel());
        // The expected path is the absolute path of .aid inside the app's files directory.
        assertEquals(new File(context.getFilesDir(), ".aid").getAbsolutePath(), DeviceInfo.getOaidFilePath(context));
    }
}
