/*
 * Stand-in for the app's servers, reached through the JVM's HTTP proxy setting (http.proxyHost/http.proxyPort):
 * config.example (config, points, users, uploads, recognition), bbtd.example (data: courses, search, words, idioms,
 * stories, dress-up, feed records), download.example (course zips, dress-up files), load.example (images),
 * rank.example (poems and favourites) and graph.qq.com (QQ user info); and, through the HTTPS proxy setting
 * (https.proxyHost/https.proxyPort, a second port that accepts CONNECT and ends TLS with a certificate made at start),
 * api.weixin.qq.com (WeChat sign-in exchange) and aip.baidubce.com (Baidu's token and image classification).
 * Requests arrive in proxy form and are routed by Host and path; answers come from the files in data/ and from
 * what earlier calls stored.
 * Start it with StandInServer.start() (in-process) or run its main (prints the ports).
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

public final class StandInServer {

    /** One request as the stand-in saw it. */
    static final class Req {
        String method, host, path;
        Map<String, String> query = new LinkedHashMap<>();
        byte[] body;
        String contentType;

        String q(String name) {
            return query.get(name);
        }

        long qLong(String name, long def) {
            try {
                return Long.parseLong(query.get(name));
            } catch (RuntimeException e) {
                return def;
            }
        }

        String text() {
            return body == null ? "" : new String(body, StandardCharsets.UTF_8);
        }
    }

    /** An answer: status, content type, bytes. */
    static final class Res {
        final int status;
        final String type;
        final byte[] body;

        Res(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    /** The password of the stand-in's key store and of its trust store file. */
    public static final String PASSWORD = "stand-in";
    private static HttpServer http;
    private static ServerSocket https;
    private static SSLContext tls;
    private static KeyStore trusted;
    private static File trustStore;
    private static Store store;
    private static final List<String> REQUESTS = Collections.synchronizedList(new ArrayList<>());

    private StandInServer() {
    }

    /** Starts the stand-in once (in this class loader) on a free loopback port and returns the port. */
    public static synchronized int start() {
        if (http != null) {
            return http.getAddress().getPort();
        }
        store = new Store();
        final IOException[] failure = new IOException[1];
        // started from a daemon thread so that the server's own threads do not keep the JVM alive
        Thread starter = new Thread(() -> {
            try {
                HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
                s.createContext("/", StandInServer::handle);
                s.setExecutor(Executors.newCachedThreadPool(r -> {
                    Thread t = new Thread(r, "stand-in-server");
                    t.setDaemon(true);
                    return t;
                }));
                s.start();
                http = s;
                startHttps();
            } catch (IOException | GeneralSecurityException | InterruptedException e) {
                failure[0] = new IOException(e);
            }
        });
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        if (https == null) {
            throw new IllegalStateException("stand-in server did not start", failure[0]);
        }
        return http.getAddress().getPort();
    }

    public static synchronized int port() {
        return http == null ? -1 : http.getAddress().getPort();
    }

    /** The port of the HTTPS proxy side (CONNECT host:443, then TLS with the stand-in's certificate). */
    public static synchronized int httpsPort() {
        return https == null ? -1 : https.getLocalPort();
    }

    /** A PKCS12 file holding the stand-in's certificate, for javax.net.ssl.trustStore (OkHttp's trust comes from it). */
    public static synchronized String trustStore() {
        return trustStore == null ? null : trustStore.getPath();
    }

    /** A client SSLContext that trusts the stand-in's certificate (and nothing else). */
    public static synchronized SSLContext trustingContext() throws GeneralSecurityException {
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(trusted);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(null, tmf.getTrustManagers(), null);
        return context;
    }

    public static synchronized void stop() {
        if (http != null) {
            http.stop(0);
            http = null;
        }
        if (https != null) {
            try {
                https.close();
            } catch (IOException ignored) {
                // already closed
            }
            https = null;
        }
    }

    /** The requests received so far, each as "METHOD host/path?query" ("METHOD https://host/..." on the HTTPS side). */
    public static List<String> requests() {
        synchronized (REQUESTS) {
            return new ArrayList<>(REQUESTS);
        }
    }

    public static void main(String[] args) throws InterruptedException {
        int port = start();
        System.out.println("stand-in server on 127.0.0.1:" + port
                + " (use it as HTTP proxy: -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + port + ";"
                + " as HTTPS proxy: -Dhttps.proxyHost=127.0.0.1 -Dhttps.proxyPort=" + httpsPort()
                + ", trusting -Djavax.net.ssl.trustStore=" + trustStore() + " password " + PASSWORD + ")");
        Thread.currentThread().join();
    }

    /** Notes the request (see requests()) and answers it; 404 when no route knows it, 500 when one fails. */
    private static Res serve(Req req, String rawQuery, boolean https) throws IOException {
        Res res;
        try {
            StringBuilder line = new StringBuilder(req.method).append(' ').append(https ? "https://" : "")
                    .append(req.host).append(req.path);
            if (rawQuery != null) {
                line.append('?').append(URLDecoder.decode(rawQuery, "UTF-8"));
            }
            REQUESTS.add(line.toString());
            res = store.answer(req);
        } catch (RuntimeException e) {
            res = Store.json(500, "{\"status\":500,\"message\":\"" + e + "\"}");
        }
        return res != null ? res : Store.json(404, "{\"status\":404,\"message\":\"not found\"}");
    }

    private static void handle(HttpExchange ex) throws IOException {
        Res res = serve(parse(ex), ex.getRequestURI().getRawQuery(), false);
        ex.getResponseHeaders().set("Content-Type", res.type);
        if ("HEAD".equals(ex.getRequestMethod())) {
            ex.sendResponseHeaders(res.status, -1);
        } else {
            ex.sendResponseHeaders(res.status, res.body.length == 0 ? -1 : res.body.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(res.body);
            }
        }
        ex.close();
    }

    private static Req parse(HttpExchange ex) throws IOException {
        Req req = new Req();
        URI uri = ex.getRequestURI();
        req.method = ex.getRequestMethod();
        host(req, ex.getRequestHeaders().getFirst("Host"), uri.getHost() == null ? "" : uri.getHost());
        req.path = uri.getPath() == null ? "/" : uri.getPath();
        query(req.query, uri.getRawQuery());
        req.contentType = ex.getRequestHeaders().getFirst("Content-Type");
        try (InputStream in = ex.getRequestBody()) {
            req.body = in.readAllBytes();
        }
        return req;
    }

    private static void host(Req req, String host, String fallback) {
        if (host == null || host.isEmpty()) {
            host = fallback;
        }
        int colon = host.indexOf(':');
        req.host = (colon >= 0 ? host.substring(0, colon) : host).toLowerCase();
    }

    /** Adds the pairs of a query string or form body (application/x-www-form-urlencoded) to the map. */
    static void query(Map<String, String> into, String rawQuery) throws IOException {
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                int eq = pair.indexOf('=');
                String k = URLDecoder.decode(eq >= 0 ? pair.substring(0, eq) : pair, "UTF-8");
                String v = eq >= 0 ? URLDecoder.decode(pair.substring(eq + 1), "UTF-8") : "";
                into.put(k, v);
            }
        }
    }

    // ------------------------------------------------------------------ HTTPS proxy side

    /** A key pair and self-signed certificate for the https hosts (the JDK's keytool), and the CONNECT listener. */
    private static void startHttps() throws IOException, GeneralSecurityException, InterruptedException {
        File dir = Files.createTempDirectory("stand-in-tls").toFile();
        File store = new File(dir, "stand-in.p12");
        Process keytool = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(),
                "-genkeypair", "-alias", "stand-in", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                "-dname", "CN=stand-in", "-ext", "SAN=dns:aip.baidubce.com,dns:api.weixin.qq.com",
                "-storetype", "PKCS12", "-keystore", store.getPath(), "-storepass", PASSWORD)
                .redirectErrorStream(true).start();
        keytool.getInputStream().readAllBytes();
        if (keytool.waitFor() != 0) {
            throw new IOException("keytool could not make the stand-in's certificate");
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) {
            keys.load(in, PASSWORD.toCharArray());
        }
        store.delete();
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, PASSWORD.toCharArray());
        tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);
        trusted = KeyStore.getInstance("PKCS12");
        trusted.load(null, null);
        trusted.setCertificateEntry("stand-in", keys.getCertificate("stand-in"));
        trustStore = new File(dir, "trusted.p12");
        try (OutputStream out = new FileOutputStream(trustStore)) {
            trusted.store(out, PASSWORD.toCharArray());
        }
        trustStore.deleteOnExit();
        dir.deleteOnExit();
        ServerSocket listener = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        daemon(() -> {
            while (!listener.isClosed()) {
                try {
                    Socket s = listener.accept();
                    daemon(() -> tunnel(s));
                } catch (IOException e) {
                    // closed by stop()
                }
            }
        });
        https = listener;
    }

    private static void daemon(Runnable r) {
        Thread t = new Thread(r, "stand-in-https");
        t.setDaemon(true);
        t.start();
    }

    /** CONNECT host:443, then TLS as that host, then HTTP/1.1 requests answered as on the http side. */
    private static void tunnel(Socket plain) {
        try (Socket s = plain) {
            List<String> connect = head(s.getInputStream());
            if (connect == null || !connect.get(0).startsWith("CONNECT ")) {
                return;
            }
            String target = connect.get(0).split(" ")[1];
            s.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            s.getOutputStream().flush();
            SSLSocket ssl = (SSLSocket) tls.getSocketFactory().createSocket(s, null, s.getPort(), false);
            ssl.setUseClientMode(false);
            InputStream in = new BufferedInputStream(ssl.getInputStream());
            OutputStream out = ssl.getOutputStream();
            for (List<String> head = head(in); head != null; head = head(in)) {
                String[] line = head.get(0).split(" ");
                Req req = new Req();
                req.method = line[0];
                host(req, header(head, "Host"), target.substring(0, target.lastIndexOf(':')));
                URI uri = URI.create(line[1]);
                req.path = uri.getPath();
                query(req.query, uri.getRawQuery());
                req.contentType = header(head, "Content-Type");
                req.body = body(in, head);
                Res res = serve(req, uri.getRawQuery(), true);
                out.write(("HTTP/1.1 " + res.status + (res.status < 400 ? " OK" : " Error") + "\r\nContent-Type: "
                        + res.type + "\r\nContent-Length: " + res.body.length + "\r\n\r\n")
                        .getBytes(StandardCharsets.ISO_8859_1));
                if (!"HEAD".equals(req.method)) {
                    out.write(res.body);
                }
                out.flush();
                if ("close".equalsIgnoreCase(header(head, "Connection"))) {
                    break;
                }
            }
        } catch (IOException | RuntimeException e) {
            // the client went away or sent what is no HTTP/1.1
        }
    }

    /** The request line and header lines up to the empty line; null at the end of the stream. */
    private static List<String> head(InputStream in) throws IOException {
        List<String> lines = new ArrayList<>();
        for (String line = line(in); line != null; line = line(in)) {
            if (!line.isEmpty()) {
                lines.add(line);
            } else if (!lines.isEmpty()) {
                return lines;
            }
        }
        return null;
    }

    private static String line(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (int c = in.read(); c != '\n'; c = in.read()) {
            if (c == -1) {
                return null;
            }
            if (c != '\r') {
                b.write(c);
            }
        }
        return b.toString(StandardCharsets.ISO_8859_1);
    }

    private static String header(List<String> head, String name) {
        for (String h : head.subList(1, head.size())) {
            int colon = h.indexOf(':');
            if (colon > 0 && h.substring(0, colon).trim().equalsIgnoreCase(name)) {
                return h.substring(colon + 1).trim();
            }
        }
        return null;
    }

    /** The body by Content-Length or chunked transfer coding. */
    private static byte[] body(InputStream in, List<String> head) throws IOException {
        if ("chunked".equalsIgnoreCase(header(head, "Transfer-Encoding"))) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (int n = Integer.parseInt(line(in).split(";")[0].trim(), 16); n > 0;
                 n = Integer.parseInt(line(in).split(";")[0].trim(), 16)) {
                out.write(in.readNBytes(n));
                line(in);
            }
            while (!line(in).isEmpty()) {
                // trailers
            }
            return out.toByteArray();
        }
        String length = header(head, "Content-Length");
        return in.readNBytes(length == null ? 0 : Integer.parseInt(length));
    }
}
