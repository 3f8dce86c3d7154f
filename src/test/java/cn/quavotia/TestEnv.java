package cn.quavotia;

import java.security.GeneralSecurityException;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import server.StandInServer;

/**
 * Test support: the stand-in server (stubs/server) and the proxy setting that points the app's host names at it.
 */
public final class TestEnv {

    private TestEnv() {
    }

    /** Starts the stand-in server once (per class loader), routes the JVM's HTTP and HTTPS through it, trusts its cert. */
    public static synchronized void serverUp() {
        // start() returns the HTTP proxy port. HTTPS goes to the separate port from httpsPort().
        int port = StandInServer.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        // An empty list routes even local host names through the proxy instead of connecting
        // directly.
        System.setProperty("http.nonProxyHosts", "");
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(StandInServer.httpsPort()));
        // OkHttp builds its trust from the default trust store, HttpsURLConnection uses the default context
        System.setProperty("javax.net.ssl.trustStore", StandInServer.trustStore());
        System.setProperty("javax.net.ssl.trustStorePassword", StandInServer.PASSWORD);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        try {
            // A failure here is a setup error. It is rethrown unchecked so the calling test fails
            // at once.
            SSLContext trusting = StandInServer.trustingContext();
            SSLContext.setDefault(trusting);
            HttpsURLConnection.setDefaultSSLSocketFactory(trusting.getSocketFactory());
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The requests the stand-in server received so far, each as "METHOD host/path?query" (https://host if over TLS). */
    public static List<String> requests() {
        return StandInServer.requests();
    }

    /** Waits up to timeoutMs for a request whose line contains the text; true when it came. */
    public static boolean awaitRequest(String text, long timeoutMs) throws InterruptedException {
        // Polls every 20 ms. The do-while checks at least once, even with a timeout of 0.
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
