/*
 * Stand-in for the softphone SDK (cz.dorvezo.ali.internal.network): the listener that the
 * project's NetworkMonitor tells when a monitored network changes or is lost.
 */
package cz.dorvezo.ali.internal.network;

public interface NetworkChangeListener {
    void onNetworkChangeDetected();
}
