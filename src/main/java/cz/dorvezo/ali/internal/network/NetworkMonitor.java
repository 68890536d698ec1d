package cz.dorvezo.ali.internal.network;

import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.ali.Log;

import java.util.Collection;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Tracks the networks that match the transport types and capabilities, and tells the listener when
 * one of them changes or is lost. onAvailable only records a network; the listener is notified
 * only from the capability, link-property and loss callbacks.
 */
public class NetworkMonitor extends ConnectivityManager.NetworkCallback {

    private final static Log LOG = new Log(NetworkMonitor.class);

    /**
     * Network transport types required for this NetworkMonitor. Use {@link NetworkCapabilities}
     */
    private final int[] mTransportTypes;
    /**
     * Network capabilities required for this NetworkMonitor
     */
    private final int[] mCapabilities; // capabilities which the network is required to have

    private boolean mShouldRequestNetwork;
    private NetworkChangeListener mListener;
    private boolean mRegistered;
    private final ConnectivityManager mConnectivityManager = AndroidUtil.getSystemService(ConnectivityManager.class);
    private Set<Network> mAvailableNetworks = new CopyOnWriteArraySet<>();

    private NetworkMonitor(int[] transportTypes, int[] capabilities, boolean shouldRequestNetwork, NetworkChangeListener listener) {
        mTransportTypes = transportTypes;
        mCapabilities = capabilities;
        mShouldRequestNetwork = shouldRequestNetwork;
        mListener = listener;
    }

    /**
     * Returns network monitor that will request network from cellular interface which has full internet capability.
     */
    public static NetworkMonitor forCellularRequest(NetworkChangeListener listener) {
        // Cellular networks must also have internet capability, so a restricted carrier network
        // does not satisfy this request.
        return new NetworkMonitor(new int[]{NetworkCapabilities.TRANSPORT_CELLULAR}, new int[]{NetworkCapabilities.NET_CAPABILITY_INTERNET}, true, listener);
    }

    /**
     * Returns network monitor that will monitor all interfaces. It will not request any network.
     */
    public static NetworkMonitor forGeneralInterfaceMonitoring(NetworkChangeListener listener) {
        // A request lists several transport types, and a network with any one of them matches. No
        // capabilities are added here.
        int[] transportTypes = new int[]{NetworkCapabilities.TRANSPORT_WIFI, NetworkCapabilities.TRANSPORT_CELLULAR, NetworkCapabilities.TRANSPORT_ETHERNET, NetworkCapabilities.TRANSPORT_VPN};
        return new NetworkMonitor(transportTypes, null, false, listener);
    }

    /**
     * Returns network monitor that will request network with wanted transport type. It will try to get network with provided transport type, but no others will filter.
     *
     * @param transportType requested transport type. Use in {@link NetworkCapabilities} transport types.
     * @param listener      which will receive the NetworkChangeListener.onNetworkChangeDetected() notifications when there are changes on network.
     * @return requested NetworkMonitor
     */
    public static NetworkMonitor forTransportTypeRequest(int transportType, NetworkChangeListener listener) {
        // Cellular goes through forCellularRequest so that it also gets the internet capability
        // requirement.
        if (transportType == NetworkCapabilities.TRANSPORT_CELLULAR) {
            return forCellularRequest(listener);
        }
        return new NetworkMonitor(new int[]{transportType}, null, true, listener);
    }

    /**
     * Returns collection of interested networks that are currently active.
     */
    public Collection<Network> getNetworks() {
        // Returns the live set, not a copy, so it keeps changing as callbacks arrive.
        return mAvailableNetworks;
    }

    private NetworkRequest buildRequest() {
        NetworkRequest.Builder builder = new NetworkRequest.Builder();

        if (mCapabilities != null) {
            for (int i : mCapabilities) {
                builder.addCapability(i);
            }
        }

        if (mTransportTypes != null) {
            for (int i : mTransportTypes) {
                builder.addTransportType(i);
            }
        }
        return builder.build();
    }

    /**
     * Registering a callback that is already registered makes ConnectivityManager throw, so a
     * running monitor is stopped first. requestNetwork also asks the system to bring up and keep a
     * matching network, while registerNetworkCallback only listens.
     */
    public void start() {
        if (mRegistered) {
            stop();
        }
        if (mShouldRequestNetwork) {
            mConnectivityManager.requestNetwork(buildRequest(), this);
        } else {
            mConnectivityManager.registerNetworkCallback(buildRequest(), this);
        }
        mRegistered = true;
    }

    public void stop() {
        // Cleared so that getNetworks() is empty while the monitor is not registered.
        mAvailableNetworks.clear();
        mConnectivityManager.unregisterNetworkCallback(this);
        mRegistered = false;
    }

    private void triggerChangeListener() {
        mListener.onNetworkChangeDetected();
    }

    @Override
    public void onAvailable(Network network) {
        // getNetworkInfo may return null here. The value is only logged.
        LOG.debug("NetworkMonitor", "Network available " + mConnectivityManager.getNetworkInfo(network));
        mAvailableNetworks.add(network);
    }

    @Override
    public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
        triggerChangeListener();
    }

    @Override
    public void onLinkPropertiesChanged(Network network, LinkProperties linkProperties) {
        triggerChangeListener();
    }

    @Override
    public void onLost(Network network) {
        // Removed before the listener runs so that getNetworks() already reflects the loss.
        mAvailableNetworks.remove(network);
        triggerChangeListener();
    }
}
