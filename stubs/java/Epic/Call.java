// Replacement for the shaded call class: runs the request through OkHttp.
package Epic;

import java.io.IOException;

public class Call {
    private final HttpClient client;
    private final Request request;

    public Call(HttpClient client, Request request, boolean forWebSocket) {
        this.client = client;
        this.request = request;
    }

    public Response execute() throws IOException {
        return new Response(client.okHttpClient.newCall(request.request).execute());
    }
}
