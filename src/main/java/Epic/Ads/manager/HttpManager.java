/*
 * Fetches a software description from a configured server over plain HTTP and installs it in
 * SoftManager. SyncGetSoftInfo builds a fresh OkHttp client with 30-second limits and sends a GET
 * whose host, port and key come from Config. It decodes the body with Gson, using
 * AdsBasicRuleAdapter for AdsBasicRule values, and passes a non-null result from a 200 reply to
 * SoftManager. Failures are printed and leave SoftManager's current description untouched.
 */
package Epic.Ads.manager;

import Epic.Ads.config.Config;
import Epic.Ads.handler.AdsBasicRuleAdapter;
import Epic.Ads.model.SoftDescInfo;
import Epic.Ads.model.ads.rule.AdsBasicRule;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpManager {
    /**
     * Seconds, applied separately to the connect, read and write phases of the request.
     */
    private static final int timeout = 30;

    public static final class SingletonHolder {
        public static final HttpManager instance = new HttpManager();
    }

    public static HttpManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Blocks the calling thread until the reply is read or a timeout fires. Nothing is returned,
     * so callers see the outcome only through SoftManager.
     */
    public void SyncGetSoftInfo() {
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        TimeUnit unit = TimeUnit.SECONDS;
        clientBuilder.connectTimeout(timeout, unit);
        clientBuilder.readTimeout(timeout, unit);
        clientBuilder.writeTimeout(timeout, unit);
        OkHttpClient client = clientBuilder.build();

        Request.Builder requestBuilder = new Request.Builder();
        String url = String.format("http://%s:%d/soft?key=%s", Config.getIp(), Config.getPort(), Config.getKey());
        requestBuilder.url(url);
        Request request = requestBuilder.build();
        Call call = client.newCall(request);

        try {
            // A network failure or a timeout throws IOException here and goes straight to the
            // catch, skipping parsing.
            Response response = call.execute();

            GsonBuilder builder = new GsonBuilder();
            // The adapter handles AdsBasicRule values inside SoftDescInfo; without it Gson would
            // fall back to default reflection for that type.
            builder.registerTypeAdapter(AdsBasicRule.class, new AdsBasicRuleAdapter());
            Gson gson = builder.create();
            SoftDescInfo softDescInfo = gson.fromJson(new String(response.body().bytes(), "UTF-8"), SoftDescInfo.class);
            // reading the body closes the response, so an error reply is only rejected after it
            if (response.code() != 200 || softDescInfo == null) {
                throw new IOException("no soft info, code " + response.code());
            }

            SoftManager.getInstance().setDescInfo(softDescInfo);

        } catch (IOException | JsonParseException e) {
            e.printStackTrace();
        }

    }


}
