/*
 * Shows video-session invitations in a RecyclerView and handles the actions a user can take on
 * each row. Binding picks an icon from the invite's contact type, shows the start time and colours
 * it red near that time, and wires the invite code to a resend dialog. Tapping a row opens a
 * dialog that either launches the video call in a browser or archives the invite. Resending uses
 * SMS whenever the invite has a phone number, otherwise email. It goes through the device's own
 * app or through the server, and a server failure falls back to the device app. The current user
 * is captured once at construction and supplies the sender details.
 */
package com.telbeza.buzz.utils;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telbeza.buzz.BaseActivity;
import com.telbeza.buzz.BaseRecyclerAdapter;
import com.telbeza.buzz.BaseViewHolder;
import com.telbeza.buzz.R;
import com.telbeza.buzz.callbacks.BuzzCallback;
import com.telbeza.buzz.data.BaseResponse;
import com.telbeza.buzz.data.FirebaseDatabaseHelper;
import com.telbeza.buzz.databinding.ItemVideoSessionBinding;
import com.telbeza.buzz.models.Invitation;
import com.telbeza.buzz.models.User;

import java.util.ArrayList;
import java.util.Date;

/**
 * An adapter for providing Video sessions as a RecyclerView
 */
public class VideoSessionsListAdapter
        extends BaseRecyclerAdapter<Invitation, VideoSessionsListAdapter.VideoSessionsItemViewHolder> {

    private static final String TAG = "VideoSessionsListAdapter";
    private static final boolean DEBUG = false;

    /**
     * 10,800,000 ms, so sessions starting within the next three hours are highlighted.
     */
    private static final long FUTURE_TIME_THRESHOLD = 3*60*60*1000; // 3 Hours
    /**
     * Negative so it marks a point in the past: -3,600,000 ms, one hour before now.
     */
    private static final long PAST_TIME_THRESHOLD = -1*60*60*1000; // 1 Hours

    private BaseActivity mParent;
    private int mIconResId;
    /**
     * Sender identity, taken from ProfileManager when the adapter is built and not refreshed
     * afterwards.
     */
    private User mSelf;

    public VideoSessionsListAdapter(BaseActivity parent, int iconResId) {
        this(parent, iconResId, null);
    }

    /**
     * Items are handed to the base adapter before the current user is loaded.
     */
    public VideoSessionsListAdapter(BaseActivity parent, int iconResId,
                               ArrayList<Invitation> invites) {
        super(parent);
        mParent = parent;
        mIconResId = iconResId;
        setItems(invites);
        mSelf = ProfileManager.getUser();
    }

    @Override
    public VideoSessionsItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        ItemVideoSessionBinding itemBinding = ItemVideoSessionBinding.inflate(
                LayoutInflater.from(parent.getContext()), parent, false);
        return new VideoSessionsItemViewHolder(itemBinding);
    }

    /**
     * Each position reports its own view type, so the base adapter is asked for a separate type
     * per row.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    protected class VideoSessionsItemViewHolder extends BaseViewHolder<Invitation> {

        private ItemVideoSessionBinding itemBinding;

        VideoSessionsItemViewHolder(ItemVideoSessionBinding itemBinding) {
            super(itemBinding.getRoot());

            this.itemBinding = itemBinding;
        }

        /**
         * A null invite is logged and leaves the row as it was.
         */
        @Override
        public void onBind(Invitation buzzInvite) {
            if (buzzInvite == null) {
                LogHelper.error(TAG, "Got a null item");
                return;
            }

            String email = buzzInvite.getEmail();
            String phone = buzzInvite.getPhone();
            boolean hasPhone = !StringHelper.isEmptyOrNull(phone);
            boolean hasEmail = !StringHelper.isEmptyOrNull(email);

            // When an invite has both contact types, the phone icon wins, matching the SMS-first
            // resend order.
            if (hasPhone) {
                itemBinding.imgIcon.setText("\uf7cd");
            } else if (hasEmail) {
                itemBinding.imgIcon.setText("\uf0e0");
            } else {
                itemBinding.imgIcon.setText("\uf03d");
            }
            itemBinding.imgIcon.setVisibility(View.VISIBLE);

            String inviteCode = buzzInvite.getInviteCode();
            String names = buzzInvite.getFullName();

            // A failure in reading or formatting the start date is only logged. The subtitle is
            // then left untouched, while title and invite code are still bound below.
            try {
                Date startDateTime = buzzInvite.getVideoSessionStartDate();

                long diffFromNow = startDateTime.getTime() - System.currentTimeMillis();

                // Highlight sessions starting soon or that started recently
                int color = R.color.gray_500;
                // Red when the start lies between one hour ago and three hours ahead. A start 30
                // minutes ago gives -1,800,000, which is inside the range. A start four hours
                // ahead gives 14,400,000, which is outside it and stays gray.
                if (diffFromNow >= PAST_TIME_THRESHOLD && diffFromNow <= FUTURE_TIME_THRESHOLD) {
                    color = R.color.red;
                }

                String dateTimeForEvent = TimeHelper.dateTimeForEvent(startDateTime);

                itemBinding.txtSubTitle.setText(dateTimeForEvent);
                itemBinding.txtSubTitle.setTextColor(mParent.getResources().
                        getColor(color));

            } catch(Exception e) {
                LogHelper.error(TAG, e.getMessage(), e);
            }

            itemBinding.txtTitle.setText(names);

            itemBinding.txtInviteCode.setText(inviteCode);
            itemBinding.txtInviteCode.setClickable(true);
            itemBinding.txtInviteCode.setFocusable(true);
            itemBinding.txtInviteCode.setOnClickListener(v ->
                    onInviteCodeClick(buzzInvite));
        }

        /**
         * Builds the resend text and shows a two-button dialog. No dialog appears when the invite
         * has neither phone nor email.
         */
        private void onInviteCodeClick(Invitation invite) {
            String inviteCode = invite.getInviteCode();
            String names = invite.getFullName();

            // The five placeholders are the invite code, the recipient name, the channel
            // description, the address or number, and the device app name.
            String warningMessage = "Do you want to resend the invite code [<b>%1$s</b>]?"
                    + "<br/><br/>It was originally sent to <b>%2$s</b> via %3$s at <b>%4$s</b>."
                    + "<br/><br/>If your message was not delivered due to network load, you may "
                    + "try to send it using your mobile device %5$s application using the "
                    + "<b>TRY BACKUP</b> button.";

            String email = invite.getEmail();
            String phone = invite.getPhone();
            boolean hasPhone = !StringHelper.isEmptyOrNull(phone);
            boolean hasEmail = !StringHelper.isEmptyOrNull(email);

            String inviteMessage = "";

            // SMS wording is the default and is kept when a phone exists, even if an email exists
            // too.
            inviteMessage = String.format(warningMessage, inviteCode, names,
                    "SMS (text message)", phone, "Messaging");

            if (hasEmail && !hasPhone) {
                inviteMessage = String.format(warningMessage, inviteCode, names,
                        "email", email, "Email");
            } else if (!hasEmail && !hasPhone) {
                // An empty message suppresses the dialog through the check below.
                inviteMessage = "";
            }

            if (!StringHelper.isEmptyOrNull(inviteMessage)){
                View.OnClickListener buttonListener = v -> {
                    int buttonId = v.getId();

                    // btn_ok resends through the device's own app and btn_cancel through the
                    // server. In both cases SMS is used whenever the invite has a phone number.
                    if (buttonId == R.id.btn_ok) {
                        if (hasPhone) {
                            sendSMS(invite, true);
                        } else if (hasEmail) {
                            sendEmail(invite, true);
                        }
                    } else if (buttonId == R.id.btn_cancel) {
                        if (hasPhone) {
                            sendSMS(invite, false);
                        } else if (hasEmail) {
                            sendEmail(invite, false);
                        }
                    }

                };

                int imgSize = mParent.getResources().getDimensionPixelSize(
                        R.dimen.size_48);
                String title = mParent.getString(R.string.resend_invitation);
                UiHelper.showMessageDialog(mParent, R.drawable.ic_invitebuzz,
                        imgSize, imgSize, R.color.blue_400,
                        StringHelper.htmlText(title),
                        R.color.blue_400,
                        StringHelper.htmlText(inviteMessage),
                        R.color.gray_600,
                        mParent.getResources().getString(R.string.try_backup).toUpperCase(), buttonListener,
                        mParent.getResources().getString(R.string.send_now).toUpperCase(), buttonListener,
                        Gravity.START, true);
            }
        }
    }

    /**
     * btn_ok opens the join URL for this invite code. btn_cancel marks the invite archived locally
     * and in its database node, then removes it from the list.
     */
    @Override
    protected void onItemClick(int position, Invitation buzzInvite) {
        if (buzzInvite == null) {
            return;
        }

        String inviteCode = buzzInvite.getInviteCode();
        String barcodeBase64 = buzzInvite.getInviteCode();

        String authorName = buzzInvite.getFullName();

        View.OnClickListener buttonListener = v -> {
            int buttonId = v.getId();

            if (buttonId == R.id.btn_ok) {
                String launchUrl = String.format("https://video-chat.example/start/%1$s", inviteCode);
                UiHelper.openWebUrl(mParent, launchUrl);
            } else if (buttonId == R.id.btn_cancel) {
                buzzInvite.setArchived(true);
                FirebaseDatabaseHelper.getVideoInvitesDBRef(inviteCode).child("archived").setValue(true);
                remove(buzzInvite);
                notifyItemChanged(position);
            }

        };

        int imgSize = mParent.getResources().getDimensionPixelSize(
                R.dimen.size_48);
        String title = mParent.getResources().getString(R.string.start_new_conversation);
        String message = "You can start the video conference now with "
                + "'<b>" + authorName + "</b>'"
                + "<br/><br/>OR<br/><br/>You can 'ARCHIVE' the video session, so it is not shown in video sessions list.";
        UiHelper.showMessageDialog(mParent,
                R.drawable.ic_video, imgSize, imgSize, R.color.blue_400,
                StringHelper.htmlText(title),
                R.color.blue_400,
                StringHelper.htmlText(message),
                R.color.gray_600,
                mParent.getResources().getString(R.string.start_now), buttonListener,
                mParent.getResources().getString(R.string.archive), buttonListener,
                Gravity.CENTER, true);
    }

    @Override
    protected void onItemLongClick(View view, int position, Invitation buzzInvite) {
    }

    /**
     * When isDeviceEmail is true, the device mail app is prepared directly. Otherwise the server
     * sends the message, and on failure the device mail app is used with the same data.
     */
    private void sendEmail(Invitation buzzInvite, boolean isDeviceEmail) {
        String inviteCode = buzzInvite.getInviteCode();

        String userId = mSelf.getId();
        String fromName = mSelf.getFullName();
        String fromEmail = mSelf.getEmail();
        String toName = buzzInvite.getFullName();
        String email = buzzInvite.getEmail();
        // Normalizes a missing start date to an empty string so it doesn't appear as "null" in the
        // email.
        String startDate = StringHelper.isEmptyOrNull(buzzInvite.getStartDateString())
                ? "" : buzzInvite.getStartDateString();

        if (isDeviceEmail) {
            sendEmailUsingDevice(inviteCode, fromName, toName, email, startDate);
        } else {
            String templateId = "YOUR_EMAIL_TEMPLATE_ID";
            String emailTo = email;

            String to = toName;

            String fromUserId = userId;
            UiHelper.sendEmailWithTemplate(templateId, to, emailTo,
                    UiHelper.getDynamicData(toName, emailTo, inviteCode,
                            fromName,
                            fromEmail, startDate),
                    fromUserId, new BuzzCallback<BaseResponse>() {
                        @Override
                        public void onSuccess(BaseResponse response, String res) {

                            // The success toast appears only when a response object arrives. A
                            // null response shows nothing and starts no fallback.
                            if (response != null) {
                                mParent.toast("Successfully resent the invite!!");
                            }

                        }

                        @Override
                        public void onFailure(String message) {
                            sendEmailUsingDevice(inviteCode, fromName, toName, email, startDate);
                        }
                    });
        }

    }

    /**
     * Builds one SMS body used for both the device and the server routes. The invite code fills
     * the join link and the pass key alike, and the sender's full name opens and closes the
     * message.
     */
    private void sendSMS(Invitation buzzInvite, boolean isDeviceMessage) {
        String userId = mSelf.getId();
        String firstName = mSelf.getFullName();
        String toName = buzzInvite.getFullName();
        String inviteCode = buzzInvite.getInviteCode();

        String startDate = "";
        if (!StringHelper.isEmptyOrNull(buzzInvite.getStartDateString())) {
            startDate = buzzInvite.getStartDateString();
        }

        String inviteMsgBody = String.format("From %1$s via Buzz\n\n"
                        + "Hi %2$s,\n\n"
                        + "I'd like to start a secure conversation with Buzz Video from Acme Health.\n\n"
                        + "Simply click on this link https://video-chat.example/join/%3$s to start the conversation.\n\n"
                        + "%4$s\n\n"
                        + "If you can't click on the link above, use \"https://video-chat.example/video\" "
                        + "in your browser and use the Pass Key: %5$s\n\n"
                        + "Regards,\n\n%6$s",
                firstName,
                toName,
                inviteCode,
                startDate,
                inviteCode,
                firstName);

        // If formatting yields a blank number, nothing is sent and the user gets no feedback.
        String phoneNumber = NumberUtils.formatePhoneNumber(mParent, buzzInvite.getPhone());

        if (!StringHelper.isEmptyOrNull(phoneNumber)) {
            if (isDeviceMessage) {
                sendSMSViaDevice(phoneNumber, inviteMsgBody);
            } else {
                UiHelper.sendSMS(phoneNumber, toName, inviteMsgBody, userId, new BuzzCallback<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse response, String res) {

                        if (response != null) {
                            mParent.toast("Successfully resent the invite!!");
                        }

                    }

                    @Override
                    public void onFailure(String message) {
                        // Server failure falls back to opening the device's messaging app with the
                        // same number and body.
                        sendSMSViaDevice(phoneNumber, inviteMsgBody);
                    }
                });
            }
        }
    }

    private void sendSMSViaDevice(String phoneNumber, String inviteMsgBody) {
        UiHelper.startSMSSharingIntent(mParent, phoneNumber, inviteMsgBody);
    }

    /**
     * Prepares a message in the device's email app with the sender name in the subject. The invite
     * code appears both in the join link and as the manual entry code.
     */
    private void sendEmailUsingDevice(String inviteCode, String fromName, String toName,
                                      String toEmail, String startDate) {
        String subject = String.format("Secure video conversation // %1$s", fromName);

        String emailBody = String.format("Hi %1$s,\n\n"
                        + "I am sending you a link to initiate secure video chat. Please follow the instruction below to get started.\n\n"
                        + "%2$s\n\n"
                        + "It's easy to connect! Just click on the link: "
                        + "( https://video-chat.example/join/%3$s ) "
                        + "to start the conversation.\n\n"
                        + "If necessary login at this website and enter this code: %4$s\n\n"
                        + "Look forward to chatting on Buzz,\n\nRegards,\n\n%5$s",
                toName, startDate, inviteCode, inviteCode, fromName);

        UiHelper.prepareEmail(mParent, toEmail, subject, emailBody);
    }
}
