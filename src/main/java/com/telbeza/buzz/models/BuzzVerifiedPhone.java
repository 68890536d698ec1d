/*
 * Models a phone number the user has verified, together with the channel used. An empty or null
 * channel reads as "call" through the constructor, the getter, the setter and toString. Static
 * helpers work on lists of these: removeDuplicates keeps the first entry for each number, and
 * contains matches by object or by number. removeVerifiedPhoneNumber deletes a number from the
 * signed-in user's verified phones and caller ids and sends both lists to the profile through
 * UserRepository.
 */
package com.telbeza.buzz.models;

import com.telbeza.buzz.data.providers.UserRepository;
import com.telbeza.buzz.utils.LogHelper;
import com.telbeza.buzz.utils.NumberUtils;
import com.telbeza.buzz.utils.StringHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class BuzzVerifiedPhone implements Serializable {

    private static final String TAG = "BuzzVerifiedPhone";
    private String phone;
    private String via; //defaults to "call" when empty

    /**
     * The no-argument constructor leaves via null; getVia and toString then substitute "call".
     */
    public BuzzVerifiedPhone() {
    }

    public BuzzVerifiedPhone(String phone, String via) {
        this.phone = phone;

        if (StringHelper.isEmptyOrNull(via)) {
            this.via = "call";
        } else {
            this.via = via;
        }

    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getVia() {
        // The default is written back into the field, so a null via is replaced on the first read.
        if (StringHelper.isEmptyOrNull(via)) {
            via = "call";
        }
        return via;
    }

    public void setVia(String via) {
        if (StringHelper.isEmptyOrNull(via)) {
            this.via = "call";
        } else {
            this.via = via;
        }
    }

    @Override
    public String toString() {
        if (StringHelper.isEmptyOrNull(via)) {
            via = "call";
        }
        return "{" +
                "phone='" + phone +
                "', via='" + via +
                "'" +
                '}';
    }

    /**
     * Removes duplicates based on phone number
     */
    public static ArrayList<BuzzVerifiedPhone> removeDuplicates(ArrayList<BuzzVerifiedPhone> buzzVerifiedPhones) {
        // Keeps the first entry for each phone string and drops later ones whatever their via. For
        // example, [111/call, 222/sms, 111/sms] gives [111/call, 222/sms]. Comparison is exact
        // string equality, so two spellings of one number both stay.
        ArrayList<BuzzVerifiedPhone> newlist = new ArrayList<>();

        if (buzzVerifiedPhones.isEmpty()) {
            LogHelper.error("BuzzVerifiedPhone", "VVVVVVV VERIFIED PHONE NUMBER LIST IS EMPTY");
            return newlist;
        }

        LogHelper.error("BuzzVerifiedPhone", "VVVVVVV removeDuplicates(): buzzVerifiedPhones=" + buzzVerifiedPhones.toString());

        /*Add the first item */
        newlist.add(buzzVerifiedPhones.remove(0));

        // The list passed in has already lost its first element, which was moved into newlist, so
        // the caller's list is changed by this method.
        for (BuzzVerifiedPhone buzzVerifiedPhone : buzzVerifiedPhones) {
            final String phoneNum = buzzVerifiedPhone.getPhone();

            LogHelper.error("BuzzVerifiedPhone", "VVVV VERIFIED PHONE NUMBER : phoneNum:" + phoneNum);

            // Check if a phone number of the buzzVerifiedPhone, already exists in the new list.
            boolean isDuplicate = false;

            for (BuzzVerifiedPhone verifiedPhone : newlist) {
                if (phoneNum.equals(verifiedPhone.getPhone())) {
                    LogHelper.error("BuzzVerifiedPhone", "VVVV VERIFIED PHONE NUMBER DUPLICATE phoneNum:" + phoneNum);
                    isDuplicate = true;
                    break;
                }
            }

            if (!isDuplicate) {
                newlist.add(buzzVerifiedPhone);
            }
        }

        LogHelper.error("BuzzVerifiedPhone", "VVVV removeDuplicates(): newlist=" + newlist.toString());

        return newlist;
    }

    public static boolean contains(ArrayList<BuzzVerifiedPhone> buzzVerifiedPhones, BuzzVerifiedPhone aVerifiedPhoneNumber) {
        LogHelper.error("BuzzVerifiedPhone", "VVVVVVV contains(): phone_number=" + aVerifiedPhoneNumber.getPhone() + ": total verified phone nos:" + buzzVerifiedPhones.size());

        if (buzzVerifiedPhones.isEmpty()) {
            LogHelper.error("BuzzVerifiedPhone", "VVVVVVV VERIFIED PHONE NUMBER LIST IS EMPTY");
            return false;
        }

        // The class does not override equals, so List.contains only finds the very same object.
        // The loop below then compares phone strings, so an entry with the same number but a
        // different via still counts as present.
        boolean contains = buzzVerifiedPhones.contains(aVerifiedPhoneNumber);

        if (contains) {
            LogHelper.error("BuzzVerifiedPhone", "VVVVVVV VERIFIED PHONE NUMBER IS PRESENT");
            return true;
        }

        // Check only the phone number.
        String phoneNum = aVerifiedPhoneNumber.getPhone();

        for (BuzzVerifiedPhone verifiedNumber : buzzVerifiedPhones) {
            if (phoneNum.equals(verifiedNumber.getPhone())) {
                LogHelper.error("BuzzVerifiedPhone", "VVVVVVV VERIFIED PHONE NUMBER IS PRESENT");
                return true;
            }
        }

        return contains;
    }

    /**
     * Reads the user from UserRepository's self value. Returns false if there is no user, the user
     * has no verified phones, or no entry matches phone_number exactly. On a match, the first
     * matching verified phone and every caller id with that number are removed from the in-memory
     * user, both lists are sent in one updateUserProfile call, and true is returned.
     */
    public static boolean removeVerifiedPhoneNumber(String phone_number) {

        final User currentUser = UserRepository.getInstance().getSelf().getValue();

        if (currentUser == null) {
            return false;
        }

        final ArrayList<BuzzVerifiedPhone> buzzVerifiedPhones = currentUser.getBuzzVerifiedPhones();

        if ((buzzVerifiedPhones == null) || (buzzVerifiedPhones.isEmpty())) {
            return false;
        }

        BuzzVerifiedPhone verifiedPhone_num = null;

        for (BuzzVerifiedPhone aVerifiedPn : buzzVerifiedPhones) {

            String number = aVerifiedPn.getPhone();

            if (number.equals(phone_number)) {
                verifiedPhone_num = aVerifiedPn;

                LogHelper.error("BuzzVerifiedPhone", "PHONE NUMBER IS PRESENT IN VERIFIED PHONES, SO REMOVE IT!!! :" + number);
                break;
            }
        }

        if (verifiedPhone_num != null) {
            // Keys are profile field names. "buzzCallerIds" is added only when the user has caller
            // ids, so a null or empty caller-id list is not sent.
            HashMap<String, Object> result = new HashMap<>();
            final ArrayList<CallerId> callerIds = currentUser.getBuzzCallerIds();

            if ((callerIds != null) && !callerIds.isEmpty()) {
                // The iterator's remove is used so entries can be deleted during the loop without
                // a ConcurrentModificationException.
                Iterator<CallerId> callerIdIterator = callerIds.iterator();
                while (callerIdIterator.hasNext()) {
                    CallerId callerId = callerIdIterator.next();
                    String number = callerId.getCallerId();
                    if (number.equals(phone_number)) {
                        callerIdIterator.remove();
                        LogHelper.error("BuzzVerifiedPhone", "PHONE NUMBER IS PRESENT IN CALLER ID, SO REMOVED IT!!! :" + number);
                    }
                }

                currentUser.setBuzzCallerIds(callerIds);
                result.put("buzzCallerIds", currentUser.getBuzzCallerIds());
            }
            buzzVerifiedPhones.remove(verifiedPhone_num);
            currentUser.setBuzzVerifiedPhones(buzzVerifiedPhones);
            result.put("buzzVerifiedPhones", currentUser.getBuzzVerifiedPhones());

            //Update the 'Verified phone numbers node', REMOVE THE PHONE NUMBER FROM THE VERIFIED PHONE NUMBERS!!!
            UserRepository.getInstance().updateUserProfile(result, null);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Removes at most one entry, the first that NumberUtils.isBuzzNumber reports for this user,
     * then de-duplicates the rest and sends the list with updateUserProfile. When no entry
     * matches, the argument is returned as it is and nothing is sent.
     */
    private ArrayList<BuzzVerifiedPhone> removeBuzzNumFromVerifiedPhones(User currentUser, ArrayList<BuzzVerifiedPhone> buzzVerifiedPhones) {

        BuzzVerifiedPhone buzzNo = null;
        HashMap<String, Object> result = new HashMap<>();

        for (BuzzVerifiedPhone aVerifiedPn : buzzVerifiedPhones) {

            if (NumberUtils.isBuzzNumber(currentUser, aVerifiedPn.getPhone())) {
                buzzNo = aVerifiedPn;
                LogHelper.error("BuzzVerifiedPhone", "BUZZ NUMBER IS PRESENT IN VERIFIED PHONES, SO REMOVED IT!!!");
                break;
            }
        }

        if (buzzNo != null) {
            buzzVerifiedPhones.remove(buzzNo);
            // removeDuplicates returns a new list and also takes the first element out of the one
            // passed in.
            buzzVerifiedPhones = BuzzVerifiedPhone.removeDuplicates(buzzVerifiedPhones);
            currentUser.setBuzzVerifiedPhones(buzzVerifiedPhones);
            // Read back through the getter, so the value sent and returned is whatever the user
            // object now stores.
            buzzVerifiedPhones = currentUser.getBuzzVerifiedPhones();
            result.put("buzzVerifiedPhones", buzzVerifiedPhones);

            //Update the 'Verified phone numbers node', REMOVE THE BUZZ NUMBER FROM THE VERIFIED PHONE NUMBERS!!!
            UserRepository.getInstance().updateUserProfile(result, null);
        }

        return buzzVerifiedPhones;
    }

}
