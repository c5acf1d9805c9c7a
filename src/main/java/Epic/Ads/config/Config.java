package Epic.Ads.config;

import com.nx.game.best.shell.BuildConfig;

/**
 * Where the ads server is: the system properties ads.ip, ads.port and ads.key, by default this
 * machine, port 8080 and the app's id.
 */
public class Config {

    public static String getIp() {
        return System.getProperty("ads.ip", "127.0.0.1");
    }

    public static int getPort() {
        // A missing or non-numeric ads.port falls back to 8080.
        return Integer.getInteger("ads.port", 8080);
    }

    public static String getKey() {
        return System.getProperty("ads.key", BuildConfig.APPLICATION_ID);
    }
}
