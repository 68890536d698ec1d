/*
 * Stand-in for the softphone SDK (cz.dorvezo.libsoftphone.event): a dialled number, bound to the
 * account that will carry the call.
 */
package cz.dorvezo.libsoftphone.event;

public class StreamParty {
    private final String mNumber;
    private final String mAccountId;

    public StreamParty(String number) {
        this(number, null);
    }

    private StreamParty(String number, String accountId) {
        mNumber = number;
        mAccountId = accountId;
    }

    /** This number, bound to the account with the given id. */
    public StreamParty match(String accountId) {
        return new StreamParty(mNumber, accountId);
    }

    public RemoteUser toRemoteUser() {
        return new RemoteUser(mNumber, null, mAccountId);
    }
}
