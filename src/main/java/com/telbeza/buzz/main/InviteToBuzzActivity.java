/*
 * Lets the user invite a contact in one of three modes chosen by intent extras: a plain invite, a
 * video invite, or a link invite. onCreate reads the extras, loads the signed-in user and calls
 * init, which adapts the layout to the mode and wires the listeners. The send button goes either
 * to an invitation dialog or to the link flow. The link flow validates fields, creates a key pair,
 * looks the handle up on the server, and either opens a chat with the user it finds or creates a
 * new link user first. Scheduling results and picked contacts return through onActivityResult and
 * fill fields and state that the dialog reads later.
 */
package com.telbeza.buzz.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.telbeza.buzz.BaseActivity;
import com.telbeza.buzz.R;
import com.telbeza.buzz.callbacks.BuzzCallback;
import com.telbeza.buzz.chat.UserChatActivity;
import com.telbeza.buzz.data.BaseResponse;
import com.telbeza.buzz.data.WebServiceManager;
import com.telbeza.buzz.data.providers.MessageProvider;
import com.telbeza.buzz.data.providers.UserRepository;
import com.telbeza.buzz.databinding.ActivityInviteBinding;
import com.telbeza.buzz.models.EventCalender;
import com.telbeza.buzz.models.Guest;
import com.telbeza.buzz.models.User;
import com.telbeza.buzz.roomdb.UserPhone;
import com.telbeza.buzz.users.InviteContactActivity;
import com.telbeza.buzz.utils.EncryptionHelper;
import com.telbeza.buzz.utils.InvitationDialog;
import com.telbeza.buzz.utils.LogHelper;
import com.telbeza.buzz.utils.MenuTint;
import com.telbeza.buzz.utils.NumberUtils;
import com.telbeza.buzz.utils.ProfileManager;
import com.telbeza.buzz.utils.StringHelper;
import com.telbeza.buzz.utils.UiHelper;

import java.security.KeyPair;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class InviteToBuzzActivity extends BaseActivity {

    private static final String TAG = "InviteToBuzzActivity";
    private ActivityInviteBinding binding;

    private static final String EXTRA_KEY_IS_VIDEO_INVITE = "EXTRA_KEY_IS_VIDEO_INVITE";
    private static final String EXTRA_KEY_IS_BUZZ_LINK = "EXTRA_KEY_IS_BUZZ_LINK";

    /**
     * Mode flags; onCreate keeps them mutually exclusive, so at most one is true after it runs.
     */
    private boolean mIsBuzzLinkInvite = false;
    private boolean mIsVideoInvite = false;
    /**
     * Sender name, calendar, password and guests are set only by a scheduling result; until one
     * arrives they stay null and the dialog receives nulls.
     */
    private String mVideoInviteSenderName;
    private EventCalender mVideoCalendar;
    private String mVideoInvitePassword = null;
    /**
     * Guest full name mapped to email or phone, rebuilt from mGuests by getItemsAsMap each time a
     * scheduling result arrives.
     */
    private Map<String, String> mGuestList = null;
    private List<Guest> mGuests = null;
    private User mSelf;

    /**
     * Changes only when the user toggles the raw-text switch by hand. The link flow reads it to
     * decide whether a message is required and sent, and passes it on to the chat screen.
     */
    private boolean isSwitchSendRawTextPressed;

    private void init() {

        // Must run after the binding is inflated and mSelf is loaded, because the link-mode branch
        // prefills the sender name from mSelf.
        setUpToolbar(binding.toolbarBuzz.toolbar, -1);

        if (mIsBuzzLinkInvite) {
            binding.imgIcon.setImageResource(R.drawable.ic_buzzlinkuser);
            binding.tvInviteToBuzz.setText(R.string.secure_buzzlink);
            binding.tvInviteToBuzzMessage.setText(R.string.care_with_buzz_message_user_form);
            binding.lytBuzzLink.setVisibility(View.VISIBLE);
            binding.txtiplytYourName.setVisibility(View.VISIBLE);
            binding.edtYourName.setText(mSelf.getFullName());
            binding.btnSendInvitation.setText(getString(R.string.continue_label).toUpperCase());
            binding.switchSendRawText.setVisibility(View.VISIBLE);
            // The isPressed check ignores changes made in code rather than by touch, so only a
            // real toggle updates the flag, button text, tint and raw-text field.
            binding.switchSendRawText.setOnCheckedChangeListener((compoundButton, isChecked) -> {
                if (compoundButton.isPressed()) {
                    if (isChecked){
                        this.isSwitchSendRawTextPressed = true;
                        binding.btnSendInvitation.setText(R.string.continue_not_hippa_secure);
                        binding.btnSendInvitation.setBackgroundTintList(ContextCompat.getColorStateList(this, R.color.colorAccent));
                        binding.txtiplytRawText.setVisibility(View.VISIBLE);
                    }else{
                        this.isSwitchSendRawTextPressed = false;
                        binding.btnSendInvitation.setText(getString(R.string.continue_label));
                        binding.btnSendInvitation.setBackgroundTintList(ContextCompat.getColorStateList(this, R.color.colorPrimaryDark));
                        binding.txtiplytRawText.setVisibility(View.GONE);
                    }
                }
            });

            // Link mode hides the scheduling controls, so mVideoCalendar and mGuests never get set
            // in this mode.
            binding.lytAdvancedFeatures.setVisibility(View.GONE);
            binding.tvSessionStart.setVisibility(View.GONE);
        } else {
            // Plain and video modes share this layout; only video mode shows the advanced features
            // (scheduling) and the session-start label.
            binding.imgIcon.setImageResource(mIsVideoInvite ? R.drawable.ic_video_invite : R.drawable.ic_invitebuzz);
            binding.tvInviteToBuzz.setText(mIsVideoInvite ? getString(R.string.care_with_buzz_header) : getString(R.string.invite_to, "BUZZ!"));
            binding.tvInviteToBuzzMessage.setText(mIsVideoInvite ? R.string.care_with_buzz_message_user_form : R.string.invite_message_user_form);
            binding.lytAdvancedFeatures.setVisibility(mIsVideoInvite ? View.VISIBLE : View.GONE);
            binding.tvSessionStart.setVisibility(mIsVideoInvite ? View.VISIBLE : View.GONE);
            binding.lytBuzzLink.setVisibility(View.GONE);
        }

        binding.edtEmailOrPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Clears any validation error as soon as the user edits the field.
                binding.edtEmailOrPhone.setError(null);
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        setClickListeners();

    }

    private void setClickListeners() {
        binding.btnSendInvitation.setOnClickListener(view -> {
            if (mIsBuzzLinkInvite) {
                sendBuzzLinkInvitation();
            } else {
                sendInvitationPopup();
            }
        });

        // Scheduling requires the field to hold a valid email or phone that is not the user's own.
        // isValidPhone is called again to tell the scheduler which kind of handle it is, and the
        // result returns with request code 1019.
        binding.btnScheduleVideoConference.setOnClickListener(view -> {
            if (isValidEmail() || isValidPhone()) {
                if (StringHelper.equals(binding.edtEmailOrPhone.getText().toString(), mSelf.getEmail()) || StringHelper.equals(binding.edtEmailOrPhone.getText().toString(), mSelf.getPhone())) {
                    toast("Can't send invitation to yourself!");
                } else {
                    ScheduleVideoConferenceActivity.start(this, mVideoInviteSenderName, mVideoInvitePassword, mVideoCalendar, mGuests, isValidPhone(), 1019);
                }
            }
        });

        binding.imgContacts.setOnClickListener(view -> {
            InviteContactActivity.startForResult(this, true, 1017);
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityInviteBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // If both extras are true, the video flag wins and link mode is turned off; missing
            // extras leave both false, which gives plain mode.
            mIsVideoInvite = bundle.getBoolean(EXTRA_KEY_IS_VIDEO_INVITE, false);
            mIsBuzzLinkInvite = bundle.getBoolean(EXTRA_KEY_IS_BUZZ_LINK, false);
            if (mIsVideoInvite) {
                mIsBuzzLinkInvite = false;
            } else if (mIsBuzzLinkInvite) {
                mIsVideoInvite = false;
            }
        }
        // Loaded before init, which reads it in link mode; the self-invite checks later compare
        // the field against its email and phone.
        mSelf = ProfileManager.getUser();
        init();
    }

    /**
     * Opens the screen in plain or video mode; link mode is always off here.
     */
    public static void start(Context activity, boolean isVideoInvite) {
        Intent intent = new Intent(activity, InviteToBuzzActivity.class);
        intent.putExtra(EXTRA_KEY_IS_VIDEO_INVITE, isVideoInvite);
        intent.putExtra(EXTRA_KEY_IS_BUZZ_LINK, false);
        activity.startActivity(intent);
    }

    /**
     * Opens the screen in link mode with video mode off.
     */
    public static void startBuzzLinkInviteActivity(Context activity) {
        Intent intent = new Intent(activity, InviteToBuzzActivity.class);
        intent.putExtra(EXTRA_KEY_IS_VIDEO_INVITE, false);
        intent.putExtra(EXTRA_KEY_IS_BUZZ_LINK, true);
        activity.startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        LogHelper.debug(TAG, "XX onActivityResult(): start : requestCode:" + requestCode + ", resultCode:" + resultCode);

        // Cancelled results, results without data, and unknown request codes all go to the
        // superclass.
        if (resultCode == Activity.RESULT_OK) {

            // 1019: video conference scheduling result
            if (requestCode == 1019 && data != null) {

                mVideoInviteSenderName = data.getStringExtra("EXTRA_KEY_SENDER_NAME");
                // A null calendar means the session has no start time, so the label says it starts
                // immediately.
                mVideoCalendar = (EventCalender) data.getSerializableExtra("EXTRA_KEY_VIDEO_CALENDER");
                binding.tvSessionStart.setVisibility(View.VISIBLE);

                if (mVideoCalendar != null)
                    binding.tvSessionStart.setText(getResources().getString(R.string.session_start_at_x, mVideoCalendar.getStartDateString(), TimeZone.getDefault().getID()));
                else
                    binding.tvSessionStart.setText(getResources().getString(R.string.session_start_immediately));

                mVideoInvitePassword = data.getStringExtra("EXTRA_KEY_VIDEO_PASSWORD");
                // The guest map is rebuilt from the returned list, so it always mirrors the latest
                // scheduling result.
                mGuests = (List<Guest>) data.getSerializableExtra("EXTRA_KEY_GUEST_LIST");
                mGuestList = getItemsAsMap(mGuests);

            // 1017: contact picked from the invite contact list
            } else if (requestCode == 1017 && data != null) {

                final String displayName = data.getStringExtra("EXTRA_KEY_TITLE");
                final String email = data.getStringExtra("EXTRA_KEY_EMAIL");
                final String userPhone = data.getStringExtra("EXTRA_KEY_USER_PHONE");

                // When the contact has both an email and a phone, a chooser dialog fills the
                // fields with whichever value is picked. With only one, it is filled straight in;
                // with neither, the fields stay unchanged.
                if (email != null && userPhone != null) {
                    ContactDialog dialog = new ContactDialog(this, userPhone, email) {
                        @Override
                        protected void onContactItemSelected(String data) {
                            binding.edtFirstNameAndLastName.setText(displayName);
                            binding.edtEmailOrPhone.setText(data);
                        }
                    };
                    dialog.show();

                } else if (email != null) {
                    binding.edtFirstNameAndLastName.setText(displayName);
                    binding.edtEmailOrPhone.setText(email);
                } else if (userPhone != null) {
                    binding.edtFirstNameAndLastName.setText(displayName);
                    binding.edtEmailOrPhone.setText(userPhone);
                }

            } else {
                super.onActivityResult(requestCode, resultCode, data);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }

        LogHelper.debug(TAG, "XX onActivityResult(): end");
    }

    /**
     * Builds the map by guest full name, so guests with the same name collide and the last one
     * wins. For example, two guests named Ann with values e1 and p1 give {Ann: p1}. A null list
     * gives an empty map.
     */
    public Map<String, String> getItemsAsMap(List<Guest> guests) {
        final Map<String, String> items = new HashMap<>();
        if (guests != null) {
            for (Guest guest : guests) {
                items.put(guest.getFullName(), guest.getEmailOrPhone());
            }
        }
        return items;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds the close menu and tints its icons gray before the superclass handles the menu.
        getMenuInflater().inflate(R.menu.close, menu);
        MenuTint.colorIcons(this, menu, ContextCompat.getColor(this, R.color.gray_600));
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Checks run in order (connectivity, recipient name, email or phone, not self), and each
     * failure stops with no dialog.
     */
    private void sendInvitationPopup() {

        if (!isInternetConnected())
            return;

        final String name = UiHelper.getNameAndValidate(binding.edtFirstNameAndLastName);
        if (StringHelper.isEmptyOrNull(name))
            return;

        final String emailOrPhone = UiHelper.getEmailOrPhoneAndValidate(this, binding.edtEmailOrPhone);
        if (StringHelper.isEmptyOrNull(emailOrPhone))
            return;

        if (StringHelper.equals(emailOrPhone, mSelf.getEmail()) || StringHelper.equals(emailOrPhone, mSelf.getPhone())) {
            toast("Can't send invitation to yourself!");
            return;
        }

        // Exactly one of these lists ends up holding the single handle, and the other stays null.
        // Input that is neither a valid email nor a valid phone stops here.
        ArrayList<String> emails = null;
        ArrayList<String> phones = null;

        if (StringHelper.isValidEmail(emailOrPhone)) {
            emails = new ArrayList<>();
            emails.add(emailOrPhone);
        } else if (NumberUtils.isPhoneNumberValid(getBaseActivity(), emailOrPhone)) {
            phones = new ArrayList<>();
            phones.add(emailOrPhone);
        } else {
            return;
        }

        InvitationDialog dialog;
        if (mIsVideoInvite) {
            // The password is kept only for phone recipients. For an email recipient the field
            // itself is set to null, so a later send in the same session also has no password.
            if (!isValidPhone()) {
                mVideoInvitePassword = null;
            }
            dialog = new InvitationDialog(this, new UserPhone(name, phones, emails), true, mVideoInviteSenderName, mVideoCalendar, mVideoInvitePassword, mGuestList);
        } else {
            dialog = new InvitationDialog(this, new UserPhone(name, phones, emails), false);
        }

        dialog.show();
    }

    /**
     * Re-reads and validates the field on every call rather than caching the result, so it always
     * matches the current text.
     */
    private boolean isValidPhone() {

        final String emailOrPhone = UiHelper.getEmailOrPhoneAndValidate(this, binding.edtEmailOrPhone);
        if (StringHelper.isEmptyOrNull(emailOrPhone))
            return false;

        return NumberUtils.isPhoneNumberValid(getBaseActivity(), emailOrPhone);
    }

    private boolean isValidEmail() {
        final String emailOrPhone = UiHelper.getEmailOrPhoneAndValidate(this, binding.edtEmailOrPhone);
        if (StringHelper.isEmptyOrNull(emailOrPhone))
            return false;
        return StringHelper.isValidEmail(emailOrPhone);
    }

    /**
     * Validation order matches sendInvitationPopup, plus the sender's own name and, if the
     * raw-text switch is on, a non-empty message.
     */
    private void sendBuzzLinkInvitation() {

        if (!isInternetConnected())
            return;

        final String name = UiHelper.getNameAndValidate(binding.edtFirstNameAndLastName);
        if (StringHelper.isEmptyOrNull(name))
            return;

        final String emailOrPhone = UiHelper.getEmailOrPhoneAndValidate(this, binding.edtEmailOrPhone);
        if (StringHelper.isEmptyOrNull(emailOrPhone))
            return;

        if (StringHelper.equals(emailOrPhone, mSelf.getEmail()) || StringHelper.equals(emailOrPhone, mSelf.getPhone())) {
            toast("Can't send invitation to yourself!");
            return;
        }

        final String yourName = UiHelper.getNameAndValidate(binding.edtYourName, "Your name cannot be empty.");
        if (StringHelper.isEmptyOrNull(yourName))
            return;

        String message = null;
        if(isSwitchSendRawTextPressed){
            message = UiHelper.getTextAndValidate(binding.edtRawText, "Please specify the text to be sent.");
            if (StringHelper.isEmptyOrNull(message))
                return;
        }

        KeyPair keyPair = null;
        // Progress is shown before the key pair is made, so every failure path below must hide it
        // before returning.
        showProgress(true);

        try {
            // A missing algorithm leaves keyPair null, which is handled by the generic failure
            // toast below.
            keyPair = EncryptionHelper.generateKeyPair();
        } catch (NoSuchAlgorithmException e) {
            LogHelper.error(TAG, e.getMessage());
        }

        if (keyPair == null) {
            hideProgress();
            toast("Sorry, we failed to send invite to recipient. Please check your network connectivity and try again.");
            return;
        }

        // Both exported keys must be non-empty; they are sent to the server only when a new link
        // user is created.
        String publicKey = EncryptionHelper.exportPublicKey(keyPair.getPublic());
        if (StringHelper.isEmptyOrNull(publicKey)) {
            hideProgress();
            toast("Sorry, we failed to send invite to recipient. Please check your network connectivity and try again.");
            return;
        }

        String privateKey = EncryptionHelper.exportPrivateKey(keyPair.getPrivate());
        if (StringHelper.isEmptyOrNull(privateKey)) {
            hideProgress();
            toast("Sorry, we failed to send invite to recipient. Please check your network connectivity and try again.");
            return;
        }

        String linkEmail;
        // The server lookup needs an email-shaped handle, so a phone number gets a fixed domain
        // suffix. For example, 5551234567 becomes 5551234567 followed by that domain, while an
        // email is used as it is.
        if (StringHelper.isValidEmail(emailOrPhone)) {
            linkEmail = emailOrPhone;
        } else {
            linkEmail = String.format("%s@my.secure.buzz", emailOrPhone);
        }

        // Final copies so the anonymous callbacks below can capture them.
        final String finalLinkEmail = linkEmail;
        final String finalMessage = message;

        // Used only when the lookup finds no user and a new link user is created. A successful
        // creation without a user id counts as a failure.
        BuzzCallback<BaseResponse> callback = new BuzzCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response, String userId) {

                LogHelper.error(TAG, "onSuccess " + userId + ", response : \n" + response);

                if (!StringHelper.isEmptyOrNull(userId)) {
                    // Fetches the created user to learn whether it is a link user before deciding
                    // whether to send the message.
                    UserRepository.getInstance().getUser(userId, new BuzzCallback<User>() {
                        @Override
                        public void onSuccess(User user, String responseUserId) {

                            // A null user counts as not being a link user, so no message is sent
                            // on this path.
                            boolean isBuzzlinkUser = user != null ? user.isBuzzLinkUser() : false;

                            if(isBuzzlinkUser && isSwitchSendRawTextPressed){

                                LogHelper.error(TAG, "SENDING MESSAGE TO FOUND BUZZLINK user for "
                                        + "buzzLinkUser: " + isBuzzlinkUser
                                        + ", userId: " + userId);

                                MessageProvider.sendMessage(userId,finalMessage,isSwitchSendRawTextPressed);

                            }

                            hideProgress();
                            finish();
                            UserChatActivity.start(getBaseActivity(), userId, isSwitchSendRawTextPressed);
                        }

                        // When the fetch fails, the message is still sent whenever the switch is
                        // on, whatever the user type, and the chat still opens.
                        @Override
                        public void onFailure(String errorMessage) {

                            if(isSwitchSendRawTextPressed){
                                MessageProvider.sendMessage(userId,finalMessage,isSwitchSendRawTextPressed);
                            }
                            hideProgress();
                            finish();
                            UserChatActivity.start(getBaseActivity(), userId, isSwitchSendRawTextPressed);

                        }
                    });
                } else {
                    hideProgress();
                    toast("Sorry, we failed to send invite to recipient. Please check your network connectivity and try again.");
                    LogHelper.error(TAG, "Error while sending the BuzzLink message");
                }
            }

            @Override
            public void onFailure(String errorMessage) {
                hideProgress();
                toast("Sorry, we failed to send invite to recipient. Please check your network connectivity and try again.");
                LogHelper.error(TAG, "onFailure " + errorMessage);
            }
        };

        // Looks up an existing user by the link handle; the result decides between opening a chat
        // with that user and creating a new one.
        InvitationDialog.queryUserInfoFromEmail(linkEmail, this, new BuzzCallback<Map<String, Object>>() {
            @Override
            public void onSuccess(Map<String, Object> userInfo, String responseUserId) {

                boolean userExists = false;
                String userId = null;

                if (userInfo != null) {
                    // A user counts as existing only when a non-empty id comes back;
                    // responseUserId is passed as the fallback argument.
                    userId = StringHelper.getValueFromMap(userInfo, "id", responseUserId);
                    userExists = !StringHelper.isEmptyOrNull(userId);
                }

                if (userExists) {
                    LogHelper.error(TAG, "FOUND existing BUZZLINK user for linkHandle: " + emailOrPhone
                            + ", userInfo: " + userInfo
                            + ", userId: " + userId);

                    // A missing flag reads as false, so the message is sent only when the user is
                    // known to be a link user and the switch is on.
                    boolean isBuzzlinkUser = StringHelper.getValueFromMap(userInfo, "buzzLinkUser", false);

                    if(isBuzzlinkUser && isSwitchSendRawTextPressed){

                        final String message = finalMessage;

                        LogHelper.error(TAG, "SENDING MESSAGE TO FOUND BUZZLINK user for "
                                + "buzzLinkUser: " + isBuzzlinkUser
                                + ", userId: " + userId);

                        MessageProvider.sendMessage(userId,message,isSwitchSendRawTextPressed);

                    }

                    // Progress is hidden and this screen closes before the chat screen opens for
                    // the found user.
                    hideProgress();
                    finish();
                    UserChatActivity.start(getBaseActivity(), userId, isSwitchSendRawTextPressed);

                } else {

                    LogHelper.error(TAG, "Did NOT FOUND existing BUZZLINK user for linkHandle: " + emailOrPhone
                            + ", userInfo: " + userInfo
                            + ", userId: " + userId
                            + ", responseUserId: " + responseUserId);

                    LogHelper.error(TAG, "Did NOT FOUND existing BUZZLINK user : So CREATING NEW USER");

                    // Picks the delivery type from the form of the original handle: an email
                    // handle gives email, and anything else gives sms.
                    String type;
                    if (StringHelper.isValidEmail(emailOrPhone)) {
                        type = "email";
                    } else {
                        type = "sms";
                    }
                    // The recipient name is split into first and last names; the email-shaped
                    // handle, the original handle and both exported keys go to the server.
                    WebServiceManager.Companion.getINSTANCE().createBuzzLinkUser(
                            StringHelper.getFirstName(name),
                            StringHelper.getLastName(name),
                            finalLinkEmail,
                            type,
                            emailOrPhone,
                            privateKey,
                            publicKey,
                            callback
                    );
                }
            }

            @Override
            public void onFailure(String errorMessage) {
                // A lookup failure stops the flow with no user created.
                hideProgress();
                toast("Sorry, we failed to send invite to recipient. Please check your network connectivity and try again.");
                LogHelper.error(TAG, "Failure getting BUZZLINK user for linkHandle: " + emailOrPhone);
            }
        });
    }
}
