// Replacement for the shaded URL class: hands on to OkHttp's HttpUrl.
package Epic;

public class HttpUrl {
    final okhttp3.HttpUrl url;

    HttpUrl(okhttp3.HttpUrl url) {
        this.url = url;
    }

    public static final class Builder {
        private okhttp3.HttpUrl parsed;

        /** 1 when the url is accepted, 0 when not. */
        public int parse(HttpUrl base, String url) {
            parsed = base == null ? okhttp3.HttpUrl.parse(url) : base.url.resolve(url);
            return parsed != null ? 1 : 0;
        }

        public HttpUrl build() {
            return new HttpUrl(parsed);
        }
    }
}
