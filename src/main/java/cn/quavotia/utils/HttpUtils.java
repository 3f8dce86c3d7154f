/*
 * Runs blocking HttpURLConnection requests with one shared timeout. The GET returns body bytes
 * only for status 200. The form POST returns the body text of both success and error replies. Both
 * read through readAll and disconnect in finally, so the connection is released even when an
 * exception escapes.
 */
package cn.quavotia.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 简单的HTTP请求
 */
public class HttpUtils {
    private static final int TIMEOUT = RetrofitUtils.TIMEOUT_SECONDS * 1000;

    /**
     * GET请求，返回内容字节
     */
    public static byte[] httpGetAsByte(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(TIMEOUT);
        conn.setReadTimeout(TIMEOUT);
        try {
            int code = conn.getResponseCode();
            // Any other code, even another 2xx, becomes an IOException naming the code and url.
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code + " " + url);
            }
            return readAll(conn.getInputStream());
        } finally {
            conn.disconnect();
        }
    }

    /**
     * POST表单请求（带access_token），返回内容文本
     */
    public static String post(String url, String accessToken, String params) throws IOException {
        // The token goes into the query string as given, and params is written as the body
        // unchanged, so params must already be form-encoded text such as a=1&b=2.
        HttpURLConnection conn = (HttpURLConnection) new URL(url + "?access_token=" + accessToken).openConnection();
        conn.setConnectTimeout(TIMEOUT);
        conn.setReadTimeout(TIMEOUT);
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        conn.setDoOutput(true);
        try {
            OutputStream out = conn.getOutputStream();
            out.write(params.getBytes("UTF-8"));
            out.close();
            int code = conn.getResponseCode();
            // From status 400 up the error stream is read, so a failing reply is returned as text
            // instead of thrown; a missing body yields an empty string.
            InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            return in == null ? "" : new String(readAll(in), "UTF-8");
        } finally {
            conn.disconnect();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        in.close();
        return out.toByteArray();
    }
}
