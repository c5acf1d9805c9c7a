// Replacement for the shaded response class: OkHttp's response body.
package Epic;

import okhttp3.ResponseBody;

public class Response {
    public final int code;
    public final ResponseBody body;

    Response(okhttp3.Response response) {
        code = response.code();
        body = response.body();
    }
}
