// Stand-in for the ads service's soft-info server: answers GET /soft?key=K with the JSON file
// stubs/server/data/K.json, or 404 with an empty body when there is none.
// Run: java stubs/server/adserver/SoftInfoServer.java [port]   (from the project root; port 8080 by default)

package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class SoftInfoServer {
    private static final Path DATA = Paths.get("stubs", "server", "data");

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
    }

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/soft", SoftInfoServer::answer);
        server.start();
        return server;
    }

    private static void answer(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        String key = query != null && query.startsWith("key=")
                ? URLDecoder.decode(query.substring(4), StandardCharsets.UTF_8) : "";
        Path file = DATA.resolve(key + ".json");
        if (key.isEmpty() || !Files.isRegularFile(file)) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] body = Files.readAllBytes(file);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
