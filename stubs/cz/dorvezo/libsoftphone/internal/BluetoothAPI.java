/*
 * Stand-in for the softphone SDK (cz.dorvezo.libsoftphone.internal): the Bluetooth audio routing
 * that the project's BluetoothSCO implements.
 */
package cz.dorvezo.libsoftphone.internal;

public interface BluetoothAPI {
    void registerReceiver(BluetoothEventReceiver receiver);

    /** Drops every receiver and releases the headset profile. */
    void unregisterReceiver();

    boolean isBluetoothRouteStarted();

    boolean isBluetoothHeadsetAvailable();

    void startBluetoothRoute();

    void stopBluetoothRoute();
}
