/*
 * Stores one caller identity (id, name and number) as a serializable record whose number is never
 * left null by its constructors or setter. The static helpers work on lists of these records and
 * treat two entries as the same when both id and name match; the number is not compared.
 * addCallerIdToDB uses contains to decide whether to append a new identity to the list of the user
 * returned by UserRepository.getSelf(). When it appends, it pushes that list to the profile and
 * then notifies the server through ChangeCallerIdManager.
 */
package com.telbeza.buzz.models;

import com.telbeza.buzz.BaseActivity;
import com.telbeza.buzz.data.providers.UserRepository;
import com.telbeza.buzz.utils.ChangeCallerIdManager;
import com.telbeza.buzz.utils.LogHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class CallerId implements Serializable {
    private static final String TAG = "CallerId";
    private String callerId;
    private String callerName;
    private String number;

    /**
     * Starts number as an empty string so readers need no null check.
     */
    public CallerId() {
        this.number = "";
    }

    public CallerId(String callerId, String callerName, String number) {
        this.callerId = callerId;
        this.callerName = callerName;
        // A null number is stored as "" here and in setNumber.
        if (number == null) {
            this.number = "";
        } else {
            this.number = number;
        }
    }

    public String getCallerId() {
        return this.callerId;
    }

    public void setCallerId(String callerId) {
        this.callerId = callerId;
    }

    public String getCallerName() {
        return this.callerName;
    }

    public void setCallerName(String callerName) {
        this.callerName = callerName;
    }

    public String getNumber() {
        return this.number;
    }

    public void setNumber(String number) {
        if (number == null) {
            this.number = "";
        } else {
            this.number = number;
        }
    }

    public String toString() {
        return "{callerId='" + this.callerId + "', callerName='" + this.callerName + "', number='" + this.number + "'}";
    }

    /**
     * Returns true only when an entry with the same id and name already exists, and in that case
     * nothing is changed. It returns false both when the identity was added and when no user value
     * is available, so the result alone does not tell those two cases apart.
     */
    public static boolean addCallerIdToDB(BaseActivity baseActivity, String callerId, String callerName) {

        User value = UserRepository.getInstance().getSelf().getValue();
        if (value != null) {
            String buzzPhone = value.getBuzzPhone();
            // When the user already has a list, that same list is appended to in place; otherwise
            // a fresh list is used.
            ArrayList buzzCallerIds = value.getBuzzCallerIds();
            ArrayList callerIds = buzzCallerIds == null ? new ArrayList() : buzzCallerIds;

            // The new entry takes the user's buzz phone as its number, but that number plays no
            // part in the duplicate check.
            CallerId newCallerId = new CallerId(callerId, callerName, buzzPhone);

            boolean contains = contains(callerIds, newCallerId);
            if (!contains) {
                callerIds.add(newCallerId);
                value.setBuzzCallerIds(callerIds);
                // The update map carries only the buzzCallerIds key.
                HashMap updates = new HashMap();
                updates.put("buzzCallerIds", value.getBuzzCallerIds());
                UserRepository.getInstance().updateUserProfile(updates, null);

                // Reached only for a newly added identity, after the user object and the profile
                // update have been handed the new list.
                new ChangeCallerIdManager(baseActivity).updateCallerIdOnServer(false, callerId, callerName);
            }
            return contains;
        }
        return false;
    }

    /**
     * Takes the first element out of the passed list, so the caller's list loses it, then keeps
     * each later entry whose id and name match no kept entry. For [A/x, B/y, A/x] it returns [A/x,
     * B/y] and leaves the input as [B/y, A/x]. Every candidate needs a non-null id and name,
     * because equals is called on them.
     */
    private static ArrayList<CallerId> removeDuplicates(ArrayList<CallerId> callerIds) {
        ArrayList<CallerId> uniqueCallerIds = new ArrayList<>();
        if (callerIds.isEmpty()) {
            LogHelper.error(TAG, "VVVVVVV removeDuplicates(): CALLER ID LIST IS EMPTY");
            return uniqueCallerIds;
        }
        LogHelper.error(TAG, "VVVVVVV removeDuplicates(): current callerId List =" + callerIds.toString());
        uniqueCallerIds.add(callerIds.remove(0));
        Iterator it = callerIds.iterator();
        while (true) {
            if (it.hasNext()) {
                boolean duplicate = false;
                CallerId candidate = (CallerId) it.next();
                String candidateId = candidate.getCallerId();
                String candidateName = candidate.getCallerName();
                LogHelper.error(TAG, "VVVV CALLER ID : callerid:" + candidate.toString());
                Iterator uniqueIterator = uniqueCallerIds.iterator();
                while (true) {
                    if (uniqueIterator.hasNext()) {
                        CallerId unique = (CallerId) uniqueIterator.next();
                        String uniqueId = unique.getCallerId();
                        String uniqueName = unique.getCallerName();
                        if (candidateId.equals(uniqueId) && candidateName.equals(uniqueName)) {
                            LogHelper.error(TAG, "VVVV CALLER ID IS DUPLICATE, callerid:" + candidateId);
                            duplicate = true;
                            break;
                        }
                    } else {
                        break;
                    }
                }
                if (!duplicate) {
                    uniqueCallerIds.add(candidate);
                }
            } else {
                LogHelper.error(TAG, "VVVV removeDuplicates(): unique callerId List =" + uniqueCallerIds.toString());
                return uniqueCallerIds;
            }
        }
    }

    /**
     * Matches on id and name together and returns false for an empty list. The searched entry's id
     * and name must be non-null because equals is called on them; null values in the listed
     * entries simply fail to match.
     */
    public static boolean contains(ArrayList<CallerId> callerIds, CallerId callerId) {
        boolean found = false;
        if (callerIds.isEmpty()) {
            LogHelper.error(TAG, "VVVVVVV removeDuplicates(): CALLER ID LIST IS EMPTY");
            return false;
        }
        String searchedId = callerId.getCallerId();
        String searchedName = callerId.getCallerName();
        Iterator it = callerIds.iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            CallerId existing = (CallerId) it.next();
            String existingId = existing.getCallerId();
            String existingName = existing.getCallerName();
            LogHelper.error(TAG, "VVVV CALLER ID : callerid:" + existing.toString());
            if (searchedId.equals(existingId) && searchedName.equals(existingName)) {
                LogHelper.error(TAG, "VVVV CALLER ID IS DUPLICATE, callerid:" + searchedId);
                found = true;
                break;
            }
        }
        return found;
    }
}
