/*
 * Stand-in for the softphone SDK (cz.dorvezo.libsoftphone.event): the other party of a call, and
 * the account the call goes through.
 */
package cz.dorvezo.libsoftphone.event;

public class RemoteUser {
    private final String mTransportUri;
    private final String mDisplayName;
    private final String mAccountId;

    /**
     * @param transportUri the number or id the call goes to or comes from
     * @param displayName  the name the other party shows, or null
     * @param accountId    the id of the SIP account the call uses, or null
     */
    public RemoteUser(String transportUri, String displayName, String accountId) {
        mTransportUri = transportUri;
        mDisplayName = displayName;
        mAccountId = accountId;
    }

    public String getTransportUri() {
        return mTransportUri;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    public String getAccountId() {
        return mAccountId;
    }

    @Override
    public String toString() {
        return "RemoteUser{" + mTransportUri + ", " + mDisplayName + ", account " + mAccountId + "}";
    }
}
