package standin;

import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.util.concurrent.Callable;

/**
 * Test helper: one stand-in server per test JVM on a free port, with every http:// URL routed to
 * it through http.proxyHost/http.proxyPort.
 */
public final class StandIn {

    private static StandInServer sServer;

    public static synchronized StandInServer start() throws IOException {
        if (sServer == null) {
            sServer = new StandInServer(new File("stubs/server/catalog"), 0);
            sServer.start();
        }
        route(sServer.getPort());
        return sServer;
    }

    /** Routes http:// to a port where nothing listens. */
    public static void routeNowhere() throws IOException {
        ServerSocket socket = new ServerSocket(0);
        socket.close();
        route(socket.getLocalPort());
    }

    private static void route(int port) {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    /** Runs the main looper until done is true, for at most 30 s (a loaded machine is slow). */
    public static void idleUntil(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }
}
