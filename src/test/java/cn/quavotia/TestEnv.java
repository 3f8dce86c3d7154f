package cn.quavotia;

import java.util.List;

import server.StandInServer;

/**
 * Test support: the stand-in server (stubs/server) and the proxy setting that points the app's host names at it.
 */
public final class TestEnv {

    private TestEnv() {
    }

    /** Starts the stand-in server once (per class loader) and routes the JVM's HTTP through it. */
    public static synchronized void serverUp() {
        int port = StandInServer.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        System.setProperty("http.nonProxyHosts", "");
    }

    /** The requests the stand-in server received so far, each as "METHOD host/path?query". */
    public static List<String> requests() {
        return StandInServer.requests();
    }

    /** Waits up to timeoutMs for a request whose line contains the text; true when it came. */
    public static boolean awaitRequest(String text, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        do {
            for (String line : StandInServer.requests()) {
                if (line.contains(text)) {
                    return true;
                }
            }
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
        return false;
    }
}
