/*
 * Stand-in for the softphone SDK (cz.dorvezo.libsoftphone.data): how a call is dialled; its id goes
 * into a CallEvent's transients under "dialAction".
 */
package cz.dorvezo.libsoftphone.data;

public enum DialAction {
    VOICE_CALL("voiceCall");

    public final String id;

    DialAction(String id) {
        this.id = id;
    }
}
