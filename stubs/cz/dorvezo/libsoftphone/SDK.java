/*
 * Stand-in for the softphone SDK (cz.dorvezo.libsoftphone): what this build of the SDK is and
 * offers.
 */
package cz.dorvezo.libsoftphone;

public final class SDK {
    /** The build of the SDK: here the stand-in. */
    public static final String build = "stand-in";
    public static final boolean debug = false;
    /** The features this build offers. */
    public static final Feature[] features = {Feature.Provisioning};

    private SDK() {
    }

    public enum Feature {
        /** Settings read from a provisioning XML given to Instance.init. */
        Provisioning
    }
}
