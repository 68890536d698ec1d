/*
 * Stand-in for the softphone SDK (cz.dorvezo.libsoftphone.data): the answer to scheduling a push
 * test, told through Listeners.OnPushTestScheduled.
 */
package cz.dorvezo.libsoftphone.data;

public enum PushTestScheduleResult {
    Success
}
