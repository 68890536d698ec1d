/*
 * Runs a two-step phone verification screen: the user enters a number and requests a code, then
 * submits the code that arrives. onBtnVerifyClicked formats and validates the number, rejects the
 * user's own Buzz numbers and already verified numbers, and then asks the remote service to send a
 * code. Only a successful request unlocks the code field and the second button, so the code cannot
 * be submitted before a request succeeds. A correct code leads to addVerifiedPhoneToDB, which
 * changes the cached self user and collects each changed field into one map that updateDataToDB
 * writes through the view model.
 */
package com.telbeza.buzz.voice;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.Menu;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;

import com.telbeza.buzz.BaseActivity;
import com.telbeza.buzz.R;
import com.telbeza.buzz.callbacks.BuzzCallback;
import com.telbeza.buzz.data.FirebaseDatabaseHelper;
import com.telbeza.buzz.data.WebServiceManager;
import com.telbeza.buzz.data.providers.UserRepository;
import com.telbeza.buzz.databinding.ActivityVerifyphonenumberBinding;
import com.telbeza.buzz.models.BuzzVerifiedPhone;
import com.telbeza.buzz.models.CallerId;
import com.telbeza.buzz.models.Credentials;
import com.telbeza.buzz.models.User;
import com.telbeza.buzz.users.UsersViewModel;
import com.telbeza.buzz.utils.LogHelper;
import com.telbeza.buzz.utils.MenuTint;
import com.telbeza.buzz.utils.NumberUtils;
import com.telbeza.buzz.utils.StringHelper;
import com.telbeza.buzz.utils.UiHelper;
import com.telbeza.buzz.widget.SwitchMultiButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Every field is set in onCreate before any click handler can run.
 */
public class VerifyPhoneNumberActivity extends BaseActivity {

    private static final String TAG = "VerifyPhoneNumberActivity";
    /**
     * Title shared by every alert and message dialog on this screen.
     */
    private static final String VERIFY_PHONE_NUMBER = "VERIFY PHONE NUMBER";

    private ActivityVerifyphonenumberBinding binding;
    /**
     * Button label reused by every dialog, loaded once in onCreate.
     */
    private String mOK;
    /**
     * Used for the Buzz-number check and for saving profile updates; the other lookups read the
     * self user from UserRepository directly.
     */
    private UsersViewModel mUserViewModel;

    /**
     * Launches the screen with no extras, since it needs no input.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, VerifyPhoneNumberActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityVerifyphonenumberBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        mOK = getString(R.string.ok);
        // init reads views, so it must run after the binding is inflated and set.
        init();
    }

    private void init() {
        setUpToolbar(binding.toolbarBuzz.toolbar, R.color.gray_dark);
        setToolbarTitle(getString(R.string.verify_phone_number), R.color.gray_dark);

        binding.tvMessage.setText(R.string.verify_phone_number_msg_with_sms);
        // Only SMS verification is offered, so the via selector stays hidden
        binding.segmentedBtnVia.setVisibility(View.GONE);
        // Leaves the code field hidden and the second button disabled until a code request
        // succeeds.
        renderView();

        mUserViewModel = new ViewModelProvider(this).get(UsersViewModel.class);

        // Listeners are attached after the view model is created, so the handlers always find it
        // set.
        binding.btnVerify.setOnClickListener(view -> onBtnVerifyClicked());

        binding.btnVerifyMyPhone.setOnClickListener(view -> onBtnVerifyMyPhoneClicked());
    }

    private SwitchMultiButton.OnSwitchListener onSwitchListener = (position, tabText) -> {
        toast(tabText);
    };

    /**
     * Disables the second button and hides the code field, then enables the button again only if
     * the code field already holds text.
     */
    private void renderView() {
        binding.btnVerifyMyPhone.setEnabled(false);
        binding.edtVerificationCode.setVisibility(View.INVISIBLE);

        Editable codeEditable = binding.edtVerificationCode.getText();
        if (codeEditable != null) {
            String code = codeEditable.toString();
            if (!StringHelper.isEmptyOrNull(code)) {
                binding.btnVerifyMyPhone.setEnabled(true);
            } else binding.btnVerifyMyPhone.setEnabled(false);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.

        getMenuInflater().inflate(R.menu.close, menu);
        int color = ContextCompat.getColor(this, R.color.colorAccent);
        // Tints the icons of the close menu with the accent color.
        MenuTint.colorIcons(this, menu, color);
        return super.onCreateOptionsMenu(menu);
    }

    //Requests a verification code for the entered phone number
    public void onBtnVerifyClicked() {
        // Stays false when the field has no Editable, which leads to the invalid-number alert.
        boolean validPhoneNumber = false;
        Editable phoneNumberEditable = binding.edtVerifyPhoneNumber.getText();
        String phoneNumber = null;
        if (phoneNumberEditable != null) {
            phoneNumber = phoneNumberEditable.toString();
            if (!StringHelper.isEmptyOrNull(phoneNumber)) {
                // The formatted number is written back into the field, so the code check later
                // reads this same formatted form.
                phoneNumber = NumberUtils.formatePhoneNumber(this, phoneNumber);
                binding.edtVerifyPhoneNumber.setText(phoneNumber);
            }
            // Validation also runs on an empty string, which is then rejected by the same alert.
            validPhoneNumber = NumberUtils.isPhoneNumberValid(this, phoneNumber);
        }

        if (validPhoneNumber) {
            int tabIndex = binding.segmentedBtnVia.getSelectedTab();
            // Tab index 1 maps to "call" and any other index maps to "sms"; here the value is only
            // used for the already-verified lookup.
            String via = tabIndex == 1 ? "call" : "sms";
            boolean isBuzzNumber = false;
            //First we check if phone number is already associated with any Buzz Number
            User user = mUserViewModel.getSelf().getValue();
            // With no self user in the view model, the Buzz-number check is skipped and
            // isBuzzNumber stays false.
            if (user != null) {
                isBuzzNumber = NumberUtils.isBuzzNumber(user, phoneNumber);
            }

            // A number that is one of the user's Buzz numbers is refused with an alert and no code
            // is requested.
            if (isBuzzNumber) {
                UiHelper.showAlertDialog(this, VERIFY_PHONE_NUMBER, mOK, null, getString(R.string.check_buzz_phone_number));
                return;
            }

            boolean isAlredyVerified = checkPreviousVerifiedPhones(phoneNumber, via);
            if (isAlredyVerified) {
                // Closes the screen only when the dialog's OK button is the view that was clicked.
                View.OnClickListener listener = v -> {
                    if (v.getId() == R.id.btn_ok) {
                        finish();
                    }
                };

                UiHelper.showMessageDialog(this, getDrawable(R.drawable.ic_buzzphone),
                        VERIFY_PHONE_NUMBER,
                        getString(R.string.phone_number_is_already_verified),
                        mOK, listener, null, null);
                return;
            }

            //If phone number is not already verified, then do service call to send code here
            String countryCode = NumberUtils.getCountryCode(this, phoneNumber);
            // Verification is always requested via SMS
            doPhoneNumberVerification("sms", phoneNumber, countryCode);

        } else
            UiHelper.showAlertDialog(this, VERIFY_PHONE_NUMBER, mOK, null, getString(R.string.check_phone_number));
    }

    //Checks the verification code that was sent to the entered phone number
    public void onBtnVerifyMyPhoneClicked() {
        String phoneNumber = null;
        Editable phoneNumberEditable = binding.edtVerifyPhoneNumber.getText();
        if (phoneNumberEditable != null) {
            phoneNumber = phoneNumberEditable.toString();

            // Reads the number again from the field, which a successful request has locked, so the
            // check uses the number the code was sent to.
            if (NumberUtils.isPhoneNumberValid(this, phoneNumber)) {
                Editable codeEditable = binding.edtVerificationCode.getText();
                if (codeEditable != null) {
                    String code = codeEditable.toString();
                    // An empty code gets an alert and no request is sent.
                    if (StringHelper.isEmptyOrNull(code)) {
                        UiHelper.showAlertDialog(this, VERIFY_PHONE_NUMBER, mOK, null, getString(R.string.check_verification_code));
                    } else {
                        String countryCode = NumberUtils.getCountryCode(this, phoneNumber);
                        doCheckVerificationCode(code, phoneNumber, countryCode);
                    }
                } else {
                    UiHelper.showAlertDialog(this, VERIFY_PHONE_NUMBER, mOK, null, getString(R.string.check_verification_code));
                }
            } else {
                UiHelper.showAlertDialog(this, VERIFY_PHONE_NUMBER, mOK, null, getString(R.string.check_phone_number));
            }
        } else {
            UiHelper.showAlertDialog(this, VERIFY_PHONE_NUMBER, mOK, null, getString(R.string.check_phone_number));
        }
    }

    /**
     * A null or empty map skips the call; both callbacks only log, so the screen does not react to
     * the outcome.
     */
    private void updateDataToDB(HashMap<String, Object> updates) {
        if (updates != null && !updates.isEmpty()) {
            mUserViewModel.updateProfile(updates, new BuzzCallback<Void>() {
                @Override
                public void onSuccess(Void data, String message) {
                    LogHelper.error(TAG, ">>>>>>onSuccess>>>" + message);
                }

                @Override
                public void onFailure(String message) {
                    LogHelper.error(TAG, ">>>>>>onFailure>>>" + message);

                }
            });
        }
    }


    /**
     * Checks two sources in order: the user's Buzz verified list by phone and via pair, then the
     * credentials phone map keyed by the phone string alone. A match found only in the credentials
     * map also copies the phone into the verified list, so a later check is answered by the first
     * source. Returns false when there is no self user.
     */
    private boolean checkPreviousVerifiedPhones(String phone, String via) {
        LogHelper.error(TAG, "VVVVVVV checkPreviousVerifiedPhones(): phone_number=" + phone + " via:" + via);
        User user = UserRepository.getInstance().getSelf().getValue();
        if (user != null) {
            boolean isPhonVerified = false;
            ArrayList<BuzzVerifiedPhone> buzzVerifiedPhones = user.getBuzzVerifiedPhones();
            if (buzzVerifiedPhones != null) {
                // A new pair is built from phone and via; how a match is found is decided by
                // BuzzVerifiedPhone.contains.
                isPhonVerified = BuzzVerifiedPhone.contains(buzzVerifiedPhones, new BuzzVerifiedPhone(phone, via));
            }
            if (isPhonVerified) {
                LogHelper.error(TAG, "VVVVVVV GIVEN PHONE NUMBER IS DUPLICATE AND ALREADY VERIFIED :" + phone);
                return isPhonVerified;
            }
            Credentials credentials = user.getCredentials();
            if (credentials != null) {
                LogHelper.error(TAG, "VVVVVVV credentials:" + credentials.toString());
                Map<String, Map<String, Object>> phoneMap = credentials.getPhones();
                if (phoneMap != null) {
                    // The key looked up is the formatted phone string, for example the same text
                    // shown in the field.
                    isPhonVerified = phoneMap.containsKey(phone);
                    if (isPhonVerified) {
                        addVerifiedPhoneToDB(phone, via);
                    }
                }
            }

            return isPhonVerified;
        }
        return false;
    }

    //Requests a verification code for the phone number via sms or call
    private void doPhoneNumberVerification(final String via, final String phone, String countryCode) {
        // When offline nothing is sent, no message is shown and the buttons keep their state.
        if (isInternetConnected()) {
            // Locks the code step before the request, so a resend starts again from the locked
            // state.
            binding.btnVerifyMyPhone.setEnabled(false);
            binding.edtVerificationCode.setVisibility(View.INVISIBLE);

            WebServiceManager.Companion.getINSTANCE().getPhoneVerificationCode("https://api.authy.com/protected/json/phones/verification/", via, phone, countryCode, new BuzzCallback<String>() {
                @Override
                public void onSuccess(String data, String message) {
                    LogHelper.debug(TAG, "onSuccess " + message);
                    // Locks the number field so the code is checked against the same number; the
                    // first button becomes resend.
                    binding.edtVerifyPhoneNumber.setEnabled(false);
                    binding.btnVerify.setText(getString(R.string.resend));
                    binding.edtVerificationCode.setVisibility(View.VISIBLE);
                    binding.btnVerifyMyPhone.setEnabled(true);
                    toast(message);
                }

                @Override
                public void onFailure(String message) {
                    LogHelper.debug(TAG, "error " + message);
                    // A failed request brings back the entry state, so the user can edit the
                    // number and try again.
                    binding.edtVerifyPhoneNumber.setEnabled(true);
                    binding.btnVerify.setText(getString(R.string.verify));
                    binding.edtVerificationCode.setVisibility(View.INVISIBLE);
                    binding.btnVerifyMyPhone.setEnabled(false);
                    toast(message);
                }
            });
        }
    }


    /* This checks whether the provided code is correct using the verification service
     *
     */
    private void doCheckVerificationCode(String code, final String phone_number, String countryCode) {
        // Same offline rule: no request and no message.
        if (isInternetConnected()) {
            WebServiceManager.Companion.getINSTANCE().sendPhoneVerificationCode("https://api.authy.com/protected/json/phones/verification/", code, phone_number, countryCode, new BuzzCallback<String>() {
                @Override
                public void onSuccess(String data, String message) {
                    toast(message);
                    int tabIndex = binding.segmentedBtnVia.getSelectedTab();
                    // via is derived again from the tab in the same way as in onBtnVerifyClicked.
                    String via = tabIndex == 1 ? "call" : "sms";
                    String phone = null;
                    Editable editable = binding.edtVerifyPhoneNumber.getText();
                    if (editable != null) {
                        phone = editable.toString();
                    }
                    // Only a non-empty number is stored; the screen closes either way.
                    if (!StringHelper.isEmptyOrNull(phone)) {
                        addVerifiedPhoneToDB(phone, via);
                    }
                    // The profile write started above finishes later through its callback, after
                    // the screen has already closed.
                    finish();
                }

                @Override
                public void onFailure(String message) {
                    toast(message);
                }
            });
        }
    }


    /**
     * Changes the cached self user in place and collects each changed top-level field into
     * updates, keyed by field name, so that one updateProfile call writes them all. Steps run in
     * order: verified list, credentials, primary phone, caller id, then the write. Nothing happens
     * when there is no self user.
     */
    private void addVerifiedPhoneToDB(String phone, String via) {
        User user = UserRepository.getInstance().getSelf().getValue();
        if (user != null) {
            HashMap<String, Object> updates = new HashMap<>();

            ArrayList<BuzzVerifiedPhone> buzzVerifiedPhones = user.getBuzzVerifiedPhones();
            if (buzzVerifiedPhones == null) {
                buzzVerifiedPhones = new ArrayList<>();
            }
            /**
             * Add verified phone no. to buzz verified list
             **/
            BuzzVerifiedPhone verifiedPhone = new BuzzVerifiedPhone(phone, via);

            // The pair is added only if it is absent; the list stored on the user is passed
            // through removeDuplicates, and the map takes the value from the user after that.
            if (!BuzzVerifiedPhone.contains(buzzVerifiedPhones, verifiedPhone)) {
                LogHelper.error(TAG, "addVerifiedPhoneToDB : VVVVVVV Verified Phone Number IS NOT PRESENT");
                buzzVerifiedPhones.add(verifiedPhone);
                user.setBuzzVerifiedPhones(BuzzVerifiedPhone.removeDuplicates(buzzVerifiedPhones));
                LogHelper.error(TAG, "addVerifiedPhoneToDB : VVVVVVV Verified Phones:" + buzzVerifiedPhones.toString());
                updates.put("buzzVerifiedPhones", user.getBuzzVerifiedPhones());
            }

            // May add a "credentials" entry to the same updates map.
            updateUserCredentials(phone, user, updates);

            LogHelper.error(TAG, "XX Setting up primary phone no. XX");
            /* Add primary phone no. as if not present by default first verified one */
            String primaryPhone = user.getPhone();
            // A primary phone is set only when none exists; it takes the first verified entry. For
            // example, an empty list plus the new phone makes the new phone primary.
            if (StringHelper.isEmptyOrNull(primaryPhone)) {
                try {
                    ArrayList<BuzzVerifiedPhone> verifiedPhones = user.getBuzzVerifiedPhones();
                    primaryPhone = verifiedPhones.isEmpty() ? null : verifiedPhones.get(0).getPhone();
                    if (!StringHelper.isEmptyOrNull(primaryPhone)) {
                        user.setPhone(primaryPhone);
                        updates.put("phone", user.getPhone());
                    }

                    LogHelper.error(TAG, "XX NEW PRIMARY PHONE NO. is :" + primaryPhone);
                } catch (Exception e) {
                    LogHelper.error(TAG, e.getMessage(), e);
                }
            }

            LogHelper.error(TAG, "XX Completed setting up primary phone no. XX");
            LogHelper.error(TAG, "XX Setting up Caller id as NONE available. XX");

            ArrayList<CallerId> callerIds = user.getBuzzCallerIds();
            // A caller id is added only when the user has none; it is stored through
            // CallerId.addCallerIdToDB, apart from the updates map.
            if (callerIds == null || callerIds.isEmpty()) {
                CallerId.addCallerIdToDB(this, phone, user.getFullName());
            }
            LogHelper.error(TAG, "XX Completed Setting up Caller id. XX");

            // When no field changed, no write is made.
            if (!updates.isEmpty()) {
                updateDataToDB(updates);
            }
        }
    }

    /**
     * Adds the phone to the credentials phone map with "self" true and a date. Because && binds
     * tighter than ||, an empty map always gets the entry; otherwise the phone must be absent and
     * not a Buzz number. For example, with map {A} a non-Buzz phone B is added, while A is
     * skipped.
     */
    private void updateUserCredentials(String phone, User user, HashMap<String, Object> updates) {
        //Add verified phone to credentials if not present
        Credentials credentials = user.getCredentials();
        // With no credentials yet, a new object is made, so the first verified phone creates both
        // the credentials and the map.
        if (credentials == null) {
            credentials = new Credentials();
        }

        LogHelper.error(TAG, "VVVVVVV credentials:" + credentials.toString());
        Map<String, Map<String, Object>> phoneMap = credentials.getPhones();
        if (phoneMap == null) phoneMap = new HashMap<>();
        if (phoneMap.isEmpty() || !phoneMap.containsKey(phone) && !NumberUtils.isBuzzNumber(user, phone)) {
            //Add phone number
            Map<String, Object> phone_detail = new HashMap<>();
            phone_detail.put("self", true);
            // The date comes from FirebaseDatabaseHelper.getServerTimeStamp().
            phone_detail.put("date", FirebaseDatabaseHelper.getServerTimeStamp());
            phoneMap.put(phone, phone_detail);

            credentials.setPhones(phoneMap);
            user.setCredentials(credentials);
            LogHelper.error(TAG, "VVVVVVV credentials->phones:" + phoneMap.toString());
            // Stores the whole credentials object under one key in the updates map.
            updates.put("credentials", user.getCredentials());
        }
    }

}
