/*
 * Answers two network questions. Whether the active network is connected comes from
 * ConnectivityManager. Which IPv4 address the device has comes from walking the network
 * interfaces.
 */
package cn.quavotia.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

public class NetworkUtils {

    /**
     * 是否有可用网络
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without a connectivity service, or with no active network, the answer is false.
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * 本机IPv4地址，没有时返回空串
     */
    public static String getIPAddress(Context context) {
        try {
            // The first non-loopback IPv4 address in interface enumeration order wins, whichever
            // interface it belongs to; IPv6 addresses are skipped.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            // A SocketException is logged and the method falls through to the empty string.
            Logger.e("NetworkUtils", "getIPAddress", e);
        }
        return "";
    }
}
