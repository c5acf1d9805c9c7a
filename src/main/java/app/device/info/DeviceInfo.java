/*
 * Collects device and network identifiers for outgoing requests and caches them so that each is
 * looked up as few times as possible. Model and Android ID are read from memory first, then Prefs,
 * then the platform, and are written back to Prefs. prefetchDeviceIds loads both and sets
 * initialized, after which those getters return the in-memory fields only. buildCookie and
 * buildImei2WithOaid join the Android ID, current IP and Qimei values into a semicolon-separated
 * name=value string. getDeviceSummary builds an ampersand-separated summary once per process.
 */
package app.device.info;

import sdk.lib.core.impl.base.check.Checks;
import sdk.lib.core.impl.base.store.Prefs;
import sdk.lib.core.impl.base.store.StringUtils;
import sdk.lib.core.impl.base.util.FileUtils;
import sdk.lib.core.impl.base.util.Logger;
import sdk.lib.core.impl.ext.report.ErrorReporter;

import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.tencent.ydk.qimei.sdk.Qimei;
import com.tencent.ydkbeacon.event.open.BeaconReport;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DeviceInfo {
    static {
        Uri.parse("content://telephony/carriers/preferapn");
    }

    /**
     * Values loaded by loadBrand, keyed by name such as BRAND. The map is concurrent, so readers
     * need no lock.
     */
    private static final Map<String, String> infoCache = new ConcurrentHashMap<>();
    /**
     * Per-key counts that isRetryLimited uses to allow a single load attempt after a cache miss.
     */
    private static final Map<String, Integer> failCounts = new ConcurrentHashMap<>();
    private static String androidId = "";
    private static String deviceModel = "";
    /**
     * Zero means the density has not been read yet. The screen and CPU fields below also use zero
     * as their unset marker.
     */
    private static float density = 0.0F;
    private static int cpuCount = 0;
    /**
     * Stored in portrait terms by getScreenResolution: in landscape, the metric width and height
     * are swapped before they are stored.
     */
    private static int screenHeight = 0;
    private static int screenWidth = 0;
    /**
     * Set by prefetchDeviceIds. Once it is true, getDeviceModel and readAndroidId return their
     * fields as they are, without consulting Prefs or the platform.
     */
    private static boolean initialized = false;
    /**
     * Built once by getDeviceSummary and then reused. Null means it has not been built yet, or the
     * last attempt failed.
     */
    private static String deviceSummary = null;
    /**
     * Assigned from outside this class. buildImei2WithOaid appends it when it is non-empty.
     */
    public static String oaid = "";

    /**
     * A cache hit returns at once. On the first miss, loadBrand reads Build.BRAND. A later miss,
     * which happens only if that brand was empty, returns "" because isRetryLimited now reports
     * the key as already tried.
     */
    public static String getBrand() {
        String brand = getCachedValue("BRAND");
        return !TextUtils.isEmpty(brand) ? brand : (isRetryLimited("BRAND") ? "" : loadBrand());
    }

    private static String intToIp(int address) {
        return (address & 255) + "." + (address >> 8 & 255) + "." + (address >> 16 & 255) + "." + (address >> 24 & 255);
    }

    public static String buildCookie(Context context) {
        StringBuilder builder = new StringBuilder();
        String androidId = getAndroidId(context);
        if (!TextUtils.isEmpty(androidId)) {
            builder.append("android_id").append("=").append(androidId).append(";");
        }
        String ip = getNetworkAddress(context);
        if (!TextUtils.isEmpty(ip)) {
            builder.append("ip").append("=").append(ip).append(";");
        }

        String qimei = getQimei16();
        if (!TextUtils.isEmpty(qimei)) {
            builder.append("qimei").append("=").append(qimei).append(";");
        }

        String qimei36 = getQimei36();
        if (!TextUtils.isEmpty(qimei36)) {
            builder.append("qimei36").append("=").append(qimei36).append(";");
        }

        return builder.toString();
    }

    /**
     * Caches the processor count. Zero means it has not been read, so a failed read is retried on
     * the next call.
     */
    public static long getCpuCount() {
        if (cpuCount > 0) {
            return cpuCount;
        }
        try {
            cpuCount = Runtime.getRuntime().availableProcessors();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cpuCount;
    }

    /**
     * A null or empty key, an absent key and a stored empty value all give "". Callers can
     * therefore test the result with isEmpty alone.
     */
    private static String getCachedValue(String key) {
        if (TextUtils.isEmpty(key)) {
            return "";
        }
        if (infoCache.containsKey(key)) {
            String str = infoCache.get(key);
            if (TextUtils.isEmpty(str)) {
                return "";
            }
            return str;
        }
        return "";
    }

    @Deprecated
    public static String getLegacyImei(Context context) {
        return "";
    }

    /**
     * Builds the path of a hidden .aid file under the base directory that FileUtils returns for
     * this context.
     */
    public static String getOaidFilePath(Context context) {
        return FileUtils.resolvePath(FileUtils.getBaseDir(context) + "/.aid");
    }

    public static String getOaid() {
        return oaid;
    }
    /**
     * When oaid is non-empty, it is appended after the cookie as one more oaid=...; pair. Any
     * exception while building is logged, and the method returns "".
     */
    public static String buildImei2WithOaid(Context context) {
        try {
            if (!TextUtils.isEmpty(getOaid())) {
                return buildCookie(context) + "oaid=" + getOaid() + ";";
            }
            return buildCookie(context);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error("YSDK buildImei2WithOAID \u8bbe\u5907\u4fe1\u606f\u9519\u8bef");
        }
        return "";
    }

    /**
     * Checks the cache again under the class lock, so callers that missed at the same time return
     * the value already stored. The map write happens after the lock is released; any thread that
     * reaches it stores the same Build.BRAND value.
     */
    private static String loadBrand() {
        String str;
        synchronized (DeviceInfo.class) {
            String cached = getCachedValue("BRAND");
            if (!TextUtils.isEmpty(cached)) {
                return cached;
            }
            str = Build.BRAND;
        }
        infoCache.put("BRAND", str);
        return str;
    }
    /**
     * The first call for a key records a count of 1 and returns false. Any later call finds a
     * count of 1 or more and returns true, so each key gets one load attempt. An empty key is
     * never limited.
     */
    private static boolean isRetryLimited(String key) {
        if (TextUtils.isEmpty(key))
            return false;
        if (!failCounts.containsKey(key)) {
            putFailCount(key, 1);
            return false;
        }
        Integer num = failCounts.get(key);
        if (num == null) {
            putFailCount(key, 1);
            return false;
        }
        if (num >= 1) {
            return true;
        }
        putFailCount(key, num + 1);
        return false;
    }
    private static void putFailCount(String key, int num) {
        failCounts.put(key, num);
    }

    public static void setEnabled(boolean enabled) {
    }

    /**
     * Returns the first non-loopback IPv4 address, scanning interfaces in enumeration order. It
     * returns "" if none is found or if listing the interfaces fails.
     */
    private static String getLocalIpv4() {
        try {
            Enumeration<NetworkInterface> enNis = NetworkInterface.getNetworkInterfaces();
            while (enNis.hasMoreElements()) {
                NetworkInterface ni = enNis.nextElement();
                Enumeration<InetAddress> enIps = ni.getInetAddresses();
                while (enIps.hasMoreElements()) {
                    InetAddress ip = enIps.nextElement();
                    if (ip.isLoopbackAddress()) {
                        continue;
                    }
                    if (ip instanceof Inet4Address) {
                        return ip.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * The values are computed once and then reused while both sizes are non-zero, so a later
     * rotation does not change the result. In landscape the metric width and height are swapped:
     * 2400x1080 landscape metrics give "1080*2400", the same as in portrait. Any Throwable yields
     * "".
     */
    public static String getScreenResolution(Context context) {
        try {
            if (screenHeight == 0 || screenWidth == 0) {
                DisplayMetrics dm = context.getResources().getDisplayMetrics();
                if (dm == null)
                    return "";
                if (context != null
                        && context.getResources() != null
                        && context.getResources().getConfiguration() != null) {
                    if (context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
                        screenWidth = dm.widthPixels;
                        screenHeight = dm.heightPixels;
                    } else {
                        screenHeight = dm.widthPixels;
                        screenWidth = dm.heightPixels;
                    }
                } else {
                    return "";
                }
            }
            return screenWidth + "*" + screenHeight;
        } catch (Throwable throwable) {
        }
        return "";
    }

    private static String getLocalIpv4Fallback() {
        try {
            Enumeration<NetworkInterface> enNis = NetworkInterface.getNetworkInterfaces();
            while (enNis.hasMoreElements()) {
                NetworkInterface ni = enNis.nextElement();
                Enumeration<InetAddress> enIps = ni.getInetAddresses();
                while (enIps.hasMoreElements()) {
                    InetAddress ip = enIps.nextElement();
                    if (ip.isLoopbackAddress()) {
                        continue;
                    }
                    if (ip instanceof Inet4Address) {
                        return ip.getHostAddress();
                    }
                }
            }
        } catch (SocketException socketException) {
        }
        return "0.0.0.0";
    }

    /**
     * Delegates to readAndroidId, so it shares that method's cache and lookup order.
     */
    public static String getAndroidId(Context context) {
        return readAndroidId(context);
    }

    /**
     * Lookup order is memory, then the Prefs key key_device_model, then Build.MODEL. The
     * Build.MODEL value is saved to Prefs so that later processes skip the platform read.
     */
    public static String getDeviceModel() {
        if (initialized)
            return deviceModel;
        if (!TextUtils.isEmpty(deviceModel))
            return deviceModel;
        Object object = Prefs.get("key_device_model", "");
        if (object instanceof String)
            deviceModel = (String)object;
        if (TextUtils.isEmpty(deviceModel)) {
            deviceModel = Build.MODEL;
            Prefs.put("key_device_model", deviceModel);
        }
        return deviceModel;
    }

    /**
     * Follows the same memory, Prefs, platform order as getDeviceModel, with the platform value
     * read from Settings.Secure.ANDROID_ID. A failed read is reported, and the current value,
     * possibly empty, is still written to Prefs. An empty stored value makes the next process try
     * the platform again.
     */
    public static String readAndroidId(Context context) {
        if (initialized)
            return androidId;
        if (!TextUtils.isEmpty(androidId))
            return androidId;
        Object object = Prefs.get("key_device_android_id", "");
        if (object instanceof String)
            androidId = (String)object;
        if (!TextUtils.isEmpty(androidId))
            return androidId;
        try {
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Throwable throwable) {
            ErrorReporter.report(null, throwable);
        }
        Prefs.put("key_device_android_id", androidId);
        return androidId;
    }

    /**
     * Reads the current Wi-Fi connection's address as an int and formats it with intToIp.
     */
    private static String getWifiIpAddress(Context context) {
        return intToIp(((WifiManager)context.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getIpAddress());
    }

    /**
     * Returns the Configuration orientation constant, or 0 when the context, its resources or its
     * configuration is missing.
     */
    public static int getOrientation(Context context) {
        return (context != null && context.getResources() != null && context.getResources().getConfiguration() != null) ? context.getResources().getConfiguration().orientation : 0;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getNetworkAddress(Context context) {
        String str = "";
        if (!Checks.isPermitted(context))
            return "";
        NetworkInfo networkInfo = ((ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected())
            if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                str = getLocalIpv4();
            } else if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                str = getWifiIpAddress(context);
            } else if (networkInfo.getType() == ConnectivityManager.TYPE_ETHERNET) {
                return getLocalIpv4Fallback();
            }
        return str;
    }

    /**
     * Returns "" when no Qimei object is available, when reading the value throws (the error is
     * reported), or when the value is empty. It never returns null.
     */
    public static String getQimei36() {
        Qimei qimei = BeaconReport.getInstance().getQimei("YOUR_BEACON_APP_KEY");
        if (qimei == null) return "";
        String ret = "";
        try {
            ret = qimei.getQimei36();
        } catch (Exception e) {
            ErrorReporter.report(null, e);
        }
        if (TextUtils.isEmpty(ret))
            return "";
        return ret;
    }


    public static int getPlatformType() {
        return 1;
    }

    /**
     * Caches the density once it has been read. A null context or missing metrics returns 0 and
     * leaves the cache unset, so the next call tries again.
     */
    public static float getDensity(Context context) {
        if (density != 0.0F)
            return density;
        DisplayMetrics dm = null;
        if (context != null)
            dm = context.getResources().getDisplayMetrics();
        if (dm != null) {
            density = dm.density;
        } else {
            return 0.0F;
        }
        return density;
    }

    /**
     * Works like getQimei36 but reads getQimei16. It also catches exceptions thrown while
     * obtaining the Qimei object, and it prints failures instead of reporting them.
     */
    public static String getQimei16() {
        String ret = "";
        try {
            Qimei qimei16 = BeaconReport.getInstance().getQimei("YOUR_BEACON_APP_KEY");
            if (qimei16 != null) {
                ret = qimei16.getQimei16();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (StringUtils.isEmpty(ret))
            return "";
        return ret;
    }

    /**
     * Unlike getScreenResolution, this reads the metrics on every call and keeps the width and
     * height order of the current orientation.
     */
    public static String getResolutionString(Context context) {
        try {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            if (dm == null)
                return "";
            return dm.widthPixels + "*" + dm.heightPixels;
        } catch (Throwable throwable) {
        }
        return "";
    }

    /**
     * The summary is built on the first successful call and reused afterwards, so later changes in
     * network, Wi-Fi or storage state are not reflected. Any exception returns null and leaves the
     * cache empty, so the next call rebuilds it.
     */
    public static String getDeviceSummary(Context context) {
        try {
            if (deviceSummary == null) {
                WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                DisplayMetrics dm = new DisplayMetrics();
                wm.getDefaultDisplay().getMetrics(dm);
                StringBuilder builer = new StringBuilder();
                // The imei field is always written with an empty value.
                builer.append("imei=").append("").append('&');
                builer.append("model=").append(getDeviceModel()).append('&');
                builer.append("os=").append(Build.VERSION.RELEASE).append('&');
                builer.append("apilevel=").append(Build.VERSION.SDK_INT).append('&');
                String netStr = DeviceExtras.getNetworkType(context);
                builer.append("network=").append(netStr ==null ? "": netStr).append('&');
                // sdcard is 1 only when external storage reports MEDIA_MOUNTED; otherwise it is 0.
                builer.append("sdcard=").append(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)? 1 : 0).append('&');
                builer.append("display=").append(dm.widthPixels).append('*').append(dm.heightPixels).append('&');
                builer.append("manu=").append(Build.MANUFACTURER).append("&");
                builer.append("wifi=").append(DeviceExtras.getWifiInfo(context));
                deviceSummary = builer.toString();
            }
            return deviceSummary;
        } catch (Exception ex) {
        }
        return null;
    }
    /**
     * Loads the model and the Android ID, then sets initialized. After this call, both getters
     * return the values loaded here, even if they are empty, without any further lookups.
     */
    public static void prefetchDeviceIds(Context context) {
        getDeviceModel();
        readAndroidId(context);
        initialized = true;
    }
}
