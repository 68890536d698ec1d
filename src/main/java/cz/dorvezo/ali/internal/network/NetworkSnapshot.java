/*
 * Turns a set of Android networks into one NetworkSnapshot holding two lists: interface addresses
 * and DNS servers. buildNetworkSnapshot keeps a network only if the system still reports it as
 * connected, it has an interface name, NetworkUtil.resolveNetworkTransport gives it a transport,
 * and, for cellular, it has internet capability. Each kept network adds one InterfaceInfo per
 * non-link-local address and pours its DNS servers into separate IPv4 and IPv6 sets. The final
 * server list puts all IPv4 servers before all IPv6 ones. Provider lets other code hand out
 * snapshots without building them.
 */
package cz.dorvezo.ali.internal.network;

import android.net.ConnectivityManager;
import android.net.LinkAddress;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;

import cz.dorvezo.ali.Log;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;

public class NetworkSnapshot {
    private final static Log LOG = new Log(NetworkSnapshot.class);

    public interface Provider {
        NetworkSnapshot getNetworkSnapshot();
    }

    /**
     * Describes one address, not one interface: an interface with both a global IPv4 and a global
     * IPv6 address yields two entries with the same name, transport and handle.
     */
    public static class InterfaceInfo {
        private String name;
        private int transport;
        private long networkHandle;
        private InetAddress address;
        private short mask;

        public InterfaceInfo(String name, int transport, long networkHandle, InetAddress address, short mask) {
            this.name = name;
            this.transport = transport;
            this.networkHandle = networkHandle;
            this.address = address;
            this.mask = mask;
        }

        public String getName() {
            return name;
        }

        public int getTransport() {
            return transport;
        }

        public long getNetworkHandle() {
            return networkHandle;
        }

        public InetAddress getAddress() {
            return address;
        }

        public short getMask() {
            return mask;
        }
    }

    private ArrayList<NetworkSnapshot.InterfaceInfo> mNetworkInterfaces;
    private ArrayList<InetAddress> mNameServers;

    public NetworkSnapshot(ArrayList<InetAddress> nameServers, ArrayList<NetworkSnapshot.InterfaceInfo> networkInterfaces) {
        mNetworkInterfaces = networkInterfaces;
        mNameServers = nameServers;
    }

    public ArrayList<NetworkSnapshot.InterfaceInfo> getNetworkInterfaces() {
        return mNetworkInterfaces;
    }

    public ArrayList<InetAddress> getNameServers() {
        return mNameServers;
    }

    /**
     * Queries the system once per network, so the result reflects state at call time. Interface
     * order follows the iteration order of the given collection and of each network's link
     * addresses.
     */
    public static NetworkSnapshot buildNetworkSnapshot(ConnectivityManager connectivityManager, Collection<Network> networks) {
        ArrayList<NetworkSnapshot.InterfaceInfo> networkInterfaces = new ArrayList<>();
        HashSet<InetAddress> servers4 = new HashSet<>();
        HashSet<InetAddress> servers6 = new HashSet<>();

        for (Network net : networks) {
            NetworkInfo networkInfo = connectivityManager.getNetworkInfo(net);
            LinkProperties linkProperties = connectivityManager.getLinkProperties(net);
            NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(net);
            // Any of the three queries can return null for a network that has gone away since the
            // collection was made; such networks, and those not connected, are dropped before
            // their fields are read.
            if (networkInfo == null || linkProperties == null || networkCapabilities == null || !networkInfo.isConnected()) {
                continue;
            }

            String name = linkProperties.getInterfaceName();

            // Stays 0 below API 23, where Network.getNetworkHandle does not exist; callers get the
            // same 0 as for an unknown handle.
            long networkHandle = 0;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                networkHandle = net.getNetworkHandle();
            }

            // VPN is checked first, so a VPN that also reports another transport is recorded as
            // VPN; a null result means none of the four supported transports matched.
            Integer transport = NetworkUtil.resolveNetworkTransport(networkCapabilities);

            if (name == null) {
                LOG.warning("Ignoring unknown network + " + networkInfo.toString());
                continue;
            }

            if (transport == null) {
                LOG.debug("Ignoring network with unsupported transport: " + networkInfo.toString());
                continue;
            }

            // A cellular network that lacks internet capability is dropped entirely, so neither
            // its addresses nor its DNS servers reach the snapshot.
            if (transport == NetworkCapabilities.TRANSPORT_CELLULAR && !networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
                LOG.debug("Ignoring mobile network without internet capability: " + networkInfo.toString());
                continue;
            }

            //name servers
            extractNameServers(linkProperties, servers4, servers6);

            //interfaces
            for (LinkAddress linkAddress : linkProperties.getLinkAddresses()) {
                InetAddress address = linkAddress.getAddress();

                // Link-local addresses, such as fe80:: or 169.254.x.x, are skipped.
                if (address.isLinkLocalAddress()) {
                    continue;
                }

                int mask = linkAddress.getPrefixLength(); // returns mask in cidr format
                networkInterfaces.add(new NetworkSnapshot.InterfaceInfo(name, transport, networkHandle, address, (short) mask));
            }
        }

        // IPv4 servers come first, then IPv6; within each group the order is whatever the HashSet
        // yields.
        ArrayList<InetAddress> nameServers = new ArrayList<>();
        nameServers.addAll(servers4);
        // We are using sets because lists might contain duplicated addresses
        nameServers.addAll(servers6);

        return new NetworkSnapshot(nameServers, networkInterfaces);
    }

    /**
     * Anything that is not an Inet4Address goes into the IPv6 set.
     */
    private static void extractNameServers(LinkProperties linkProperties, HashSet<InetAddress> servers4, HashSet<InetAddress> servers6) {
        for (InetAddress server : linkProperties.getDnsServers()) {
            if (server instanceof Inet4Address) {
                servers4.add(server);
            } else {
                servers6.add(server);
            }
        }
    }
}
