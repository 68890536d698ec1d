/*
 * Models an invitation record in Firebase Realtime Database, either a registration invite or a
 * video session invite saved under its code. The public writeInvitationCode overload and the B2B
 * and B2G helpers all pass into the private writeInvitationCode, which splits the invitee name,
 * builds the object through newInstance or newVideoInviteInstance and saves it with setValue, then
 * logs it. Both factories go through one private constructor that stamps date from
 * TimeHelper.serverTimeMillis() and turns an empty email or phone into null. Video invites also
 * carry a type, sender names, origin, an optional password and guests, and schedule fields copied
 * from an EventCalender.
 */
package com.telbeza.buzz.models;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.Exclude;
import com.google.firebase.database.PropertyName;
import com.telbeza.buzz.data.FirebaseDatabaseHelper;
import com.telbeza.buzz.roomdb.UserPhone;
import com.telbeza.buzz.utils.LogHelper;
import com.telbeza.buzz.utils.StringHelper;
import com.telbeza.buzz.utils.TimeHelper;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

/**
 * This class is a data model for the invitations to join the Buzz platform.
 * <p/>
 * An invitation carries a code ('invite code' or 'invitation code') and records who redeemed it.
 * <p/>
 * Buzz Video also uses the same class to send invitations for Buzz Video sessions.
 */
public class Invitation implements Serializable {
    // Keys for reading/updating firebase data events.
    public static final String KEY_REDEEMED_BY = "redeemedBy";
    /**
     * KEY_REDEEMER_NAME ("fullName") and KEY_REDEEMPTION_EMAIL ("email") match the keys the
     * fullName and email properties of this class map to.
     */
    public static final String KEY_REFERRED_BY = "referredBy";
    public static final String KEY_REDEEMER_EMAIL = "redeemerEmail";
    public static final String KEY_REDEEMER_NAME = "fullName";
    public static final String KEY_REDEEMPTION_EMAIL = "email";
    public static final String KEY_REDEEMER_OS = "os";
    public static final String KEY_REDEEMED_ON = "redeemedOn";
    // User action values.
    public static final String ACTION_REGISTER = "register";
    /**
     * The registration path stores ACTION_REGISTER in action and the video path stores
     * ACTION_BUZZ_VIDEO.
     */
    public static final String ACTION_BUZZ_VIDEO = "buzzVideo";

    // Buzz Video invitation types.
    public static final String BUZZ_VIDEO_INVITATION_TYPE_B2B = "B2B";
    /**
     * Of these types, only B2P keeps the code on the invite object itself.
     */
    public static final String BUZZ_VIDEO_INVITATION_TYPE_B2P = "B2P";
    public static final String BUZZ_VIDEO_INVITATION_TYPE_B2G = "B2G";

    /**
     * Not stored; only newVideoInviteInstance sets it true, and toString prints it.
     */
    @Exclude
    private boolean isVideoInvite;
    @PropertyName("archived")
    private boolean archived;

    @PropertyName("origin")
    private String origin;

    @PropertyName("code")
    private String code;
    private String action;
    @PropertyName("type")
    private String type;

    private Promo promo;
    private String referredByName;
    private String senderName;
    // Buzz Video sent status.
    private String sentStatus;

    private String redeemerEmail;
    private String redeemedBy;

    /**
     * Declared as Object so it holds whatever serverTimeMillis returns; getVideoSessionStartDate
     * casts it to long.
     */
    private Object date;

    private String email;
    private String firstName;
    private String fullName;
    private String phone;

    private String intro;

    private String lastName;

    /**
     * Both writer paths pass the value 3.
     */
    private int os;
    private String referredBy;

    private Map<String, Object> npi;

    @PropertyName("password")
    private String password;

    /**
     * Push key to a guest map holding "name" and either "email" or "phone".
     */
    @PropertyName("guests")
    private Map<String, Map<String, String>> guests;

    /**
     * Schedule values copied from an EventCalender; the server dates are epoch milliseconds that
     * getVideoSessionStartDate turns into a Date.
     */
    private String startDateString;
    private Long startServerDate;
    private String endDateString;
    private Long endServerDate;
    private String timeZone;

    /**
     * Firebase needs a no-argument constructor to build instances from a snapshot.
     */
    public Invitation() {

    }

    /**
     * The constructor takes its arguments in a different order from this factory; each value goes
     * to the parameter of the same name.
     */
    public static Invitation newInstance(String action, String firstName, String lastName, String fullName, String intro, String referredBy, String email, String phone, int os) {

        return new Invitation(action, email, firstName, fullName, intro, lastName, os, phone, referredBy);
    }

    /**
     * The code is kept only when type equals "B2P" ignoring case, so a "B2B" invite carries a null
     * code. Password and guests are copied only when non-empty, and a calendar supplies the four
     * schedule values.
     */
    public static Invitation newVideoInviteInstance(String action, String code, String type, EventCalender calender, String email, String firstName, String fullName,
                                                    String intro, String lastName, int os, String phone, String referredBy, String referredByName, String senderName, String sentStatus,
                                                    String password, Map<String, Map<String, String>> guests) {
        Invitation invitation = new Invitation(action, email, firstName, fullName, intro, lastName, os, phone, referredBy);
        if (StringHelper.equalsIgnoreCase(type, BUZZ_VIDEO_INVITATION_TYPE_B2P)) {
            invitation.code = code;
        } else invitation.code = null;
        invitation.type = type;
        invitation.referredByName = referredByName;
        invitation.senderName = senderName;
        invitation.isVideoInvite = true;
        invitation.sentStatus = sentStatus;
        // Passing through setOrigin trims one trailing slash.
        invitation.setOrigin("https://app.example");
        if (!StringHelper.isEmptyOrNull(password))
            invitation.password = password;
        if (guests != null && !guests.isEmpty())
            invitation.guests = guests;
        if (calender != null) {
            invitation.setStartServerDate(calender.getStartServerDate());
            invitation.setStartDateString(calender.getStartDateString());
            invitation.setEndServerDate(calender.getEndServerDate());
            invitation.setEndDateString(calender.getEndDateString());
            // The time zone is the device default, not a value from the calendar.
            invitation.setTimeZone(TimeZone.getDefault().getID());
        }
        return invitation;
    }

    private Invitation(String action, String email, String firstName, String fullName, String intro, String lastName, int os, String phone, String referredBy) {
        this.action = action;
        // The timestamp is taken when the object is built, not when it is saved.
        this.date = TimeHelper.serverTimeMillis();
        // An empty email becomes null, and the phone below gets the same treatment.
        if (StringHelper.isEmptyOrNull(email))
            this.email = null;
        else
            this.email = email;
        this.firstName = firstName;
        this.fullName = fullName;
        this.intro = intro;
        this.lastName = lastName;
        this.os = os;
        if (StringHelper.isEmptyOrNull(phone))
            this.phone = null;
        else
            this.phone = phone;
        this.referredBy = referredBy;
    }

    public String getAction() {
        return action;
    }

    public Object getDate() {
        return date;
    }

    public String getEmail() {
        return email;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getFullName() {
        return fullName;
    }

    public String getIntro() {
        return intro;
    }

    public String getLastName() {
        return lastName;
    }

    public String getPhone() {
        return phone;
    }

    public String getRedeemedBy() {
        return redeemedBy;
    }

    public String getRedeemerEmail() {
        return redeemerEmail;
    }

    public String getReferredBy() {
        return referredBy;
    }

    public String getReferredByName() {
        return referredByName;
    }

    public String getSenderName() {
        return senderName;
    }

    public Promo getPromo() {
        return promo;
    }

    public Map<String, Object> getNpi() {
        return npi;
    }

    public int getOs() {
        return os;
    }

    /**
     * Excluded so this derived flag is not written as a field of the record.
     */
    @Exclude
    public boolean isPromo() {
        return promo != null;
    }


    @PropertyName("type")
    public String getType() {
        return type;
    }

    @PropertyName("type")
    public void setType(String type) {
        this.type = type;
    }

    /**
     * The getter is named getInviteCode, but PropertyName keeps the stored key as "code".
     */
    @PropertyName("code")
    public String getInviteCode() {
        return code;
    }

    @PropertyName("code")
    public void setInviteCode(String code) {
        this.code = code;
    }


    @PropertyName("password")
    public String getPassword() {
        return password;
    }

    @PropertyName("password")
    public void setPassword(String password) {
        this.password = password;
    }

    @PropertyName("guests")
    public Map<String, Map<String, String>> getGuests() {
        return guests;
    }

    @PropertyName("guests")
    public void setGuests(Map<String, Map<String, String>> guests) {
        this.guests = guests;
    }

    @PropertyName("archived")
    public boolean isArchived() {
        return archived;
    }

    @PropertyName("archived")
    public void setArchived(boolean archived) {
        this.archived = archived;
    }

    @PropertyName("sentStatus")
    public String getSentStatus() {
        return sentStatus;
    }

    @PropertyName("sentStatus")
    public void setSentStatus(String sentStatus) {
        this.sentStatus = sentStatus;
    }

    @PropertyName("origin")
    public String getOrigin() {
        return origin;
    }


    @PropertyName("origin")
    private void setOrigin(String origin) {
        this.origin = origin;
        // Drop a trailing slash.
        if (!StringHelper.isEmptyOrNull(this.origin) && this.origin.endsWith("/")) {
            this.origin = this.origin.substring(0, this.origin.length() - 1);
        }
    }


    public String getStartDateString() {
        return startDateString;
    }

    public void setStartDateString(String startDateString) {
        this.startDateString = startDateString;
    }

    /**
     * Prefers startServerDate and otherwise casts date to long. If date is null or not a Long, the
     * exception is logged and null is returned.
     */
    @Exclude
    public Date getVideoSessionStartDate() {
        Date sessionStartDate = null;
        try {
            if (this.startServerDate != null) {
                sessionStartDate = new Date(this.startServerDate);
            } else {
                sessionStartDate = new Date((long) date);
            }
        } catch (Exception e) {
            LogHelper.error("Invitation", e.getMessage(), e);
        }
        return sessionStartDate;
    }

    public Long getStartServerDate() {
        return startServerDate;
    }

    public void setStartServerDate(Long startServerDate) {
        this.startServerDate = startServerDate;
    }

    public String getEndDateString() {
        return endDateString;
    }

    public void setEndDateString(String endDateString) {
        this.endDateString = endDateString;
    }

    public Long getEndServerDate() {
        return endServerDate;
    }

    public void setEndServerDate(Long endServerDate) {
        this.endServerDate = endServerDate;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }


    @Override
    public String toString() {
        return
                "{" +
                        "isVideoInvite='" + isVideoInvite + '\'' +
                        ", action='" + action + '\'' +
                        ", code='" + code + '\'' +
                        ", email='" + email + '\'' +
                        ", fullName='" + fullName + '\'' +
                        ", intro='" + intro + '\'' +
                        ", lastName='" + lastName + '\'' +
                        ", os='" + os + '\'' +
                        ", phone='" + phone + '\'' +
                        ", referredBy='" + referredBy + '\'' +
                        ", referredByName='" + referredByName + '\'' +
                        ", senderName='" + senderName + '\'' +
                        ", promo='" + promo + '\'' +
                        ", npi='" + npi + '\'' +
                        ", redeemedBy='" + redeemedBy + '\'' +
                        ", redeemerEmail='" + redeemerEmail + '\'' +
                        ", sentStatus='" + sentStatus + '\'' +
                        ", archived='" + archived + '\'' +
                        ", type='" + type + '\'' +
                        // The password is masked so it never reaches the logs.
                        ", password='" + (password == null ? null : "***") + '\'' +
                        ", origin='" + origin + '\'' +
                        ", startDateString='" + startDateString + '\'' +
                        ", startServerDate='" + startServerDate + '\'' +
                        ", endDateString='" + endDateString + '\'' +
                        ", endServerDate='" + endServerDate + '\'' +
                        ", timeZone='" + timeZone + '\'' +
                        '}';
    }

    /**
     * Write invitation code to the database.
     */
    public static void writeInvitationCode(String code, boolean createVideoInvitation, String senderName, EventCalender calender, String password, Map<String, String> guests, User senderUser, UserPhone inviteePhone, String intro, String videoSendStatus) {
        // Video invites get type B2P and other invites get no type; the first email and first
        // number of the UserPhone lists are used.
        String type;
        if (createVideoInvitation) {
            type = Invitation.BUZZ_VIDEO_INVITATION_TYPE_B2P;
        } else
            type = null;
        String email;
        if (inviteePhone.getEmail() != null && !inviteePhone.getEmail().isEmpty()) {
            email = inviteePhone.getEmail().get(0);
        } else {
            // Empty string instead of null when no email is known.
            email = "";
        }
        // An empty phone, like the empty email, is turned back into null by the constructor.
        String phone;
        if (inviteePhone.getNumber() != null && !inviteePhone.getNumber().isEmpty()) {
            phone = inviteePhone.getNumber().get(0);
        } else
            phone = "";
        // The invitee's display name from the phone entry becomes fullName and is split into first
        // and last name downstream.
        writeInvitationCode(code, createVideoInvitation, type, senderName, calender, password, guests, senderUser, inviteePhone.getName(), email, phone, intro, videoSendStatus);
    }

    public static void writeB2BVideoInvitationCode(String code, User senderUser, String webParticipantName) {
        // No calendar, password, guests, email, phone, intro or sent status; the sender's full
        // name fills both the senderName and referredByName fields.
        writeInvitationCode(code, true, Invitation.BUZZ_VIDEO_INVITATION_TYPE_B2B, senderUser.getFullName(), null, null, null, senderUser, webParticipantName, null, null, null, null);
    }

    public static void writeB2GVideoInvitationCode(String code, User senderUser, String webParticipantName) {
        // Same as the B2B helper except for the type.
        writeInvitationCode(code, true, Invitation.BUZZ_VIDEO_INVITATION_TYPE_B2G, senderUser.getFullName(), null, null, null, senderUser, webParticipantName, null, null, null, null);
    }

    private static void writeInvitationCode(String code, boolean createVideoInvitation, String type, String senderName, EventCalender calender, String password, Map<String, String> guests, User senderUser, String fullName, String email, String phone, String intro, String videoSendStatus) {
        // Splits on a single space: "Ann Marie Lee" gives first name "Ann" and last name "Marie",
        // and "Lee" is not kept apart from fullName.
        String[] name = fullName.split(" ");
        String firstName = name[0];
        String lastName = "";
        if (name.length > 1)
            lastName = name[1];
        Invitation invitation;
        if (createVideoInvitation) {
            if (StringHelper.isEmptyOrNull(type)) {
                // A missing type on a video invite falls back to B2P, which also keeps the code on
                // the object.
                type = BUZZ_VIDEO_INVITATION_TYPE_B2P;
            }
            // ****************** CREATE AND SAVE VIDEO INVITATION **********************
            DatabaseReference videoInvitesDBRef = FirebaseDatabaseHelper.getVideoInvitesDBRef(code);
            String key;
            Map<String, Map<String, String>> guestsMap = new HashMap<>();
            Map<String, String> guest;
            if (guests != null) {
                // Guests arrive keyed by name, so each name appears once in the input.
                for (String name1 : guests.keySet()) {
                    // push().getKey() makes a unique key under this invite's guests child on the
                    // client without writing anything.
                    key = videoInvitesDBRef.child("guests").push().getKey();
                    String emailOrPhone = guests.get(name1);
                    guest = new HashMap<>();
                    guest.put("name", name1);
                    // A value that isValidEmail accepts goes under "email"; anything else is
                    // stored as "phone".
                    if (StringHelper.isValidEmail(emailOrPhone)) {
                        guest.put("email", emailOrPhone);
                    } else {
                        guest.put("phone", emailOrPhone);
                    }
                    guestsMap.put(key, guest);
                }
            }
            // The sender's id becomes referredBy, the sender's full name becomes referredByName
            // and videoSendStatus becomes sentStatus.
            invitation = Invitation.newVideoInviteInstance(ACTION_BUZZ_VIDEO, code, type, calender, email, firstName, fullName, intro, lastName, 3, phone, senderUser.getId(), senderUser.getFullName(), senderName, videoSendStatus, password, guestsMap);
            // Set directly because newVideoInviteInstance keeps only a non-empty map; this way the
            // field holds the built map even when it is empty.
            invitation.guests = guestsMap;
            // setValue replaces whatever is stored at this code's video-invite node.
            videoInvitesDBRef.setValue(invitation);
        } else {
            // ******************* CREATE AND SAVE NON-VIDEO INVITATION **********************
            invitation = Invitation.newInstance(ACTION_REGISTER, firstName, lastName, fullName, intro, senderUser.getId(), email, phone, 3);
            // Replaces any record already stored under this code in the invites node.
            FirebaseDatabaseHelper.getInvitesDatabaseReference(code).setValue(invitation);
        }
        LogHelper.error("Invitation", "XXXXXXXXX BUZZ INVITATION CREATED XXXXXXXXX");
        // toString masks the password, so the logged line does not show it.
        LogHelper.error("Invitation", invitation.toString());
        LogHelper.error("Invitation", "XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX");
    }
}
