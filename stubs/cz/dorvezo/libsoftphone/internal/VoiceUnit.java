/*
 * Stand-in for the softphone SDK (cz.dorvezo.libsoftphone.internal): the audio side of the SDK as
 * the project's BluetoothSCO sees it.
 */
package cz.dorvezo.libsoftphone.internal;

import android.media.AudioManager;

public interface VoiceUnit {
    AudioManager getAudioManager();

    /** Called when the Bluetooth route has been started or stopped. */
    void onRouteChanged();
}
