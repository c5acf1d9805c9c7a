/*
 * Checks that HttpManager.SyncGetSoftInfo builds its request from the ads.* system properties,
 * fetches soft info from a local SoftInfoServer started once for the class, and stores it in
 * SoftManager. It also checks that a refused connection, an error status or a missing key leaves
 * the stored value as it was, and that an invalid host throws. System properties and the
 * SoftManager singleton are shared by every test in the JVM, so reset clears them after each test.
 */
package Epic.Ads.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import Epic.Ads.model.SoftDescInfo;
import adserver.SoftInfoServer;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;

public class HttpManagerTest {
    private static HttpServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which the tests read back from getAddress.
        server = SoftInfoServer.start(0);
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

    @After
    public void reset() {
        // A leftover ads.ip or ads.port would point the next test at the wrong server; ads.key is
        // not cleared here, so the test that sets it clears it itself.
        System.clearProperty("ads.ip");
        System.clearProperty("ads.port");
        SoftManager.getInstance().setDescInfo(null);
    }

    @Test
    public void fetchFillsSoftManagerFromTheServer() {
        // Without this, Config falls back to port 8080, where this server is not listening.
        System.setProperty("ads.port", String.valueOf(server.getAddress().getPort()));
        HttpManager.getInstance().SyncGetSoftInfo();
        SoftDescInfo info = SoftManager.getInstance().getDescInfo();
        // With ads.key unset, the key is the application id, so the server answers from the data
        // file named after it, and these assertions fix that file's content.
        assertEquals("com.battler.game.ty.big.battle", info.name);
        assertEquals(2, info.rules.size());
        assertEquals("banner", info.rules.get(0).type);
        assertTrue(info.rules.get(0).enabled);
        assertEquals("interstitial", info.rules.get(1).type);
        assertFalse(info.rules.get(1).enabled);
    }

    @Test
    public void failedFetchLeavesSoftManagerAsItWas() throws Exception {
        int closedPort;
        // Binding port 0 and closing the socket at once gives a port that is free, so connecting
        // to it is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        HttpServer broken = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Answers every /soft request with status 500 and a plain-text body.
        broken.createContext("/soft", exchange -> {
            byte[] body = "Internal Server Error".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(500, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        broken.start();
        // A distinct object lets assertSame prove it was neither replaced nor set to null.
        SoftDescInfo before = new SoftDescInfo();
        SoftManager.getInstance().setDescInfo(before);
        // a closed port, a 500 with a text body, and a 404 with an empty body for an unknown key
        int[] ports = {closedPort, broken.getAddress().getPort(), server.getAddress().getPort()};
        System.setProperty("ads.key", "unknown");
        try {
            for (int port : ports) {
                System.setProperty("ads.port", String.valueOf(port));
                HttpManager.getInstance().SyncGetSoftInfo();
                // Checked after each port, so a failing case is caught before a later case runs.
                assertSame(before, SoftManager.getInstance().getDescInfo());
            }
        } finally {
            // Done in finally so the extra server stops and ads.key is cleared even when an
            // assertion fails.
            broken.stop(0);
            System.clearProperty("ads.key");
        }
    }

    @Test
    public void refusedUrlThrows() {
        System.setProperty("ads.ip", "bad host");
        try {
            HttpManager.getInstance().SyncGetSoftInfo();
            // Reached only if no exception was thrown.
            fail();
        } catch (IllegalArgumentException e) {
            assertEquals("unexpected url: http://bad host:8080/soft?key=com.battler.game.ty.big.battle", e.getMessage());
        }
    }
}
