/*
 * Stand-in for the softphone SDK (cz.dorvezo.libsoftphone.data): the states of a call, its hold
 * states and the media asked for when answering.
 */
package cz.dorvezo.libsoftphone.data;

public final class Call {
    private Call() {
    }

    /** A call's state. The terminal ones end the call. */
    public enum State {
        Trying("Trying", false),
        Ringing("Ringing", false),
        IncomingRinging("Incoming ringing", false),
        Established("Established", false),
        Busy("Busy", true),
        Terminated("Terminated", true),
        IncomingRejected("Incoming rejected", true),
        IncomingForwarded("Incoming forwarded", true),
        IncomingAnsweredElsewhere("Incoming answered elsewhere", true),
        IncomingMissed("Incoming missed", true),
        Unauthorized("Unauthorized", true),
        Error("Error", true);

        private final String mLabel;
        private final boolean mTerminal;

        State(String label, boolean terminal) {
            mLabel = label;
            mTerminal = terminal;
        }

        public String getLabel() {
            return mLabel;
        }

        public boolean isTerminal() {
            return mTerminal;
        }
    }

    public enum HoldState {
        NotHeld,
        Held
    }

    /** Whether this side (local) and the other side (remote) hold the call. */
    public static final class HoldStates {
        public final HoldState local;
        public final HoldState remote;

        public HoldStates(HoldState local, HoldState remote) {
            this.local = local;
            this.remote = remote;
        }

        @Override
        public String toString() {
            return "local=" + local + ", remote=" + remote;
        }
    }

    /** The media a call is answered with. */
    public static final class DesiredMedia {
        private static final DesiredMedia VOICE_ONLY = new DesiredMedia();

        private DesiredMedia() {
        }

        public static DesiredMedia voiceOnly() {
            return VOICE_ONLY;
        }
    }
}
