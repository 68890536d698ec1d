/*
 * Stand-in for the softphone SDK (cz.dorvezo.libsoftphone.data): a SIP account's registration
 * state (an enum, so Serializable for Intent extras).
 */
package cz.dorvezo.libsoftphone.data;

public enum RegistrationState {
    NotRegistered,
    Registered
}
