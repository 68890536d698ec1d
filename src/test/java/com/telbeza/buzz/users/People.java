package com.telbeza.buzz.users;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.telbeza.buzz.TestUsers;
import com.telbeza.buzz.utils.PhoneNumbers;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Test set-up for the people screens: circles, groups and organizations as the database holds
 * them, and a phone book served by the device's contacts provider.
 */
final class People {
    private People() {
    }

    /**
     * TestUsers.reset, then lets what the previous test's signed-in start-up left pending (its
     * users' look-ups) settle before this test's users arrive, and phone numbers are parsed anew.
     */
    static void reset() throws Exception {
        TestUsers.reset();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        PhoneNumbers.forgetParser();
    }

    static DatabaseReference db(String path) {
        return FirebaseDatabase.getInstance().getReference().child(path);
    }

    /** The value at path, read once. */
    static Object read(String path) {
        return TestUsers.read(path).getValue();
    }

    /** other is in me's circle. */
    static void circle(String me, String other, String otherName) {
        db("Circles/" + me + "/" + other).setValue(otherName);
        TestUsers.idle();
    }

    /**
     * A group (or organization) whose members are given as id, name, id, name...; each member's
     * index of groups (or organizations) lists it.
     */
    static void group(String id, String name, boolean organization, String admin, String... members) {
        Map<String, Object> group = new HashMap<>();
        group.put("groupId", id);
        group.put("groupName", name);
        group.put("admin", admin);
        group.put("isOrganization", organization);
        Map<String, Object> groupMembers = new HashMap<>();
        for (int i = 0; i < members.length; i += 2) {
            groupMembers.put(members[i], members[i + 1]);
        }
        group.put("groupMembers", groupMembers);
        db("Group/" + id).setValue(group);
        for (String member : groupMembers.keySet()) {
            db((organization ? "UserOrganizations/" : "UserGroups/") + member + "/" + id).setValue(true);
        }
        TestUsers.idle();
    }

    /** The device's phone book: one contact with a mobile number and an e-mail address. */
    static void phoneBook(int id, String name, String mobile, String email) {
        PhoneBook.sRows.clear();
        PhoneBook.sRows.add(new Object[]{Email.CONTENT_ITEM_TYPE, id, name, email, Email.TYPE_WORK});
        PhoneBook.sRows.add(new Object[]{Phone.CONTENT_ITEM_TYPE, id, name, mobile, Phone.TYPE_MOBILE});
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
    }

    /** The contacts provider's data rows, answering the projection asked for. */
    public static class PhoneBook extends ContentProvider {
        static final List<Object[]> sRows = new ArrayList<>();
        private static final String[] COLUMNS = {ContactsContract.Data.MIMETYPE,
                ContactsContract.Data.CONTACT_ID, ContactsContract.Data.DISPLAY_NAME,
                ContactsContract.Data.DATA1, ContactsContract.Data.DATA2};

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                            String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (Object[] row : sRows) {
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    for (int c = 0; c < COLUMNS.length; c++) {
                        if (COLUMNS[c].equals(projection[i])) {
                            values[i] = row[c];
                        }
                    }
                }
                cursor.addRow(values);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
