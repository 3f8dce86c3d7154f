/*
 * Stand-in for the app's servers, reached through the JVM's HTTP proxy setting (http.proxyHost/http.proxyPort):
 * config.example (config, points, users, uploads, recognition), bbtd.example (data: courses, search, words, idioms,
 * stories, dress-up, feed records), download.example (course zips, dress-up files), load.example (images),
 * rank.example (poems and favourites), api.weixin.qq.com (WeChat sign-in exchange) and graph.qq.com (QQ user info).
 * Requests arrive in proxy form and are routed by Host and path; answers come from the files in data/ and from
 * what earlier calls stored.
 * Start it with StandInServer.start() (in-process) or run its main (prints the port).
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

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

    private static HttpServer http;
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
            } catch (IOException e) {
                failure[0] = e;
            }
        });
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        if (http == null) {
            throw new IllegalStateException("stand-in server did not start", failure[0]);
        }
        return http.getAddress().getPort();
    }

    public static synchronized int port() {
        return http == null ? -1 : http.getAddress().getPort();
    }

    public static synchronized void stop() {
        if (http != null) {
            http.stop(0);
            http = null;
        }
    }

    /** The requests received so far, each as "METHOD host/path?query". */
    public static List<String> requests() {
        synchronized (REQUESTS) {
            return new ArrayList<>(REQUESTS);
        }
    }

    public static void main(String[] args) throws InterruptedException {
        int port = start();
        System.out.println("stand-in server on 127.0.0.1:" + port
                + " (use it as HTTP proxy: -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + port + ")");
        Thread.currentThread().join();
    }

    private static void handle(HttpExchange ex) throws IOException {
        Res res;
        try {
            Req req = parse(ex);
            StringBuilder line = new StringBuilder(req.method).append(' ').append(req.host).append(req.path);
            String rawQuery = ex.getRequestURI().getRawQuery();
            if (rawQuery != null) {
                line.append('?').append(URLDecoder.decode(rawQuery, "UTF-8"));
            }
            REQUESTS.add(line.toString());
            res = store.answer(req);
        } catch (RuntimeException e) {
            res = Store.json(500, "{\"status\":500,\"message\":\"" + e + "\"}");
        }
        if (res == null) {
            res = Store.json(404, "{\"status\":404,\"message\":\"not found\"}");
        }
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
        String host = ex.getRequestHeaders().getFirst("Host");
        if (host == null || host.isEmpty()) {
            host = uri.getHost() == null ? "" : uri.getHost();
        }
        int colon = host.indexOf(':');
        req.host = (colon >= 0 ? host.substring(0, colon) : host).toLowerCase();
        req.path = uri.getPath() == null ? "/" : uri.getPath();
        String rawQuery = uri.getRawQuery();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                int eq = pair.indexOf('=');
                String k = URLDecoder.decode(eq >= 0 ? pair.substring(0, eq) : pair, "UTF-8");
                String v = eq >= 0 ? URLDecoder.decode(pair.substring(eq + 1), "UTF-8") : "";
                req.query.put(k, v);
            }
        }
        req.contentType = ex.getRequestHeaders().getFirst("Content-Type");
        try (InputStream in = ex.getRequestBody()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            req.body = out.toByteArray();
        }
        return req;
    }
}
