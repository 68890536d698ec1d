/*
 * Stand-in for the softphone SDK (cz.dorvezo.libsoftphone.data): the add-ons that
 * Instance.Settings.setAddonEnabled switches.
 */
package cz.dorvezo.libsoftphone.data;

public enum Addon {
    /** Media encryption keyed with ZRTP. */
    ZRTP
}
