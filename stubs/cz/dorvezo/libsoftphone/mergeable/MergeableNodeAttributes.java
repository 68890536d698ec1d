/*
 * Stand-in for the softphone SDK (cz.dorvezo.libsoftphone.mergeable): where the values of an
 * account node come from; gui() marks them as set by the app itself.
 */
package cz.dorvezo.libsoftphone.mergeable;

public final class MergeableNodeAttributes {
    private static final MergeableNodeAttributes GUI = new MergeableNodeAttributes("gui");

    private final String mOrigin;

    private MergeableNodeAttributes(String origin) {
        mOrigin = origin;
    }

    public static MergeableNodeAttributes gui() {
        return GUI;
    }

    @Override
    public String toString() {
        return mOrigin;
    }
}
