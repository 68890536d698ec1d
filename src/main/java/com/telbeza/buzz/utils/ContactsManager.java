/*
 * Reads the device contacts provider and builds one UserPhone per contact that has an email
 * address or a mobile number. getContactsFromPhoneDirectory queries email and phone rows together
 * and merges rows that share a contact ID through a map keyed by that ID. It then returns the
 * merged values. getPhoneTypeString maps a phone type code to a localized label, which is used to
 * keep only mobile numbers. Without the READ_CONTACTS permission an empty list is returned and no
 * query runs.
 */
package com.telbeza.buzz.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;

import com.telbeza.buzz.R;
import com.telbeza.buzz.roomdb.UserPhone;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ContactsManager {

    private Context context;
    private String TAG = getClass().getSimpleName();

    public ContactsManager(Context mContext) {
        this.context = mContext;
    }

    /**
     * Example: contact 7 with one email row and one mobile row yields a single entry holding both.
     * A contact with no email whose only numbers are home or work numbers is left out.
     */
    public ArrayList<UserPhone> getContactsFromPhoneDirectory() {

        ArrayList<UserPhone> contacts = new ArrayList<>();

        if (!PermissionHelper.checkIfPermissionGranted(context, "android.permission.READ_CONTACTS")) {
            return contacts;
        }

        // Email.ADDRESS and Phone.NUMBER both name the provider's DATA1 column, and Email.TYPE and
        // Phone.TYPE both name DATA2, so one projection serves both row kinds.
        String[] projection = new String[]{ContactsContract.Data.MIMETYPE,
                ContactsContract.Data.CONTACT_ID,
                ContactsContract.Data.DISPLAY_NAME,
                ContactsContract.RawContacts.ACCOUNT_TYPE,
                ContactsContract.CommonDataKinds.Email.ADDRESS,
                ContactsContract.CommonDataKinds.Email.TYPE,
                ContactsContract.CommonDataKinds.Phone.NUMBER,
                ContactsContract.CommonDataKinds.Phone.NORMALIZED_NUMBER};

        String[] selectionArgs = new String[]{ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE};
        Uri contacturi = null;
        // Contactables returns only email and phone rows and exists from API 18. Older versions
        // query the general Data table, where the MIME type selection does all the filtering.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            contacturi = ContactsContract.CommonDataKinds.Contactables.CONTENT_URI;
        } else {
            contacturi = ContactsContract.Data.CONTENT_URI;
        }

        String sortOrder = ContactsContract.Contacts.SORT_KEY_ALTERNATIVE;

        // The two placeholders take the email and phone MIME types from selectionArgs, in that
        // order.
        String selection = ContactsContract.Data.MIMETYPE + " in (?, ?)";

        Cursor cursor = context.getContentResolver().query(contacturi, projection, selection, selectionArgs, sortOrder);
        int mimeTypeIdx = cursor.getColumnIndex(ContactsContract.Data.MIMETYPE);
        int idIdx = cursor.getColumnIndex(ContactsContract.Data.CONTACT_ID);
        int nameIdx = cursor.getColumnIndex(ContactsContract.Data.DISPLAY_NAME);
        // Because both row kinds keep their value in DATA1, this index gives the address on email
        // rows and the number on phone rows.
        int dataIdx = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.ADDRESS);

        Map<String, UserPhone> hashmapContacts = new HashMap<>();

        while (cursor.moveToNext()) {

            UserPhone contact = new UserPhone();
            int id = cursor.getInt(idIdx);
            String name = cursor.getString(nameIdx);
            String data = cursor.getString(dataIdx);
            String type = cursor.getString(mimeTypeIdx);
            contact.setId(id);
            contact.setName(name);

            if (type.equals(ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)) {

                // Keys are the contact ID as a string. A later email row for a stored contact only
                // adds its address to that entry, and the UserPhone built above is dropped.
                if (hashmapContacts.containsKey("" + id)) {
                    hashmapContacts.get("" + id).addEmail(data);
                    continue;
                }
                contact.addEmail(data);
                // An entry created from an email row has no number until a later mobile row for
                // the same ID adds one.
                contact.setNumber(null);
                contact.setId(id);
                contact.setName(name);
                hashmapContacts.put("" + id, contact);
            } else if (type.equals(ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE) && StringHelper.equals(getPhoneTypeString(cursor.getInt(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE))), "Mobile")) {

                // Only mobile numbers get here, because getPhoneTypeString returns the localized
                // label and it is compared with "Mobile". A phone row for an id already stored
                // adds its number to that entry.
                if (hashmapContacts.containsKey("" + id)) {
                    UserPhone existingContact = hashmapContacts.get("" + id);
                    existingContact.addNumber(data);
                } else {
                    contact.setId(id);
                    contact.setName(name);
                    contact.setEmail(null);
                    contact.addNumber(data);
                    hashmapContacts.put("" + id, contact);
                }
            }

        }

        // The list order follows HashMap iteration, not the cursor's sort order.
        for (Map.Entry<String, UserPhone> entry : hashmapContacts.entrySet()) {
            contacts.add(entry.getValue());
        }

        cursor.close();
        return contacts;
    }

    /**
     * Types other than home, work and mobile yield an empty label, which does not equal "Mobile",
     * so those numbers are skipped by the caller.
     */
    private String getPhoneTypeString(int phoneType) {
        String type = "";
        if (ContactsContract.CommonDataKinds.Phone.TYPE_HOME == phoneType) {
            type = context.getString(R.string.home);
        } else if (ContactsContract.CommonDataKinds.Phone.TYPE_WORK == phoneType) {
            type = context.getString(R.string.work);
        } else if (ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE == phoneType) {
            type = context.getString(R.string.mobile);
        }
        return type;
    }
}
