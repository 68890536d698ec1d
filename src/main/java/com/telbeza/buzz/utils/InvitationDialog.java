/*
 * Shows a dialog that invites one contact (a UserPhone) by SMS or email, or connects to that
 * contact through a link user and opens a chat. A click handler sets inviteMode and calls a
 * no-argument send method. That method builds a code, checks Firebase that the code is unused, and
 * then hands it to the one-argument overload, which composes the text and sends it through a web
 * service. If the send fails, the overload falls back to a device compose intent. After a send it
 * records the invitation and, for video invites, notifies guests, shows a confirmation and posts a
 * calendar message. mSelf, inviteMode, mVideoCalendar and mGuestList are shared across these
 * steps, and most paths end in closeParentActivity, which dismisses the dialog and finishes the
 * host activity.
 */
package com.telbeza.buzz.utils;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.telbeza.buzz.BaseActivity;
import com.telbeza.buzz.R;
import com.telbeza.buzz.callbacks.BuzzCallback;
import com.telbeza.buzz.chat.UserChatActivity;
import com.telbeza.buzz.data.BaseResponse;
import com.telbeza.buzz.data.FirebaseDatabaseHelper;
import com.telbeza.buzz.data.WebServiceManager;
import com.telbeza.buzz.data.providers.CallMessageProvider;
import com.telbeza.buzz.data.providers.UserRepository;
import com.telbeza.buzz.databinding.DialogInviteBinding;
import com.telbeza.buzz.models.EventCalender;
import com.telbeza.buzz.models.Invitation;
import com.telbeza.buzz.models.MetaInfo;
import com.telbeza.buzz.models.User;
import com.telbeza.buzz.roomdb.UserPhone;

import java.security.KeyPair;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * Owns its host activity's lifetime: nearly every completion, cancel or close path ends by
 * finishing mParent, so the dialog is meant to be the only content of that activity.
 */
public class InvitationDialog extends AlertDialog {

    private static final boolean DEBUG = false;
    private static final String TAG = "InvitationDialog";
    /**
     * Chooses the video-invite database node, the join-link message format, guest notification and
     * the confirmation dialog, and it hides the two link buttons in onCreate.
     */
    final boolean mIsVideoInvite;
    /**
     * Computed once in the constructor, so it stays false whenever mSelf was not yet cached at
     * construction, even if the repository observer fills mSelf in later.
     */
    private final boolean mAllowBuzzLink;
    BaseActivity mParent;
    UserPhone userPhone;
    /**
     * Set to the code that passed the uniqueness check and cleared on a collision; the send
     * overloads receive the code as a parameter rather than reading this field.
     */
    private String mInviteCode = null;
    private DialogInviteBinding binding;
    /**
     * When non-null, replaces the user's own full name as the sender in the invite texts, in the
     * stored invitation and in the calendar message.
     */
    private String mVideoInviteSenderName;
    /**
     * Non-null only for scheduled video invites; it switches the start-time sentence, enables
     * sendCalendarEventMessage (which mutates this object) and selects the single-button
     * confirmation dialog.
     */
    EventCalender mVideoCalendar;
    String mVideoInvitePassword;
    /**
     * Maps guest display name to an email address or phone number; sendEmailOrSMSToGuests decides
     * per entry which channel to use.
     */
    Map<String, String> mGuestList;
    /**
     * The signed-in user as sender; every send path dereferences it for name, id or email, so it
     * must be set before a button is clicked.
     */
    User mSelf;
    /**
     * Set by each click handler just before sending and read later by sendCalendarEventMessage to
     * pick the contact handle; it stays null until a button is clicked.
     */
    INVITEMODE inviteMode;

    /**
     * Plain registration invite: no video flag, sender override, calendar, password or guests.
     */
    public InvitationDialog(BaseActivity parent, UserPhone userPhone) {
        this(parent, userPhone, false);
    }

    /**
     * Video-invite constructor; it delegates first, which nulls the video fields, and then
     * overwrites them with the supplied values, so this order of assignment matters.
     */
    public InvitationDialog(
            BaseActivity parent,
            UserPhone userPhone,
            boolean isVideoInvite,
            String senderName,
            EventCalender calendar,
            String password,
            Map<String, String> guestList) {
        this(parent, userPhone, isVideoInvite);
        this.mVideoInviteSenderName = senderName;
        this.mVideoCalendar = calendar;
        this.mVideoInvitePassword = password;
        this.mGuestList = guestList;
    }

    /**
     * Base constructor that every other constructor reaches; it resets the video extras and
     * resolves the current user.
     */
    public InvitationDialog(BaseActivity parent, UserPhone userPhone, boolean isVideoInvite) {
        super(parent);
        mParent = parent;
        this.userPhone = userPhone;
        mIsVideoInvite = isVideoInvite;
        mVideoInviteSenderName = null;
        mVideoCalendar = null;
        mVideoInvitePassword = null;
        mGuestList = null;
        setOwnerActivity(parent);
        // Uses the cached profile first; the repository fallback below is asynchronous, so mSelf
        // may still be null when the constructor returns.
        mSelf = ProfileManager.getUser();
        mAllowBuzzLink = mSelf != null && mSelf.isBuzzLinkAllowed();
        // Observes the repository's self LiveData with the host activity as lifecycle owner and
        // takes only the first delivered value.
        if (mSelf == null)
            UserRepository.getInstance()
                    .getSelf()
                    .observe(
                            mParent,
                            new Observer<User>() {
                                @Override
                                public void onChanged(User s) {
                                    // A null self user is treated as a setup error and thrown
                                    // instead of being stored.
                                    if (s == null) throw new RuntimeException("User is not setup!");
                                    mSelf = s;
                                    // Removing the observer after the first value keeps later
                                    // repository updates from replacing the sender mid-flow.
                                    UserRepository.getInstance().getSelf().removeObserver(this);
                                }
                            });
    }

    /**
     * Picks an unused invite code for the SMS path. It builds a code, reads that code's node once,
     * and calls the one-argument overload if the node is empty; otherwise it starts over with a
     * fresh code.
     */
    private void sendInviteCodeViaSMS() {

        final String inviteCode = UiHelper.buildInviteCode();
        // An empty code means the code builder is not ready; the user gets a toast and nothing is
        // queried.
        if (StringHelper.isEmptyOrNull(inviteCode)) {
            UiHelper.toast(mParent.getString(R.string.code_not_ready));
            return;
        }
        // Video invites and registration invites live under different database nodes, so a code is
        // unique only within its own kind.
        DatabaseReference dbRef =
                mIsVideoInvite
                        ? FirebaseDatabaseHelper.getVideoInvitesDBRef(inviteCode)
                        : FirebaseDatabaseHelper.getInvitesDatabaseReference(inviteCode);
        // A single-value listener fires once and detaches itself, so each check produces exactly
        // one callback.
        dbRef.addListenerForSingleValueEvent(
                new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // No value at the code's node means no invitation uses this code yet, so
                        // the code is kept and sent.
                        if (dataSnapshot.getValue() == null) {
                            mInviteCode = inviteCode;
                            sendInviteCodeViaSMS(mInviteCode);
                        } else {
                            mInviteCode = null;
                            sendInviteCodeViaSMS();
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        // A cancelled read ends the flow with a log and a toast; the dialog stays
                        // open so the user can retry.
                        LogHelper.error(
                                TAG, "onCancelled :: " + databaseError.getDetails());
                        mParent.toast(databaseError.getMessage());
                    }
                });
    }

    /**
     * Composes the SMS for an already-checked code and sends it through UiHelper.sendSMS. A
     * successful send is recorded and continues the video or registration flow; a failed send
     * falls back to the device's SMS composer.
     */
    private void sendInviteCodeViaSMS(final String inviteCode) {

        // The sender override wins when present; otherwise the user's full name is used, so mSelf
        // must already be set here.
        final String senderName = mVideoInviteSenderName == null ? mSelf.getFullName() : mVideoInviteSenderName;
        final String senderId = mSelf.getId();

        // Everything below touches views, progress UI and intents, so it is posted to the UI
        // thread.
        mParent.runOnUiThread(
                () -> {
                    String inviteText;
                    String reference;
                    if (mIsVideoInvite) {
                        // Either the immediate-start sentence or the scheduled start time with the
                        // zone id, placed at the %4$s slot.
                        reference = getVideoStartDetails();
                        // The positional arguments reuse the code twice: %3$s completes the join
                        // link and %5$s is the pass key, so both show the same code; %1$s and %6$s
                        // are both the sender name.
                        inviteText = String.format(
                                "From %1$s via Buzz\n\n"
                                        + "Hi %2$s,\n\n"
                                        + "I'd like to start a secure conversation with Buzz Video from Examplesoft.\n\n"
                                        + "Simply click on this link https://app.examplesoft.example/join/%3$s to start the conversation.\n\n"
                                        + "%4$s"
                                        + "\n\n"
                                        + "If you can't click on the link above, use \"https://app.examplesoft.example/video\" in your browser "
                                        + "and use the Pass Key: %5$s\n\n"
                                        + "Regards,\n\n"
                                        + "%6$s",
                                senderName, userPhone.getName(), inviteCode, reference, inviteCode, senderName);
                    } else {
                        // Registration invites carry only the code for the user to type in after
                        // installing the app; no join link is involved.
                        inviteText = String.format(
                                "Here's an invitation to Buzz! I use it for secure healthcare communication. "
                                        + "Download the App: https://get.examplesoft.example "
                                        + "and enter this code to register: %1$s",
                                inviteCode);
                    }
                    // Only the first stored number is used, formatted by NumberUtils; if the
                    // formatted result is empty, the whole send block below is skipped.
                    String phone = NumberUtils.formatePhoneNumber(
                            mParent, userPhone.getNumber().get(0));
                    if (!StringHelper.isEmptyOrNull(phone)) {
                        // Progress is shown before the network send, and both callback branches
                        // hide it first.
                        UiHelper.showProgress(mParent, false);
                        // A final copy of the number so the callbacks can show it in the
                        // confirmation dialog.
                        final String phoneNumber = phone;
                        UiHelper.sendSMS(phone, userPhone.getName(), inviteText, senderId, new BuzzCallback<BaseResponse>() {
                            @Override
                            public void onSuccess(BaseResponse baseResponse, String response) {
                                UiHelper.hideProgress();
                                // A null response only hides progress; no invitation is recorded
                                // and the dialog stays open.
                                if (baseResponse != null) {
                                    // Stores the invitation with all video details and the server
                                    // response, so the code found free above is now taken.
                                    Invitation.writeInvitationCode(
                                            inviteCode,
                                            mIsVideoInvite,
                                            senderName,
                                            mVideoCalendar,
                                            mVideoInvitePassword,
                                            mGuestList,
                                            mSelf,
                                            userPhone,
                                            mParent.getString(R.string. invite_intro_x, mSelf.getFullName()),
                                            baseResponse.getResponse());
                                    // Video invites then notify the guests, show the
                                    // start-now/start-later confirmation and post the calendar
                                    // message; registration invites just close with a toast.
                                    if (mIsVideoInvite) {
                                        sendEmailOrSMSToGuests(inviteCode, mGuestList, mSelf);
                                        showInviteSentDlg(
                                                senderName,
                                                inviteCode,
                                                userPhone,
                                                phoneNumber);
                                        sendCalendarEventMessage(inviteCode, inviteMode, senderName);
                                    } else {
                                        closeParentActivity(
                                                mParent,
                                                "Successfully sent the invite");
                                    }
                                }
                            }

                            @Override
                            public void onFailure(String message) {
                                UiHelper.hideProgress();
                                // Falls back to the device SMS composer; the invitation is
                                // recorded with a null response only if the composer actually
                                // started.
                                if (UiHelper.startSMSSharingIntent(mParent, phone, inviteText)) {
                                    Invitation.writeInvitationCode(
                                            inviteCode,
                                            mIsVideoInvite,
                                            senderName,
                                            mVideoCalendar,
                                            mVideoInvitePassword,
                                            mGuestList,
                                            mSelf,
                                            userPhone,
                                            mParent.getString(R.string. invite_intro_x, mSelf.getFullName()),
                                            null);
                                    sendCalendarEventMessage(inviteCode, inviteMode, senderName);
                                }
                                // The host activity closes whether or not the fallback intent
                                // started.
                                closeParentActivity(mParent, null);
                            }
                        });
                    }
                });
    }

    /**
     * Does work only when a calendar is set. It fills mVideoCalendar with a caption, notes, meta
     * info and reminders, then fetches the user with the fixed id below and posts a scheduled-call
     * message between the current profile user and that user. It requires inviteMode to be
     * non-null.
     */
    final void sendCalendarEventMessage(
            final String inviteCode,
            INVITEMODE inviteMode,
            final String senderName) {
        if (mVideoCalendar != null) {
            // "email" for EMAIL mode and "phone" for SMS mode; the value goes into MetaInfo and
            // selects which contact field is read below.
            String handleType = inviteMode.getMode();
            MetaInfo metaInfo = new MetaInfo(
                    "b2p",
                    handleType,
                    inviteCode,
                    userPhone.getName(),
                    senderName,
                    "buzzvideo");
            String contact_handle;
            // Email mode reads the contact's first email address, and any other mode reads the
            // first phone number; the matching list must therefore be non-empty.
            if (handleType.equals(
                    INVITEMODE.EMAIL.getMode())) {
                contact_handle = userPhone.getEmail().get(0);
                metaInfo.setEmail(contact_handle);
            } else {
                contact_handle = userPhone.getNumber().get(0);
                metaInfo.setPhone(contact_handle);
            }
            // The notes put the invite code in the pass-key slot, and the session-password slot
            // shows the not_set_up string resource rather than mVideoInvitePassword.
            String notes =
                    String.format(
                            "Start at %1$s\nReference %2$s: %3$s \nPasskey: %4$s \nSession Password: %5$s",
                            mVideoCalendar.getStartDateString(),
                            StringHelper.toTitleCase(inviteMode.getMode()),
                            contact_handle,
                            inviteCode,
                            mParent.getString(R.string.not_set_up));
            String caption = String.format(
                    "Buzz Video session with %1$s",
                    mSelf.getFullName());
            // Two reminder values, 0 and 300, are attached to the event; the unit is defined by
            // EventCalender's consumers.
            ArrayList<Long> reminders = new ArrayList<>(Arrays.asList(new Long[] {0L, 300L}));
            // These setters mutate the shared calendar object, which has already been passed to
            // Invitation.writeInvitationCode by the caller.
            mVideoCalendar.setCaption(caption);
            mVideoCalendar.setNotes(notes);
            mVideoCalendar.setMetaInfo(metaInfo);
            mVideoCalendar.setReminders(reminders);

            // The fixed user id is the other party of the CallMessageProvider; if that lookup
            // fails, no calendar message is posted and the failure is only logged.
            UserRepository.getInstance()
                    .getUser(
                            "NmujiZUtyIdCFJwwdBIRDzC54JH3",
                            new BuzzCallback<User>() {
                                @Override
                                public void onSuccess(User user, String message) {
                                    try {
                                        // The provider is built from the profile cache at callback
                                        // time, not from mSelf; any exception while creating or
                                        // posting is printed and swallowed.
                                        CallMessageProvider callProvider =
                                                CallMessageProvider.create(
                                                        ProfileManager.getUser(), user);
                                        callProvider.buzzVideoCallScheduled(
                                                notes, mVideoCalendar, null);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onFailure(String message) {
                                    LogHelper.error(
                                            TAG,
                                            "Error Inserting call message:" + message);
                                }
                            });
        }
    }

    /**
     * Returns the sentence placed in invites: without a calendar the session starts immediately;
     * with one it gives the start string and the device's default zone id, for example
     * "Europe/London".
     */
    final String getVideoStartDetails() {
        String reference = "The session will start immediately.";
        if (mVideoCalendar != null) {
            reference = String.format(
                    "The start time for our session is: %1$s (%2$s).",
                    mVideoCalendar.getStartDateString(),
                    TimeZone.getDefault().getID());
        }
        return reference;
    }

    /**
     * Email counterpart of the SMS uniqueness check: it builds a code, reads its node once, sends
     * if free and otherwise recurses for a new code.
     */
    private void sendInviteCodeViaEmail() {

        final String inviteCode = UiHelper.buildInviteCode();
        (mIsVideoInvite
                        ? FirebaseDatabaseHelper.getVideoInvitesDBRef(inviteCode)
                        : FirebaseDatabaseHelper.getInvitesDatabaseReference(inviteCode))
                .addListenerForSingleValueEvent(
                        new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                // A missing value at the code's node means the code is unused.
                                if (dataSnapshot.getValue() == null) {
                                    mInviteCode = inviteCode;
                                    sendInviteCodeViaEmail(mInviteCode);
                                } else {
                                    mInviteCode = null;
                                    sendInviteCodeViaEmail();
                                }
                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {
                                LogHelper.error(
                                        TAG,
                                        "onCancelled :: "
                                                + databaseError.getDetails());
                                // Read cancellation is shown as a toast through UiHelper, and no
                                // send happens.
                                UiHelper.toast(databaseError.getMessage());
                            }
                        });
    }

    /**
     * Sends the email for a checked code. Video invites go through a templated server send and
     * fall back to the device composer on failure. Registration invites build an HTML body and go
     * straight to the composer. It requires at least one stored email address.
     */
    private void sendInviteCodeViaEmail(final String inviteCode) {

        final String senderName = mVideoInviteSenderName == null ? mSelf.getFullName() : mVideoInviteSenderName;
        final String senderId = mSelf.getId();
        final String senderEmail = mSelf.getEmail();
        final String recipientName = userPhone.getName();
        final String recipientEmail = userPhone.getEmail().get(0);

        mParent.runOnUiThread(
                () -> {
                    String body;
                    if (mIsVideoInvite) {
                        // Template fields are built from recipient, code, sender and start
                        // details; the template fills the link and text on the server side.
                        HashMap<Object, Object> dynamicData =
                                UiHelper.getDynamicData(
                                        recipientName,
                                        recipientEmail,
                                        inviteCode,
                                        senderName,
                                        senderEmail,
                                        getVideoStartDetails());
                        // Template identifier passed unchanged to sendEmailWithTemplate.
                        String template = "SENDGRID_TEMPLATE_ID";
                        UiHelper.showProgress(mParent, false);
                        UiHelper.sendEmailWithTemplate(
                                template,
                                recipientName,
                                recipientEmail,
                                dynamicData,
                                senderId,
                                new BuzzCallback<BaseResponse>() {
                                    @Override
                                    public void onSuccess(BaseResponse baseResponse, String message) {
                                        // Only a non-null response records the invitation and
                                        // continues; progress is hidden in either case, and a null
                                        // response leaves the dialog open.
                                        if (baseResponse != null) {
                                            // The literal true marks this as a video invitation,
                                            // matching the mIsVideoInvite branch it sits in.
                                            Invitation.writeInvitationCode(
                                                    inviteCode,
                                                    true,
                                                    senderName,
                                                    mVideoCalendar,
                                                    mVideoInvitePassword,
                                                    mGuestList,
                                                    mSelf,
                                                    userPhone,
                                                    mParent.getString(R.string.invite_intro_x, mSelf.getFullName()),
                                                    baseResponse.getResponse());
                                            // Guests are notified only after the main recipient's
                                            // send succeeded.
                                            sendEmailOrSMSToGuests(inviteCode, mGuestList, mSelf);

                                            // The confirmation shows the email address as the
                                            // handle the invite went to.
                                            showInviteSentDlg(
                                                    senderName,
                                                    inviteCode,
                                                    userPhone,
                                                    recipientEmail);
                                            sendCalendarEventMessage(inviteCode, inviteMode, senderName);
                                        }
                                        UiHelper.hideProgress();
                                    }

                                    @Override
                                    public void onFailure(String message) {
                                        UiHelper.hideProgress();
                                        // The fallback builds its own subject and body because the
                                        // template content is not available on the device.
                                        String subject = String.format("Secure video conversation // %1$s", senderName);
                                        // As in the SMS text, the code fills both the join-link
                                        // slot (%3$s) and the login-code slot (%4$s).
                                        String email_body =
                                                String.format(
                                                        "Hi %1$s,\n\n"
                                                                + "I am sending you a link to initiate secure video chat. Please follow the instruction below to get started.\n\n"
                                                                + "%2$s"
                                                                + "\n\n"
                                                                + "It's easy to connect! Just click on the link: ( https://app.examplesoft.example/join/%3$s ) to start the conversation.\n\n"
                                                                + "If necessary login at this website and enter this code: %4$s\n\n"
                                                                + "Look forward to chatting on Buzz,\n\n"
                                                                + "Regards,\n\n"
                                                                + "%5$s",
                                                        recipientName,
                                                        getVideoStartDetails(),
                                                        inviteCode,
                                                        inviteCode,
                                                        senderName);
                                        // prepareEmail's result says whether a compose intent
                                        // started; only then is the invitation recorded with a
                                        // null response and the calendar message posted.
                                        if (UiHelper.prepareEmail(
                                                mParent, recipientEmail, subject, email_body)) {
                                            Invitation.writeInvitationCode(
                                                    inviteCode,
                                                    true,
                                                    senderName,
                                                    mVideoCalendar,
                                                    mVideoInvitePassword,
                                                    mGuestList,
                                                    mSelf,
                                                    userPhone,
                                                    mParent.getString(R.string.invite_intro_x, mSelf.getFullName()),
                                                    null);
                                            sendCalendarEventMessage(inviteCode, inviteMode, senderName);
                                        }
                                        // The fallback path closes the host activity whether or
                                        // not the composer opened.
                                        closeParentActivity(mParent, null);
                                    }
                                });
                    } else {
                        // Registration body in HTML; %1$s is the recipient's name and %2$s is the
                        // code they enter at first launch.
                        String htmlPart =
                                String.format(
                                        "<!DOCTYPE html>\n"
                                                + "<html>\n"
                                                + "<body>\n"
                                                + "<p>Hi %1$s,</p>\n"
                                                + "<p>Hope you are well.</p>\n"
                                                + "<p>When communicating about patients, It's important that we use a "
                                                + "HIPAA-secure method. I wanted to shared with you that I've recently been using Buzz "
                                                + "a HIPAA-secure communication platform from Examplesoft.</p>\n"
                                                + "<p>I'd like to use Buzz when communicating with you about patients. "
                                                + "It's secure, intuitive and easy to use. Here are quick steps to connect via Buzz:</p>\n"
                                                + "<p>1. Simply click on this LINK to download the Mobile App (or visit the web).</p>\n"
                                                + "<p>2. After you have downloaded the app. launch BUZZ and enter the "
                                                + "invite code when prompted: %2$s</p>\n"
                                                + "<p>3. Follow the instructions to register.</p>\n"
                                                + "<p>By the way, you can also invite your colleagues and office staff to use Buzz - It should make life easier.</p>\n"
                                                + "<p>Look forward to chatting on Buzz!</p>\n"
                                                + "<p>Regards,</p>\n"
                                                + "</body>\n"
                                                + "</html>\n",
                                        recipientName,
                                        inviteCode);
                        // Store links are appended after the closing html tag as plain text lines.
                        body =
                                (htmlPart
                                        + "\n"
                                        + "\nDownload Android app from : https://play.google.com/store/apps/details?id=com.telbeza.buzz"
                                        + "\n"
                                        + "\nDownload iOS app from : https://ios.examplesoft.example");

                        // Registration emails skip the server and open the device composer
                        // directly with a fixed subject.
                        if (UiHelper.prepareEmail(
                                mParent,
                                recipientEmail,
                                "Let's communicate securely with Buzz",
                                body)) {
                            // Recorded as a non-video invitation with a null response, and only
                            // when the composer started.
                            Invitation.writeInvitationCode(
                                    inviteCode,
                                    false,
                                    senderName,
                                    mVideoCalendar,
                                    mVideoInvitePassword,
                                    mGuestList,
                                    mSelf,
                                    userPhone,
                                    mParent.getString(R.string. invite_intro_x, mSelf.getFullName()),
                                    null);
                        }
                        // Closes the host activity after the composer attempt, whatever its
                        // result.
                        closeParentActivity(mParent, null);
                    }
                });
    }

    /**
     * Sends the video invite to each guest without waiting for results: a valid email gets the
     * templated email, and any other non-empty value is sent as an SMS. Outcomes are only logged,
     * and a null map sends nothing.
     */
    final void sendEmailOrSMSToGuests(final String inviteCode, final Map<String, String> guestList, final User self) {
        final String senderId = self.getId();
        final String senderName = self.getFullName();
        final String senderEmail = self.getEmail();
        if (guestList != null) {
            for (final String name : guestList.keySet()) {
                final String emailOrPhone = guestList.get(name);
                // Guests with an empty contact value are skipped rather than failing the loop.
                if (StringHelper.isEmptyOrNull(emailOrPhone)) {
                    continue;
                }

                // Classification relies on StringHelper.isValidEmail only; any non-email value is
                // passed to sendSMS as a phone number without the formatting used for the main
                // contact.
                if (StringHelper.isValidEmail(emailOrPhone)) {
                    final String recipientName = name;
                    final String recipientEmail = emailOrPhone;
                    HashMap<Object, Object> dynamicData =
                            UiHelper.getDynamicData(
                                    recipientName,
                                    recipientEmail,
                                    inviteCode,
                                    senderName,
                                    senderEmail,
                                    getVideoStartDetails());
                    // Uses the same template identifier as the main recipient's video email, so
                    // guests receive the same layout.
                    String template = "SENDGRID_TEMPLATE_ID";
                    UiHelper.sendEmailWithTemplate(
                            template,
                            recipientName,
                            recipientEmail,
                            dynamicData,
                            senderId,
                            new BuzzCallback<BaseResponse>() {
                                @Override
                                public void onSuccess(BaseResponse baseResponse, String message) {
                                    if (baseResponse != null) {
                                        LogHelper.error(TAG,
                                                "Successfully sent EMAIL to name : "
                                                        + recipientName
                                                        + ", email :"
                                                        + recipientEmail);
                                    }
                                }

                                @Override
                                public void onFailure(String message) {
                                    LogHelper.error(TAG,
                                            "Error sending EMAIL to name : "
                                                    + recipientName
                                                    + ", email :"
                                                    + recipientEmail);
                                }
                            });

                } else {
                    // Same wording as the main recipient's video SMS, with the guest's map key as
                    // the greeting name; the code again fills both the link and the pass key.
                    final String inviteText = String.format(
                            "From %1$s via Buzz\n\n"
                                    + "Hi %2$s,\n\n"
                                    + "I'd like to start a secure conversation with Buzz Video from Examplesoft.\n\n"
                                    + "Simply click on this link https://app.examplesoft.example/join/%3$s to start the conversation.\n\n"
                                    + "%4$s"
                                    + "\n\n"
                                    + "If you can't click on the link above, use \"https://app.examplesoft.example/video\" in your browser "
                                    + "and use the Pass Key: %5$s\n\n"
                                    + "Regards,\n\n"
                                    + "%6$s",
                            senderName, name, inviteCode, getVideoStartDetails(), inviteCode, senderName);

                    // Final copies so the anonymous callback can log which guest each result
                    // belongs to.
                    final String recipientName = name;
                    final String recipientPhone = emailOrPhone;
                    UiHelper.sendSMS(recipientPhone, recipientName, inviteText, senderId, new BuzzCallback<BaseResponse>() {
                        @Override
                        public void onSuccess(BaseResponse baseResponse, String response) {
                            if (baseResponse != null) {
                                LogHelper.error(TAG,
                                        "Successfully sent SMS to name : "
                                                + recipientName
                                                + ", email :"
                                                + recipientPhone);
                            }
                        }

                        @Override
                        public void onFailure(String message) {
                            LogHelper.error(TAG,
                                    "Error sending SMS to name : "
                                            + recipientName
                                            + ", email :"
                                            + recipientPhone);
                        }
                    });
                }
            }
        }
    }

    /**
     * Shows the confirmation after a video invite. With a calendar it offers one "got it" button
     * that closes silently. Without a calendar it offers start now, which opens the start link, or
     * start later; both close with a success toast. selected is the phone number or email shown in
     * the message.
     */
    final void showInviteSentDlg(
            final String senderName, final String inviteCode, final UserPhone userPhone, final String selected) {
        View.OnClickListener buttonListener =
                v -> {
                    // Only the start-now button opens the start link for this code; start-later
                    // falls through to the shared close.
                    switch (v.getId()) {
                        case R.id.btn_ok:
                            String startLink =
                                    String.format(
                                            "https://app.examplesoft.example/start/%1$s", inviteCode);
                            UiHelper.openWebUrl(mParent, startLink);
                            break;
                        case R.id.btn_cancel:
                            break;
                    }
                    // Runs for both buttons, so the host activity finishes after the link is
                    // handed off.
                    closeParentActivity(mParent, "Successfully sent the invite");
                };
        final int dim_48 = mParent.getResources().getDimensionPixelSize(R.dimen.size_48);
        androidx.appcompat.app.AlertDialog d = null;
        String title = mParent.getString(R.string.invite_sent);
        String message;
        // The scheduled variant also shows the start date and does not offer an immediate start.
        if (mVideoCalendar != null) {
            message =
                    mParent.getString(
                            R.string.invite_at_x_sent_msg,
                            userPhone.getName(),
                            selected,
                            mVideoCalendar.getStartDateString());
            d =
                    UiHelper.showMessageDialog(
                            mParent,
                            R.drawable.ic_invitebuzz,
                            dim_48,
                            dim_48,
                            R.color.blue_400,
                            StringHelper.htmlText(title),
                            R.color.blue_400,
                            StringHelper.htmlText(message),
                            R.color.gray_600,
                            mParent.getResources().getString(R.string.got_it),
                            v -> closeParentActivity(mParent, null),
                            null,
                            null,
                            Gravity.START,
                            true);
        } else {
            message =
                    mParent.getString(
                            R.string.invite_sent_msg,
                            userPhone.getName(),
                            selected);
            d =
                    UiHelper.showMessageDialog(
                            mParent,
                            R.drawable.ic_invitebuzz,
                            dim_48,
                            dim_48,
                            R.color.blue_400,
                            StringHelper.htmlText(title),
                            R.color.blue_400,
                            StringHelper.htmlText(message),
                            R.color.gray_600,
                            mParent.getResources().getString(R.string.start_now),
                            buttonListener,
                            mParent.getResources().getString(R.string.start_later),
                            buttonListener,
                            Gravity.START,
                            true);
        }
        // Requires showMessageDialog to return the dialog; dismissing it by back or outside touch
        // also finishes the host activity with the success toast.
        d.setOnCancelListener(
                dialog -> closeParentActivity(mParent, "Successfully sent the invite"));
    }

    /**
     * Inflates the layout, hides all four send buttons, then shows each one only if the contact
     * has the matching channel. Link buttons appear only for non-video invites. Cancelling the
     * dialog finishes the host activity.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(true);
        binding = DialogInviteBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.btnInviteSms.setVisibility(View.GONE);
        binding.btnInviteEmail.setVisibility(View.GONE);
        binding.btnBuzzlinkSms.setVisibility(View.GONE);
        binding.btnBuzzlinkEmail.setVisibility(View.GONE);
        // The heading uses only the first word of the contact's name, upper-cased after formatting
        // the resource.
        binding.tvInviteTo.setText(
                mParent.getString(
                                R.string.invite_to,
                                StringHelper.getFirstWordOnly(userPhone.getName()))
                        .toUpperCase());
        binding.tvInviteText.setText(
                mParent.getString(
                        R.string.invite_message,
                        StringHelper.getFirstWordOnly(userPhone.getName())));
        // The email buttons require at least one stored address, which is the precondition for the
        // get(0) calls in the email paths.
        if (userPhone.getEmail() != null && !userPhone.getEmail().isEmpty()) {
            binding.btnInviteEmail.setVisibility(View.VISIBLE);
            if (!mIsVideoInvite)
                binding.btnBuzzlinkEmail.setVisibility(View.VISIBLE);
        }

        // The SMS buttons likewise require at least one number, which sendInviteCodeViaSMS and
        // sendBuzzLinkTo read with get(0).
        if (userPhone.getNumber() != null && !userPhone.getNumber().isEmpty()) {
            binding.btnInviteSms.setVisibility(View.VISIBLE);
            if (!mIsVideoInvite)
                binding.btnBuzzlinkSms.setVisibility(View.VISIBLE);
        }

        // Any cancel of the invite dialog ends the host activity without a toast.
        setOnCancelListener(dialog -> closeParentActivity(mParent, null));

        setClickListeners();
    }

    /**
     * Wires the four send buttons and the close icon; it runs once from onCreate after the binding
     * exists.
     */
    private void setClickListeners() {
        binding.btnInviteSms.setOnClickListener(v -> onBtnInviteSMSClicked());
        binding.btnInviteEmail.setOnClickListener(v -> onBtnInviteEmailClicked());
        binding.btnBuzzlinkSms.setOnClickListener(v -> onBuzzLinkSMSClicked());
        binding.btnBuzzlinkEmail.setOnClickListener(v -> onBuzzLinkEmailClicked());
        binding.imgCancel.setOnClickListener(v -> onCancelClicked());
    }

    /**
     * The close icon closes the keyboard and finishes the host without a message.
     */
    private void onCancelClicked() {
        UiHelper.dismissKeyboard(mParent);
        closeParentActivity(mParent, null);
    }

    /**
     * Link users require the subscription flag computed at construction; without it a message
     * dialog explains the requirement and nothing is sent.
     */
    private void onBuzzLinkEmailClicked() {
        UiHelper.dismissKeyboard(mParent);

        if (mAllowBuzzLink) {
            if (mParent.isInternetConnected()) {
                // The mode is set before sending so any later calendar step reads the email
                // handle.
                inviteMode = INVITEMODE.EMAIL;
                sendBuzzLinkTo(userPhone, true);
            } else {
                mParent.toast(R.string.no_internet_connection);
            }
        } else {
            // Informational dialog with only an OK button and no actions attached.
            UiHelper.showMessageDialog(
                    mParent,
                    ContextCompat.getDrawable(mParent, R.drawable.ic_buzzlinkuser),
                    mParent.getString(R.string.connect_via_buzzlink),
                    "You need a valid BUZZ subscription for this feature, please contact 'Support' for more information.",
                    "OK",
                    null,
                    null,
                    null);
        }
    }

    /**
     * SMS counterpart of the email link handler, with the same subscription and connectivity
     * gates.
     */
    private void onBuzzLinkSMSClicked() {
        UiHelper.dismissKeyboard(mParent);

        if (mAllowBuzzLink) {
            if (mParent.isInternetConnected()) {
                inviteMode = INVITEMODE.SMS;
                sendBuzzLinkTo(userPhone, false);
            } else {
                mParent.toast(R.string.no_internet_connection);
            }
        } else {
            UiHelper.showMessageDialog(
                    mParent,
                    ContextCompat.getDrawable(mParent, R.drawable.ic_buzzlinkuser),
                    mParent.getString(R.string.connect_via_buzzlink),
                    "You need a valid BUZZ subscription for this feature, please contact 'Support' for more information.",
                    "OK",
                    null,
                    null,
                    null);
        }
    }

    /**
     * Checks connectivity before starting the Firebase uniqueness check for an email invite;
     * inviteMode is set first because later steps read it.
     */
    private void onBtnInviteEmailClicked() {
        UiHelper.dismissKeyboard(mParent);

        if (mParent.isInternetConnected()) {
            inviteMode = INVITEMODE.EMAIL;
            sendInviteCodeViaEmail();
        } else {
            mParent.toast(R.string.no_internet_connection);
        }
    }

    /**
     * Checks connectivity, sets SMS mode, then starts the SMS uniqueness check.
     */
    private void onBtnInviteSMSClicked() {
        UiHelper.dismissKeyboard(mParent);

        if (mParent.isInternetConnected()) {
            inviteMode = INVITEMODE.SMS;
            sendInviteCodeViaSMS();
        } else {
            mParent.toast(R.string.no_internet_connection);
        }
    }

    /**
     * Shows the message as a toast when it is non-empty, then dismisses this dialog and finishes
     * the given activity on its UI thread. A null parent makes it do nothing.
     */
    final void closeParentActivity(BaseActivity parent, String message) {
        if (parent != null) {
            if (!StringHelper.isEmptyOrNull(message)) {
                parent.toast(message);
            }

            parent.runOnUiThread(
                    () -> {
                        dismiss();
                        parent.finish();
                    });
        }
    }

    /**
     * Connects the inviter to the contact through a link user keyed by an email-shaped value. It
     * looks that value up among users: if a match exists it opens a chat with it; otherwise it
     * generates a key pair and asks the web service to create the user, and the returned id opens
     * the chat.
     */
    private void sendBuzzLinkTo(final UserPhone phoneUser, boolean isEmail) {
        UiHelper.showProgress(mParent, false);
        // Email mode uses the first stored address; SMS mode uses the first stored number after
        // formatting.
        final String linkHandle =
                isEmail
                        ? phoneUser.getEmail().get(0)
                        : NumberUtils.formatePhoneNumber(
                                mParent, phoneUser.getNumber().get(0));
        // Phone handles are turned into an email-shaped key by appending the fixed domain in the
        // format string, so both channels can be looked up by the users' email field.
        final String linkEmail =
                isEmail ? linkHandle : String.format("%s@link.examplesoft.example", linkHandle);
        // The handle type sent to the server is "email" or "sms", which differs from INVITEMODE's
        // "phone" value.
        final String linkHandleType = isEmail ? "email" : "sms";
        // Completes user creation: a non-empty id closes the host activity and opens a chat with
        // the new user; an empty id or a failure shows the retry toast and leaves the dialog open.
        final BuzzCallback<BaseResponse> buzzlinkCallback =
                new BuzzCallback<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse baseResponse, String userId) {
                        LogHelper.error(
                                TAG,
                                "onSuccess "
                                        + userId
                                        + ", response : \n"
                                        + baseResponse);
                        if (!StringHelper.isEmptyOrNull(userId)) {
                            UiHelper.hideProgress();
                            closeParentActivity(mParent, null);
                            UserChatActivity.start(mParent, userId, false);
                        } else {
                            UiHelper.hideProgress();
                            mParent.toast("Sorry, we failed to send invite to recipient. Please check your network connectivity and try again.");
                            LogHelper.error(TAG, "Error while sending the BuzzLink message");
                        }
                    }

                    @Override
                    public void onFailure(String message) {
                        UiHelper.hideProgress();
                        mParent.toast("Sorry, we failed to send invite to recipient. Please check your network connectivity and try again.");
                        LogHelper.error(TAG, "onFailure " + message);
                    }
                };
        queryUserInfoFromEmail(
                linkEmail,
                mParent,
                new BuzzCallback<Map<String, Object>>() {
                    @Override
                    public void onSuccess(Map<String, Object> userInfo, String userId) {
                        boolean userExists = false;
                        String foundUserId = null;
                        if (userInfo != null) {
                            // Reads the "id" entry from the matched map via getValueFromMap, with
                            // the callback's userId as the third argument; a non-empty result
                            // counts as an existing user.
                            foundUserId = StringHelper.getValueFromMap(userInfo, "id", userId);
                            userExists = !StringHelper.isEmptyOrNull(foundUserId);
                        }
                        if (userExists) {
                            LogHelper.error(
                                    TAG,
                                    "FOUND existing BUZZLINK user for linkHandle: "
                                            + linkHandle
                                            + ", userInfo: "
                                            + userInfo
                                            + ", userId: "
                                            + foundUserId);

                            // An existing user skips creation: progress is hidden, the host
                            // activity closes and the chat opens with that user.
                            UiHelper.hideProgress();
                            closeParentActivity(mParent, null);
                            UserChatActivity.start(mParent, foundUserId, false);
                        } else {
                            LogHelper.error(
                                    TAG,
                                    "Did NOT FOUND existing BUZZLINK user for linkHandle: "
                                            + linkHandle
                                            + ", userInfo: "
                                            + userInfo
                                            + ", userId: "
                                            + userId);

                            // A missing algorithm leaves keyPair null, which falls to the failure
                            // branch below.
                            KeyPair keyPair = null;
                            try {
                                keyPair = EncryptionHelper.generateKeyPair();
                            } catch (NoSuchAlgorithmException e) {
                                LogHelper.error(TAG, e.getMessage());
                            }
                            // Creation needs both exported keys to be non-empty; each failed step
                            // hides progress and shows the same retry toast.
                            if (keyPair != null) {
                                PublicKey publicKey = keyPair.getPublic();
                                String publicKeyStr =
                                        EncryptionHelper.exportPublicKey(
                                                publicKey);
                                if (!StringHelper.isEmptyOrNull(publicKeyStr)) {
                                    PrivateKey privateKey = keyPair.getPrivate();
                                    String privateKeyStr =
                                            EncryptionHelper.exportPrivateKey(
                                                    privateKey);
                                    if (!StringHelper.isEmptyOrNull(privateKeyStr)) {
                                        // The contact's name is split into first and last name,
                                        // and both keys go to the server with the handle and its
                                        // type.
                                        WebServiceManager.Companion.getINSTANCE()
                                                .createBuzzLinkUser(
                                                        StringHelper.getFirstName(phoneUser.getName()),
                                                        StringHelper.getLastName(phoneUser.getName()),
                                                        linkEmail,
                                                        linkHandleType,
                                                        linkHandle,
                                                        privateKeyStr,
                                                        publicKeyStr,
                                                        buzzlinkCallback);
                                    } else {
                                        UiHelper.hideProgress();
                                        mParent.toast("Sorry, we failed to send invite to recipient. Please check your network connectivity and try again.");
                                        LogHelper.error(
                                                TAG,
                                                "Error sending message to recipient via BuzzLink\u2122");
                                    }
                                } else {
                                    UiHelper.hideProgress();
                                    mParent.toast("Sorry, we failed to send invite to recipient. Please check your network connectivity and try again.");
                                    LogHelper.error(
                                            TAG,
                                            "Error sending message to recipient via Secure BuzzLink\u2122");
                                }
                            } else {
                                UiHelper.hideProgress();
                                mParent.toast("Sorry, we failed to send invite to recipient. Please check your network connectivity and try again.");
                                LogHelper.error(
                                        TAG,
                                        "Error sending message to recipient via Secure BuzzLink\u2122");
                            }
                        }
                    }

                    @Override
                    public void onFailure(String message) {
                        UiHelper.hideProgress();
                        mParent.toast("Sorry, we failed to send invite to recipient. Please check your network connectivity and try again.");
                        LogHelper.error(
                                TAG,
                                "Failure getting BUZZLINK user for linkHandle: "
                                        + linkHandle);
                    }
                });
    }

    /**
     * Maps the selected channel to the mode string used in calendar meta info and notes; SMS is
     * stored as "phone".
     */
    enum INVITEMODE {
        EMAIL("email"),
        SMS("phone");
        private final String mode;

        INVITEMODE(String mode) {
            this.mode = mode;
        }

        public String getMode() {
            return mode;
        }
    }

    /**
     * Looks up a user whose "email" child equals linkEmail. It reports the matching map and user
     * id, or onSuccess(null, null) when nothing matches, and onFailure only when the read is
     * cancelled. When offline it returns without calling the callback at all.
     */
    public static void queryUserInfoFromEmail(
            final String linkEmail,
            BaseActivity activity,
            final BuzzCallback<Map<String, Object>> callback) {
        if (activity.isInternetConnected()) {
            // The Firebase query filters on the "email" child, so it can return several children
            // that the loop below re-checks.
            final Query query =
                    FirebaseDatabaseHelper.getUsersDatabaseReference()
                            .orderByChild("email")
                            .equalTo(linkEmail);
            query.addValueEventListener(
                    new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            // A persistent listener that removes itself on its first callback, so
                            // it reports only one result.
                            query.removeEventListener(this);

                            LogHelper.error(
                                    TAG,
                                    "queryUserInfoFromEmail: onDataChange :: "
                                            + dataSnapshot);
                            boolean found = false;
                            Map<String, Object> map = null;
                            String recipientEmail = null;
                            String recipientUserId = null;
                            if (dataSnapshot.getValue() != null) {
                                for (DataSnapshot user :
                                        dataSnapshot.getChildren()) {
                                    // Per-child values are reset before each attempt so a failed
                                    // cast does not reuse the previous child's email in the match.
                                    recipientEmail = null;
                                    map = null;
                                    try {
                                        // A child whose value cannot be read as a map with string
                                        // fields throws; the exception is logged and the scan
                                        // moves on.
                                        map =
                                                (Map<String, Object>)
                                                        user.getValue();
                                        if (map != null) {
                                            recipientEmail =
                                                    (String) map.get("email");
                                            recipientUserId =
                                                    (String) map.get("id");
                                            if (StringHelper.isEmptyOrNull(
                                                    recipientUserId)) {
                                                // Children without an "id" fall back to "userFireId"
                                                // as the user id.
                                                recipientUserId =
                                                        (String) map.get("userFireId");
                                            }
                                        }
                                    } catch (Exception e) {
                                        LogHelper.error(
                                                TAG,
                                                "queryUserInfoFromEmail : "
                                                        + e.getMessage(),
                                                e);
                                    }
                                    // A match needs the exact email and a non-empty id; the first
                                    // such child wins and stops the loop.
                                    if (StringHelper.equals(
                                                    linkEmail, recipientEmail)
                                            && !StringHelper.isEmptyOrNull(
                                                    recipientUserId)) {
                                        found = true;
                                        break;
                                    }
                                }
                            }

                            if (found) {
                                LogHelper.error(
                                        TAG,
                                        "queryUserInfoFromEmail : FOUND BuzzLink invite info for email:"
                                                + recipientEmail
                                                + ", userId="
                                                + recipientUserId
                                                + ", linkEmail="
                                                + linkEmail);
                                // Success passes the matched child's whole map together with its
                                // resolved id.
                                if (callback != null)
                                    callback.onSuccess(map, recipientUserId);
                            } else {
                                LogHelper.error(
                                        TAG,
                                        "queryUserInfoFromEmail : Could NOT FOUND the BuzzLink invite info for email:"
                                                + recipientEmail
                                                + ", userId="
                                                + recipientUserId
                                                + ", linkEmail="
                                                + linkEmail);
                                // "Not found" is reported through onSuccess with nulls, so callers
                                // must treat a null map as absent rather than as an error.
                                if (callback != null) callback.onSuccess(null, null);
                            }
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {
                            // Cancellation also removes the listener, then passes the error
                            // details to onFailure.
                            query.removeEventListener(this);
                            LogHelper.error(
                                    TAG,
                                    "queryUserInfoFromEmail : "
                                            + "onCancelled :: "
                                            + databaseError.getDetails());
                            if (callback != null)
                                callback.onFailure(databaseError.getDetails());
                        }
                    });
        }
    }
}
