/*
 * Stand-in for the softphone SDK (cz.dorvezo.libsoftphone.support): the SDK's observer. Objects
 * registered with it are told of SDK events through the nested interfaces they implement.
 */
package cz.dorvezo.libsoftphone.support;

import cz.dorvezo.libsoftphone.data.AudioRoute;
import cz.dorvezo.libsoftphone.data.Call;
import cz.dorvezo.libsoftphone.data.PushTestScheduleResult;
import cz.dorvezo.libsoftphone.data.RegistrationState;
import cz.dorvezo.libsoftphone.event.CallEvent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

public class Listeners {
    private final List<Object> mRegistered = new CopyOnWriteArrayList<>();

    /** Adds an object that implements one or more of the nested interfaces; once only. */
    public void register(Object listener) {
        if (listener != null && !mRegistered.contains(listener)) {
            mRegistered.add(listener);
        }
    }

    public void unregister(Object listener) {
        mRegistered.remove(listener);
    }

    /**
     * What to play while an incoming call rings: a Ringtone (played), or null for none.
     */
    public Object getRingtone(CallEvent event) {
        return null;
    }

    /**
     * Tells every registered object that implements type (and this observer, if it does). Used by
     * Instance.
     */
    public <T> void dispatch(Class<T> type, Consumer<T> call) {
        if (type.isInstance(this)) {
            call.accept(type.cast(this));
        }
        for (Object listener : mRegistered) {
            if (type.isInstance(listener)) {
                call.accept(type.cast(listener));
            }
        }
    }

    public interface OnPushTestArrived {
        void onPushTestArrived(String pushToken);
    }

    public interface OnPushTestScheduled {
        void onPushTestScheduled(String pushToken, PushTestScheduleResult result);
    }

    public interface OnNewCall {
        void onNewCall(CallEvent event);
    }

    public interface OnCallStateChanged {
        void onCallStateChanged(CallEvent event, Call.State state);
    }

    public interface OnAudioRouteChanged {
        void onAudioRouteChanged(AudioRoute route);
    }

    public interface OnCallHoldStateChanged {
        void onCallHoldStateChanged(CallEvent event, Call.HoldStates states);
    }

    public interface OnRegistrationErrorMessage {
        void onRegistrationErrorMessage(String accountId, String message);
    }

    public interface OnRegistrationStateChanged {
        void onRegistrationStateChanged(String accountId, RegistrationState state);
    }
}
