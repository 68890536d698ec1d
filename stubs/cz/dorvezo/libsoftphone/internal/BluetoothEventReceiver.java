/*
 * Stand-in for the softphone SDK (cz.dorvezo.libsoftphone.internal): what a BluetoothAPI tells
 * about the headset and the SCO audio route.
 */
package cz.dorvezo.libsoftphone.internal;

public interface BluetoothEventReceiver {
    void onBluetoothHeadsetConnected();

    void onBluetoothHeadsetDisconnected();

    void onAudioRouteStarted();

    void onAudioRouteStopped();
}
