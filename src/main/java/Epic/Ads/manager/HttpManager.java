package Epic.Ads.manager;

import Epic.Ads.config.Config;
import Epic.Ads.handler.AdsBasicRuleAdapter;
import Epic.Ads.model.SoftDescInfo;
import Epic.Ads.model.ads.rule.AdsBasicRule;
import Epic.Call;
import Epic.Gson;
import Epic.GsonBuilder;
import Epic.HttpClient;
import Epic.HttpUrl;
import Epic.Request;
import Epic.Response;
import Epic.Strings;

import com.google.gson.JsonParseException;

import java.io.IOException;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

public class HttpManager {
    private static final int timeout = 30;

    public static final class SingletonHolder {
        public static final HttpManager instance = new HttpManager();
    }

    public static HttpManager getInstance() {
        return SingletonHolder.instance;
    }

    public void SyncGetSoftInfo() {
        HttpClient.Builder clientBuilder = new HttpClient.Builder();
        TimeUnit unit = TimeUnit.SECONDS;
        clientBuilder.connectTimeout = HttpClient.Builder.checkDuration("timeout", timeout, unit);
        HttpClient.Builder.checkDuration("interval", 5L, unit);
        clientBuilder.readTimeout = HttpClient.Builder.checkDuration("timeout", timeout, unit);
        clientBuilder.writeTimeout = HttpClient.Builder.checkDuration("timeout", timeout, unit);
        HttpClient client = new HttpClient(clientBuilder);

        Request.Builder requestBuilder = new Request.Builder();
        String url = String.format("http://%s:%d/soft?key=%s", Config.getIp(), Config.getPort(), Config.getKey());
        Objects.requireNonNull(url, "url == null");
        // WebSocket schemes are mapped onto their HTTP equivalents
        if (url.regionMatches(true, 0, "ws:", 0, 3)) {
            url = Strings.newBuilder("http:").append(url.substring(3)).toString();
        } else if (url.regionMatches(true, 0, "wss:", 0, 4)) {
            url = Strings.newBuilder("https:").append(url.substring(4)).toString();
        }
        HttpUrl.Builder urlBuilder = new HttpUrl.Builder();
        HttpUrl httpUrl = null;
        // a parse result of 1 means the url was accepted
        if (urlBuilder.parse(null, url) == 1) {
            httpUrl = urlBuilder.build();
        }
        if (httpUrl == null) {
            throw new IllegalArgumentException(Strings.concat("unexpected url: ", url));
        }
        requestBuilder.url(httpUrl);
        Request request = requestBuilder.build();
        Call call = new Call(client, request, false);

        try {
            Response response = call.execute();

            GsonBuilder builder = new GsonBuilder();
            builder.registerTypeAdapter(AdsBasicRule.class, new AdsBasicRuleAdapter());
            Gson gson = builder.create();
            SoftDescInfo softDescInfo = gson.fromJson(new String(response.body.bytes(), "UTF-8"), SoftDescInfo.class);
            // reading the body closes the response, so an error reply is only rejected after it
            if (response.code != 200 || softDescInfo == null) {
                throw new IOException(Strings.concat("no soft info, code ", String.valueOf(response.code)));
            }

            SoftManager.getInstance().setDescInfo(softDescInfo);

        } catch (IOException | JsonParseException e) {
            e.printStackTrace();
        }

    }


}
