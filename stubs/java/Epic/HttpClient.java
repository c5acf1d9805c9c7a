// Replacement for the shaded HTTP client: hands on to OkHttp.
package Epic;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class HttpClient {
    final OkHttpClient okHttpClient;

    public HttpClient(Builder builder) {
        okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(builder.connectTimeout, TimeUnit.MILLISECONDS)
                .readTimeout(builder.readTimeout, TimeUnit.MILLISECONDS)
                .writeTimeout(builder.writeTimeout, TimeUnit.MILLISECONDS)
                .build();
    }

    public static final class Builder {
        public int connectTimeout;
        public int readTimeout;
        public int writeTimeout;

        /** The duration in milliseconds; a negative one is refused. */
        public static int checkDuration(String name, long duration, TimeUnit unit) {
            if (duration < 0) {
                throw new IllegalArgumentException(name + " < 0");
            }
            return (int) unit.toMillis(duration);
        }
    }
}
