/*
 * Stand-in for the softphone SDK (cz.dorvezo.libsoftphone.data): where call audio is played.
 */
package cz.dorvezo.libsoftphone.data;

public enum AudioRoute {
    /** The earpiece. */
    Receiver,
    /** A wired headset or headphones. */
    Headset,
    BluetoothSCO,
    BluetoothA2DP,
    Speaker
}
