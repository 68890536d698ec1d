/*
 * Static helpers over the system ConnectivityManager. getNetworkInterfaces and getNameServers each
 * build a fresh NetworkSnapshot from all networks, so two back-to-back calls may see different
 * states. getNetworkHandle finds the network owning a given local address, resolveNetworkTransport
 * reduces a capability set to one supported transport by fixed priority, and getTransportName
 * turns a transport constant into a printable label.
 */
package cz.dorvezo.ali.internal.network;

import android.net.ConnectivityManager;
import android.net.LinkAddress;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Build;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.ali.Log;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;

public class NetworkUtil {
    final private static Log LOG = new Log(NetworkUtil.class);

    /**
     * Passes every network the system knows; NetworkSnapshot does the filtering down to connected,
     * supported ones.
     */
    private static NetworkSnapshot getNetworkSnapshot() {
        ConnectivityManager connectivityManager = getConnectivityManager();
        return NetworkSnapshot.buildNetworkSnapshot(connectivityManager, Arrays.asList(connectivityManager.getAllNetworks()));
    }

    public static ArrayList<NetworkSnapshot.InterfaceInfo> getNetworkInterfaces() {
        return getNetworkSnapshot().getNetworkInterfaces();
    }

    public static ArrayList<InetAddress> getNameServers() {
        return getNetworkSnapshot().getNameServers();
    }

    /**
     * Scans all networks' link addresses for an exact match with localIp and returns that
     * network's handle; 0 means either API below 23 or no match.
     */
    public static long getNetworkHandle(InetAddress localIp) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return 0;
        }

        ConnectivityManager connectivityManager = AndroidUtil.getSystemService(ConnectivityManager.class);
        for (Network network : connectivityManager.getAllNetworks()) {
            LinkProperties lp = connectivityManager.getLinkProperties(network);

            // The handle is read before the link-properties check, but it is only used once an
            // address matches.
            long networkHandle = network.getNetworkHandle();

            if (lp == null) {
                continue;
            }

            for (LinkAddress linkAddress : lp.getLinkAddresses()) {
                // Matching uses InetAddress.equals, so only the exact address counts; another
                // address in the same subnet does not match.
                if (linkAddress.getAddress().equals(localIp)) {
                    // This is the network handle for the interface with our local ip
                    LOG.debug("Found network handle for interface address %s", localIp.toString());
                    return networkHandle;
                }
            }
        }
        LOG.warning("Failed to find network handle for interface address %s", localIp.toString());
        // Same 0 as on old API levels, so callers cannot tell a missing address from an
        // unsupported platform.
        return 0;
    }

    /**
     * Priority is VPN, then Wi-Fi, then Ethernet, then cellular. A network carrying both VPN and
     * Wi-Fi transports resolves to VPN; one with only Bluetooth resolves to null.
     */
    public static Integer resolveNetworkTransport(NetworkCapabilities networkCapabilities) {
        if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
            return NetworkCapabilities.TRANSPORT_VPN;
        } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
            return NetworkCapabilities.TRANSPORT_WIFI;
        } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
            return NetworkCapabilities.TRANSPORT_ETHERNET;
        } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
            return NetworkCapabilities.TRANSPORT_CELLULAR;
        }
        return null;
    }


    public static ConnectivityManager getConnectivityManager() {
        return AndroidUtil.getSystemService(ConnectivityManager.class);
    }

    /**
     * Values not listed, including any future transport constants, map to UNKNOWN.
     */
    public static String getTransportName(int transport) {
        switch (transport) {
            case NetworkCapabilities.TRANSPORT_CELLULAR:
                return "CELLULAR";
            case NetworkCapabilities.TRANSPORT_ETHERNET:
                return "ETHERNET";
            case NetworkCapabilities.TRANSPORT_LOWPAN:
                return "LOWPAN";
            case NetworkCapabilities.TRANSPORT_VPN:
                return "VPN";
            case NetworkCapabilities.TRANSPORT_WIFI:
                return "WIFI";
            case NetworkCapabilities.TRANSPORT_BLUETOOTH:
                return "BLUETOOTH";
            case NetworkCapabilities.TRANSPORT_WIFI_AWARE:
                return "WIFI_AWARE";
            default:
                return "UNKNOWN";
        }
    }
}
