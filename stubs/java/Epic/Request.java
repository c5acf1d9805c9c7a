// Replacement for the shaded request class: hands on to OkHttp's Request.
package Epic;

public class Request {
    final okhttp3.Request request;

    Request(okhttp3.Request request) {
        this.request = request;
    }

    public static class Builder {
        private final okhttp3.Request.Builder builder = new okhttp3.Request.Builder();

        public Builder url(HttpUrl url) {
            builder.url(url.url);
            return this;
        }

        public Request build() {
            return new Request(builder.build());
        }
    }
}
