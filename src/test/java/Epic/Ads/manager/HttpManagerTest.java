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

import java.net.ServerSocket;

public class HttpManagerTest {
    private static HttpServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = SoftInfoServer.start(0);
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

    @After
    public void reset() {
        System.clearProperty("ads.ip");
        System.clearProperty("ads.port");
        SoftManager.getInstance().setDescInfo(null);
    }

    @Test
    public void fetchFillsSoftManagerFromTheServer() {
        System.setProperty("ads.port", String.valueOf(server.getAddress().getPort()));
        HttpManager.getInstance().SyncGetSoftInfo();
        SoftDescInfo info = SoftManager.getInstance().getDescInfo();
        assertEquals("com.battler.game.ty.big.battle", info.name);
        assertEquals(2, info.rules.size());
        assertEquals("banner", info.rules.get(0).type);
        assertTrue(info.rules.get(0).enabled);
        assertEquals("interstitial", info.rules.get(1).type);
        assertFalse(info.rules.get(1).enabled);
    }

    @Test
    public void unreachableServerLeavesSoftManagerAsItWas() throws Exception {
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        System.setProperty("ads.port", String.valueOf(closedPort));
        SoftDescInfo before = new SoftDescInfo();
        SoftManager.getInstance().setDescInfo(before);
        HttpManager.getInstance().SyncGetSoftInfo();
        assertSame(before, SoftManager.getInstance().getDescInfo());
    }

    @Test
    public void refusedUrlThrows() {
        System.setProperty("ads.ip", "bad host");
        try {
            HttpManager.getInstance().SyncGetSoftInfo();
            fail();
        } catch (IllegalArgumentException e) {
            assertEquals("unexpected url: http://bad host:8080/soft?key=com.battler.game.ty.big.battle", e.getMessage());
        }
    }
}
