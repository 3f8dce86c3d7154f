/*
 * Builds Retrofit clients for several base URLs, all sharing one setup: an OkHttp client with
 * 10-second timeouts, a custom DNS resolver, Gson conversion and callbacks posted to the Android
 * main thread. The resolver maps a few hostnames to fixed IPv4 addresses. When IP_ACCESS is true,
 * those hosts skip system DNS. Otherwise the fixed address is used only after the system lookup
 * fails. Each build method calls getHttpClient, so every Retrofit instance gets its own new
 * client, and debug builds log full request and response bodies.
 */
package cn.quavotia.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.quavotia.QuavotiaSDK;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import okhttp3.Dns;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitUtils {
    public static final int TIMEOUT_SECONDS = 10;
    public static final String URL_BASE_PUBLIC_PROD = "http://rank.example/";
    /**
     * Read on each DNS lookup, so changing it affects later connections of clients that were
     * already built.
     */
    public static boolean IP_ACCESS = false;

    // 域名到备用IP的映射，系统DNS解析失败或开启IP_ACCESS时使用
    private static final Map<String, String> HOSTS = new HashMap<String, String>() {{
        put("config.example", "203.0.113.10");
        put("download.example", "203.0.113.11");
        put("bbtd.example", "203.0.113.12");
        put("load.example", "203.0.113.13");
    }};

    /**
     * One resolver instance is shared by every client built here; it keeps no state of its own and
     * only reads HOSTS and IP_ACCESS.
     */
    private static ApiDns apiDns = new ApiDns();

    // 回调在主线程执行，与Retrofit在Android上的默认一致
    private static final Executor MAIN_THREAD = new Handler(Looper.getMainLooper())::post;

    static class ApiDns implements Dns {

        @Override
        public List<InetAddress> lookup(String hostname) throws UnknownHostException {
            // For example, with IP_ACCESS false and the system lookup of "config.example" failing,
            // the catch branch returns the mapped address; a host not in HOSTS rethrows the
            // original exception. getAllByName on an IP literal only parses it and makes no
            // network query.
            if (IP_ACCESS && HOSTS.containsKey(hostname)) {
                return Arrays.asList(InetAddress.getAllByName(HOSTS.get(hostname)));
            } else {
                try {
                    return Dns.SYSTEM.lookup(hostname);
                } catch (UnknownHostException e) {
                    if (HOSTS.containsKey(hostname)) {
                        return Arrays.asList(InetAddress.getAllByName(HOSTS.get(hostname)));
                    } else {
                        throw e;
                    }
                }
            }
        }
    }

    /**
     * A fresh builder is used on each call, so the settings below are never shared through a
     * common client instance; the connect, read and write timeouts each apply separately.
     */
    public static OkHttpClient getHttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS);
        builder.readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS);
        builder.writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS);
        builder.dns(apiDns);
        //add interceptor
        if (QuavotiaSDK.DEBUG) {
            //log interceptor
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor(
                    message -> Logger.e("Jordan", "Response message=" + message));
            logging.setLevel(HttpLoggingInterceptor.Level.BODY);
            builder.addInterceptor(logging);
        }
        return builder.build();
    }

    /**
     * The base URL is fetched from the SDK at call time, so a changed config URL takes effect on
     * the next build.
     */
    public static Retrofit buildConfigServer(Context context) {
        return new Retrofit.Builder()
                .client(getHttpClient())
                .callbackExecutor(MAIN_THREAD)
                .baseUrl(QuavotiaSDK.getInstance().getConfigUrl(context))
                .addConverterFactory(GsonConverterFactory.create(JsonUtils.GSON))
                .build();
    }

    public static Retrofit buildIdiomServer() {
        return new Retrofit.Builder()
                .client(getHttpClient())
                .callbackExecutor(MAIN_THREAD)
                .baseUrl(URL_BASE_PUBLIC_PROD)
                .addConverterFactory(GsonConverterFactory.create(JsonUtils.GSON))
                .build();
    }

    public static Retrofit buildDataServer() {
        return new Retrofit.Builder()
                .client(getHttpClient())
                .callbackExecutor(MAIN_THREAD)
                .baseUrl(QuavotiaSDK.getInstance().getDataServer())
                .addConverterFactory(GsonConverterFactory.create(JsonUtils.GSON))
                .build();
    }


    /**
     * Retrofit rejects a base URL whose path does not end in '/', so callers must pass URLs ending
     * that way.
     */
    public static Retrofit buildCustomServer(String url) {
        return new Retrofit.Builder()
                .client(getHttpClient())
                .callbackExecutor(MAIN_THREAD)
                .baseUrl(url)
                .addConverterFactory(GsonConverterFactory.create(JsonUtils.GSON))
                .build();
    }

}
