/*
 * Stand-in for the softphone SDK (cz.dorvezo.libsoftphone): the SDK's settings. An app subclasses
 * it to change defaults in overrideDefaults(); Instance.init creates it and keeps it in
 * Instance.preferences.
 */
package cz.dorvezo.libsoftphone;

public class Preferences {
    /** The SIP User-Agent; null for the SDK's own. */
    public final Key<String> userAgentOverride = new Key<>(null);
    public final Key<Boolean> trafficLogging = new Key<>(false);
    public final Key<Boolean> sipMessageCapture = new Key<>(false);
    public final Key<Boolean> verifyCertificates = new Key<>(true);
    /** How incoming calls arrive, e.g. "push". */
    public final Key<String> incomingCallsMode = new Key<>(null);

    /** Called once by Instance.init; subclasses change defaults here. */
    protected void overrideDefaults() {
    }

    /** One typed setting: its value once set, its default until then. */
    public static class Key<T> {
        private T mDefault;
        private T mValue;
        private boolean mSet;

        Key(T defaultValue) {
            mDefault = defaultValue;
        }

        public T get() {
            return mSet ? mValue : mDefault;
        }

        public void set(T value) {
            mValue = value;
            mSet = true;
        }

        public void overrideDefault(T value) {
            mDefault = value;
        }
    }
}
