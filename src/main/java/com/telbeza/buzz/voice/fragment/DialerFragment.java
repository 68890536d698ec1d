/*
 * Runs a dialer screen for one outgoing call, described by a BuzzCallUser read from the fragment
 * arguments. The user can type a number on the dialpad, pick a contact, start voicemail, or change
 * the caller ID. Each of these actions updates the shared mBuzzCallUser and the view binding.
 * Pressing call decides between an on-net call (to a Buzz ID) and a call to the dialled number,
 * then sends the caller ID through ChangeCallerIdManager. Only that manager's callback broadcasts
 * the call intent and replaces this screen with InCallFragment. onResume refreshes the caller
 * fields from the profile user whenever the screen returns to the foreground.
 */
package com.telbeza.buzz.voice.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.telbeza.buzz.BaseActivity;
import com.telbeza.buzz.BaseFragment;
import com.telbeza.buzz.R;
import com.telbeza.buzz.databinding.FragmentDialerBinding;
import com.telbeza.buzz.main.ManagePhoneSettingsActivity;
import com.telbeza.buzz.models.CallerId;
import com.telbeza.buzz.models.TelintaUser;
import com.telbeza.buzz.models.User;
import com.telbeza.buzz.parcelable.BuzzCallUser;
import com.telbeza.buzz.users.ContactsActivity;
import com.telbeza.buzz.utils.ChangeCallerIdManager;
import com.telbeza.buzz.utils.LogHelper;
import com.telbeza.buzz.utils.NumberUtils;
import com.telbeza.buzz.utils.ProfileManager;
import com.telbeza.buzz.utils.StringHelper;
import com.telbeza.buzz.utils.UiHelper;
import com.telbeza.buzz.voice.AddCallerIdActivity;
import com.telbeza.buzz.voice.CallService;
import com.telbeza.buzz.voice.CallerIdListDialog;

import cz.dorvezo.libsoftphone.Instance;

import io.michaelrocks.libphonenumber.android.PhoneNumberUtil;

/**
 * The view binding exists only between onCreateView and onDestroyView, and every listener below
 * reads it, so they may only fire while the view is alive.
 */
public class DialerFragment extends BaseFragment {

    private static final String TAG = "DialerFragment";

    /**
     * Root view of the binding; it is returned from onCreateView and is reassigned only when the
     * binding is inflated again.
     */
    private View mView;
    private BaseActivity mActivity;
    /**
     * Mutable description of the call being prepared. Every listener rewrites parts of it, and it
     * is parceled into both the in-call screen and the call intent.
     */
    private BuzzCallUser mBuzzCallUser;
    /**
     * Sends the call intent built in updateCallerIdOnServer; the intent is only sent when this is
     * non-null.
     */
    private LocalBroadcastManager mBroadcastManager;
    private FragmentDialerBinding binding;
    /**
     * Read on every dialpad touch to decide whether a DTMF tone is played.
     */
    private AudioManager mAudioManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // requireActivity throws if the fragment is not attached. The cast requires the host to be
        // a BaseActivity, whose toast is used in onActivityResult.
        mActivity = (BaseActivity) requireActivity();

        Bundle arguments = getArguments();
        // Without arguments there is no call to prepare, so the host is finished and no view is
        // returned.
        if (arguments == null) {
            LogHelper.error(TAG, "XX onCreateView(): fragment arguments is null");
            mActivity.finish();
            return null;
        }

        mBuzzCallUser = UiHelper.getBuzzCallUserFromBundle(arguments);
        // Same outcome when the bundle holds no BuzzCallUser: the host finishes and the view is
        // null.
        if (mBuzzCallUser == null) {
            LogHelper.error(TAG, "XX onCreateView(): Buzz Call user details are null");
            mActivity.finish();
            return null;
        }

        LogHelper.error(TAG, "BuzzCallUser:" + mBuzzCallUser.toString());

        mAudioManager = (AudioManager) mActivity.getSystemService(Context.AUDIO_SERVICE);

        mBroadcastManager = LocalBroadcastManager.getInstance(mActivity);

        // The binding is reused while non-null. Because onDestroyView clears it, every recreated
        // view gets a fresh inflation.
        if (binding == null) {
            binding = FragmentDialerBinding.inflate(inflater, container, false);
            mView = binding.getRoot();
        }

        binding.calleridCallerName.setText(mBuzzCallUser.getCallerName());
        String callerIdPhone = mBuzzCallUser.getCallerId();
        // The no_phone text appears only when both the caller ID and the Buzz phone number are
        // empty. If only the caller ID is empty, for example with Buzz phone "555" set, the field
        // shows the empty caller ID.
        if (StringHelper.isEmptyOrNull(callerIdPhone)
                && StringHelper.isEmptyOrNull(mBuzzCallUser.getBuzzPhoneNo())) {
            binding.calleridPhoneNumber.setText(R.string.no_phone);
        } else {
            binding.calleridPhoneNumber.setText(callerIdPhone);
        }

        // Both flags stay false when there is no profile user, so the banner below stays hidden in
        // that case.
        boolean isBuzzPhoneVacant = false;
        boolean isAllowCallingWithoutBuzzPhone = false;
        User user = ProfileManager.getUser();
        if (user != null) {
            isAllowCallingWithoutBuzzPhone = user.isAllowCallingWithoutBuzzPhone();
            isBuzzPhoneVacant = StringHelper.isEmptyOrNull(user.getBuzzPhone());
        }

        // The banner shows only when the user has no Buzz phone and is not allowed to call without
        // one. For example, an empty Buzz phone with the allowance false gives VISIBLE; any other
        // combination gives GONE.
        if (isBuzzPhoneVacant) {
            if (isAllowCallingWithoutBuzzPhone) {
                binding.lytNoBuzzPhone.setVisibility(View.GONE);
            } else {
                binding.lytNoBuzzPhone.setVisibility(View.VISIBLE);
            }
        } else {
            binding.lytNoBuzzPhone.setVisibility(View.GONE);
        }

        String scannedPhoneNumber;
        // An on-net call with a callee Buzz ID is identified by that ID, so the number field is
        // emptied and the call button is disabled. Otherwise any number passed in is shown and the
        // button is enabled.
        if (mBuzzCallUser.isOnnetBuzzCall() && !StringHelper.isEmptyOrNull(mBuzzCallUser.getCalleeBuzzId())) {
            mBuzzCallUser.setCalleePhoneNo(null);
            binding.editTextNumber.getText().clear();
            binding.buttonCall.setEnabled(false);
        } else {
            scannedPhoneNumber = mBuzzCallUser.getCalleePhoneNo();
            if (StringHelper.isEmptyOrNull(scannedPhoneNumber)) {
                mBuzzCallUser.setCalleePhoneNo(null);
                binding.editTextNumber.getText().clear();
                binding.buttonCall.setEnabled(false);
            } else {
                binding.editTextNumber.setText(scannedPhoneNumber);
                binding.buttonCall.setEnabled(true);
            }
        }

        // The keyboard is hidden because digits come from the dialpad, not from typing into the
        // field.
        NumberUtils.hideSoftKeyboard(mActivity);

        // Listeners are attached every time the view is created, because the binding may be a new
        // instance.
        setClickListeners();

        return mView;
    }

    /**
     * Dialpad keys 0 and 1 receive click, long-click and touch listeners. The long-click handlers
     * return true, so a long press does not also deliver the ordinary click.
     */
    private void setClickListeners() {
        binding.calleridList.setOnClickListener(this::calleridListClickListener);
        binding.calleridGrid.setOnClickListener(this::calleridListClickListener);
        binding.calleridInfo.setOnClickListener(this::calleridInfoClickListener);
        binding.calleridContactSelect.setOnClickListener(this::contactSelectionClickListener);
        binding.calleridClose.setOnClickListener(this::closeBtnClickListener);

        // A long press on 0 appends '+' instead of the digit 0.
        binding.dialpad.button0.setOnLongClickListener(this::zeroButtonLongClickListener);
        // A long press on 1 starts a voicemail call, the same as the voicemail button.
        binding.dialpad.button1.setOnLongClickListener(this::oneButtonLongClickListener);
        binding.calleridVoicemail.setOnClickListener(this::voiceMail);

        binding.buttonCall.setOnClickListener(this::buttonCallClickListener);

        // Each key's view tag holds the character it appends, so one handler serves all twelve
        // keys.
        binding.dialpad.button0.setOnClickListener(this::dialerButtonClickListener);
        binding.dialpad.button1.setOnClickListener(this::dialerButtonClickListener);
        binding.dialpad.button2.setOnClickListener(this::dialerButtonClickListener);
        binding.dialpad.button3.setOnClickListener(this::dialerButtonClickListener);
        binding.dialpad.button4.setOnClickListener(this::dialerButtonClickListener);
        binding.dialpad.button5.setOnClickListener(this::dialerButtonClickListener);
        binding.dialpad.button6.setOnClickListener(this::dialerButtonClickListener);
        binding.dialpad.button7.setOnClickListener(this::dialerButtonClickListener);
        binding.dialpad.button8.setOnClickListener(this::dialerButtonClickListener);
        binding.dialpad.button9.setOnClickListener(this::dialerButtonClickListener);
        binding.dialpad.buttonStar.setOnClickListener(this::dialerButtonClickListener);
        binding.dialpad.buttonPound.setOnClickListener(this::dialerButtonClickListener);

        // The touch handler only plays tones and returns false, so the click and long-click
        // listeners still receive the events.
        binding.dialpad.button0.setOnTouchListener(this::dialerButtonTouchListener);
        binding.dialpad.button1.setOnTouchListener(this::dialerButtonTouchListener);
        binding.dialpad.button2.setOnTouchListener(this::dialerButtonTouchListener);
        binding.dialpad.button3.setOnTouchListener(this::dialerButtonTouchListener);
        binding.dialpad.button4.setOnTouchListener(this::dialerButtonTouchListener);
        binding.dialpad.button5.setOnTouchListener(this::dialerButtonTouchListener);
        binding.dialpad.button6.setOnTouchListener(this::dialerButtonTouchListener);
        binding.dialpad.button7.setOnTouchListener(this::dialerButtonTouchListener);
        binding.dialpad.button8.setOnTouchListener(this::dialerButtonTouchListener);
        binding.dialpad.button9.setOnTouchListener(this::dialerButtonTouchListener);
        binding.dialpad.buttonStar.setOnTouchListener(this::dialerButtonTouchListener);
        binding.dialpad.buttonPound.setOnTouchListener(this::dialerButtonTouchListener);

        binding.buttonBackspace.setOnClickListener(this::buttonBackspaceClickListener);

        // The no-Buzz-phone banner and its button both open the same explanation dialog.
        binding.lytNoBuzzPhone.setOnClickListener(this::getBuzzPhoneNowClickListener);
        binding.btnGetBuzzPhoneNow.setOnClickListener(this::getBuzzPhoneNowClickListener);
    }

    /**
     * Opens the caller Id list (a caller id replacer control) dialog.
     * @param view which listens onClick events for caller Id list image.
     */
    public void calleridListClickListener(View view) {

        boolean isAllowCallingWithoutBuzzPhone = false;
        boolean isBuzzPhoneVacant = false;

        User user = ProfileManager.getUser();
        if (user != null) {
            isAllowCallingWithoutBuzzPhone = user.isAllowCallingWithoutBuzzPhone();
            isBuzzPhoneVacant = StringHelper.isEmptyOrNull(user.getBuzzPhone());
        }

        // Gate: with no call user, or with no Buzz phone and no permission to call without one,
        // only the phone settings dialog is offered.
        if (mBuzzCallUser == null || (isBuzzPhoneVacant && !isAllowCallingWithoutBuzzPhone)) {
            UiHelper.showMessageDialog(mActivity,
                    R.string.buzz_phone_not_enabled,
                    R.string.buzz_phone_not_enabled_info,
                    R.string.do_it,
                    managePhoneSettingDlgListener,
                    R.string.got_it,
                    managePhoneSettingDlgListener);

            return;
        }

        // The count comes from the call user, which onResume refreshes from the profile only when
        // a TelintaUser is present.
        int callerIdCount = mBuzzCallUser.getCallerIdCount();
        if (callerIdCount > 1) {
            // With two or more caller IDs, a picker is shown. Choosing one changes the call user,
            // the two labels and the server value.
            new CallerIdListDialog(mActivity) {

                @Override
                protected void onCallerIdSelected(int position, CallerId callerId) {

                    // The local state and labels change before the server request is sent. That
                    // request uses the callback-free overload, so no call starts from here.
                    String selectedCallerId = callerId.getCallerId();
                    String callerName = callerId.getCallerName();
                    mBuzzCallUser.setCallerId(selectedCallerId);
                    mBuzzCallUser.setCallerName(callerName);

                    binding.calleridPhoneNumber.setText(selectedCallerId);
                    binding.calleridCallerName.setText(callerName);

                    updateCallerIdOnServer(selectedCallerId, callerName);
                }
            }.show();
        } else if (callerIdCount == 1) {
            // Exactly one caller ID: the user is offered the add-caller-ID screen, since there is
            // nothing to switch to.
            UiHelper.showMessageDialog(mActivity,
                    R.string.caller_id,
                    R.string.one_caller_id,
                    R.string.do_it,
                    addCallerIdDlgListener,
                    R.string.got_it,
                    addCallerIdDlgListener);
        } else {
            // No caller IDs: the user is sent to phone settings instead.
            UiHelper.showMessageDialog(mActivity,
                    R.string.caller_id,
                    R.string.no_caller_id,
                    R.string.do_it,
                    managePhoneSettingDlgListener,
                    R.string.got_it,
                    managePhoneSettingDlgListener);
        }
    }

    /**
     * Shows the Caller Id information dialog.
     * @param view which listens onClick events for caller Id info image.
     */
    public void calleridInfoClickListener(View view) {

        // The count comes first from the profile's caller ID list and falls back to the call
        // user's count only when the profile gives zero.
        int callerIdCount = 0;
        boolean isBuzzPhoneVacant = false;
        boolean isAllowCallingWithoutBuzzPhone = false;

        User user = ProfileManager.getUser();
        if (user != null) {
            isAllowCallingWithoutBuzzPhone = user.isAllowCallingWithoutBuzzPhone();
            isBuzzPhoneVacant = StringHelper.isEmptyOrNull(user.getBuzzPhone());
            if (user.getBuzzCallerIds() != null) {
                callerIdCount = user.getBuzzCallerIds().size();
            }
        }

        // Uses the same gate as the caller ID list, checked before the count is used.
        if (mBuzzCallUser == null || (isBuzzPhoneVacant && !isAllowCallingWithoutBuzzPhone)) {
            UiHelper.showMessageDialog(mActivity,
                    R.string.buzz_phone_not_enabled,
                    R.string.buzz_phone_not_enabled_info,
                    R.string.do_it,
                    managePhoneSettingDlgListener,
                    R.string.got_it,
                    managePhoneSettingDlgListener);

            return;
        }

        if (callerIdCount == 0) {
            callerIdCount = mBuzzCallUser.getCallerIdCount();
        }

        // Any positive count, for example 3 from the profile, gives the one_caller_id dialog with
        // the add-caller-ID action; zero gives the settings dialog.
        if (callerIdCount > 0) {
            UiHelper.showMessageDialog(mActivity,
                    R.string.caller_id,
                    R.string.one_caller_id,
                    R.string.do_it,
                    addCallerIdDlgListener,
                    R.string.got_it,
                    addCallerIdDlgListener);
        } else {
            UiHelper.showMessageDialog(mActivity,
                    R.string.caller_id,
                    R.string.no_caller_id,
                    R.string.do_it,
                    managePhoneSettingDlgListener,
                    R.string.got_it,
                    managePhoneSettingDlgListener);
        }
    }

    /**
     * The contact picker gets true when the call user has no Buzz phone number and false
     * otherwise. The picked contact comes back through onActivityResult.
     */
    public void contactSelectionClickListener(View view) {
        if (StringHelper.isEmptyOrNull(mBuzzCallUser.getBuzzPhoneNo())) {
            ContactsActivity.start(mActivity, this, true);
        } else {
            ContactsActivity.start(mActivity, this, false);
        }
    }

    public void closeBtnClickListener(View view) {
        mActivity.finish();
    }

    /**
     * Returning true consumes the press, so '0' is not appended as well.
     */
    public boolean zeroButtonLongClickListener(View view) {
        binding.editTextNumber.getText().append('+');
        return true;
    }

    public boolean oneButtonLongClickListener(View view) {
        voiceMail(view);
        return true;
    }

    /**
     * Turns the pending call into an on-net call to the user's own ID, named with the voicemail
     * string. The caller fields are refreshed from the TelintaUser when one exists. The number
     * field is then cleared and the call path runs directly.
     */
    public void voiceMail(View view) {
        User currentUser = ProfileManager.getUser();

        String buzzIdNo = currentUser.getId();
        // Nothing happens when the profile user has an empty ID, because there would be no on-net
        // target.
        if (!StringHelper.isEmptyOrNull(buzzIdNo)) {
            int callerIdCount = currentUser.getBuzzCallerIds() == null ? 0 : currentUser.getBuzzCallerIds().size();
            mBuzzCallUser.setFromNotification(false);
            mBuzzCallUser.setOnnetBuzzCall(true);
            mBuzzCallUser.setCallerName(currentUser.getFullName());

            TelintaUser callerIdUser = currentUser.getTelintaUser();
            if (callerIdUser != null) {
                mBuzzCallUser.setCallerId(callerIdUser.getCallerId());
                mBuzzCallUser.setCallerIdCount(callerIdCount);
                mBuzzCallUser.setCallerName(callerIdUser.getCallerName());
                mBuzzCallUser.setEmail(callerIdUser.getEmail());
                mBuzzCallUser.setPassword(callerIdUser.getPassword());
                mBuzzCallUser.setUsername(callerIdUser.getUsername());
            }

            mBuzzCallUser.setCalleePhoneNo(null);
            mBuzzCallUser.setCalleeBuzzId(buzzIdNo);
            mBuzzCallUser.setCalleeName(getString(R.string.voicemail));
            // Call type 1 is set on every path that places a call. A dialpad key press resets it
            // to 0.
            mBuzzCallUser.setCallType(1);

            binding.editTextNumber.getText().clear();
            // Since the callee ID is set and the on-net flag is true, the call path treats this as
            // on-net even though the number field is empty.
            buttonCallClickListener(view);
        }
    }

    /**
     * The call user is finalised here and the caller ID is sent to the server. The call itself
     * starts only in that request's callback.
     */
    public void buttonCallClickListener(View view) {

        // if uses clicks on vmail, it should be an on-net call
        String buzzId = mBuzzCallUser.getCalleeBuzzId();
        // On-net needs both the flag and a non-empty callee Buzz ID; a flag alone gives an off-net
        // call.
        boolean isOnnetCall = mBuzzCallUser.isOnnetBuzzCall() && !StringHelper.isEmptyOrNull(buzzId);

        String scannedPhoneNumber = binding.editTextNumber.getText().toString();
        // A valid number is reformatted and written back, so the field and the callee number
        // agree.
        boolean isValidPhoneNumber = NumberUtils.isPhoneNumberValid(mActivity, scannedPhoneNumber);
        if (isValidPhoneNumber) {
            // Format it again
            scannedPhoneNumber = NumberUtils.formatePhoneNumber(mActivity, scannedPhoneNumber);
            binding.editTextNumber.setText(scannedPhoneNumber);
        }

        // if neither caller ID is set or buzz phone is received,
        // it should be blocked from making a call
        boolean isCallerIdNotSet = StringHelper.isEmptyOrNull(mBuzzCallUser.getCallerId())
                && StringHelper.isEmptyOrNull(mBuzzCallUser.getBuzzPhoneNo()) &&
                !isOnnetCall;

        // On-net calls drop any phone number. Otherwise the field text becomes the callee number,
        // even when invalid, and the on-net flag is cleared.
        if (isOnnetCall) {
            mBuzzCallUser.setCalleePhoneNo(null);
        } else {
            mBuzzCallUser.setCalleePhoneNo(scannedPhoneNumber);
            mBuzzCallUser.setOnnetBuzzCall(false);

            String defaultCalleeName = mActivity.getString(R.string.unknown_number);
            // A contact lookup runs only when the callee name is empty or equals the
            // unknown-number placeholder, so a name chosen from contacts is kept.
            if (StringHelper.isEmptyOrNull(mBuzzCallUser.getCalleeName())
                    || defaultCalleeName.equals(mBuzzCallUser.getCalleeName())) {

                LogHelper.error(TAG, "XXXXXXXX Callee Name:" + mBuzzCallUser.getCalleeName());
                LogHelper.error(TAG, "XXXXXXXX Callee Dialled No:" + scannedPhoneNumber);

                // The first lookup uses the text as it now stands in the field. A result counts
                // only if it is non-empty and not the placeholder.
                String calleeName = NumberUtils.getContactName(mActivity, scannedPhoneNumber);
                LogHelper.error(TAG, "XXXXXXXX Callee Name from contacts, first try:" + calleeName);
                if (!StringHelper.isEmptyOrNull(calleeName) && !defaultCalleeName.equals(calleeName)) {
                    mBuzzCallUser.setCalleeName(calleeName);
                } else {
                    // retry another way.
                    String nationalFormateNumber = NumberUtils.formatePhoneNumber(mActivity, scannedPhoneNumber,
                            PhoneNumberUtil.PhoneNumberFormat.NATIONAL, "US");
                    // The second lookup uses the NATIONAL form with US as the region. When it also
                    // fails, the name is left unchanged.
                    LogHelper.error(TAG, "XXXXXXXX Callee Dialled No in NATIONAL formate:" + nationalFormateNumber);
                    calleeName = NumberUtils.getContactName(mActivity, nationalFormateNumber);
                    LogHelper.error(TAG, "XXXXXXXX Callee Name from contacts, second try:" + calleeName);
                    if (!StringHelper.isEmptyOrNull(calleeName) && !defaultCalleeName.equals(calleeName)) {
                        mBuzzCallUser.setCalleeName(calleeName);
                    }
                }
            }
        }

        // A missing caller ID is checked first, so even a valid number is blocked. Next, a valid
        // or on-net call proceeds. Anything else, for example "12" with a caller ID set, clears
        // the field and disables the button.
        if (isCallerIdNotSet) {
            // If there is no caller id (and there are no other numbers),
            // this dialog is displayed when dial is pressed
            UiHelper.showMessageDialog(mActivity,
                    R.drawable.ic_calllog_rejected,
                    R.string.nocaller_id,
                    R.string.no_caller_id_phone_button_clicked,
                    R.string.do_it,
                    managePhoneSettingDlgListener,
                    R.string.got_it,
                    managePhoneSettingDlgListener);

        } else if (isValidPhoneNumber || isOnnetCall) {
            updateCallerIdOnServer(isOnnetCall);
        } else {
            binding.editTextNumber.getText().clear();
            binding.buttonCall.setEnabled(false);
        }
    }

    /**
     * Caller ID change from the picker; it has no callback, so nothing follows the server request.
     */
    private void updateCallerIdOnServer(String selectedCallerId, String callerName) {

        new ChangeCallerIdManager(mActivity)
                .updateCallerIdOnServer(false, selectedCallerId, callerName);
    }

    /**
     * If there is no profile user, no request is sent and no call starts. On-net calls send the
     * user's own ID and full name. Other calls send the TelintaUser's caller ID and name when one
     * exists.
     */
    private void updateCallerIdOnServer(boolean isOnnetCall) {

        User user = ProfileManager.getUser();
        if (user != null) {
            String callerId = user.getId();
            String callerName = user.getFullName();
            TelintaUser callerIdUser = user.getTelintaUser();
            if (!isOnnetCall && callerIdUser != null) {
                callerId = callerIdUser.getCallerId();
                callerName = callerIdUser.getCallerName();
            }

            ChangeCallerIdManager.ChangeCallerIdCallback changeIdCallback = new ChangeCallerIdManager.ChangeCallerIdCallback() {

                @Override
                public void onChangeCallerIdResult(String message) {

                    // getParentFragmentManager throws when the fragment is no longer attached. The
                    // exception is logged and the manager stays null, so no call starts.
                    FragmentManager fragmentManager = null;

                    try {
                        fragmentManager = getParentFragmentManager();
                    } catch (Exception e) {
                        LogHelper.error(TAG, e.getMessage(), e);
                    }

                    if (fragmentManager != null) {
                        InCallFragment inCallFragment = new InCallFragment();
                        if (mBuzzCallUser != null) {
                            // The same bundle, with call type 1, becomes both the in-call
                            // arguments and the intent extras, so both sides see the same call.
                            mBuzzCallUser.setCallType(1);
                            Bundle inCallFragmentArgs = UiHelper.putBuzzCallUserParcelableAsBundle(mBuzzCallUser);
                            inCallFragment.setArguments(inCallFragmentArgs);

                            Intent callIntent = new Intent(mActivity, CallService.class);
                            // The action is chosen by whether the call is on-net.
                            if (isOnnetCall) {
                                // A Buzz to Buzz call
                                callIntent.setAction("com.telbeza.buzz.PHONE_CALL");
                            } else {
                                // A call to the dialled number
                                callIntent.setAction("com.telbeza.buzz.MAKE_CALL");
                            }
                            callIntent.putExtras(inCallFragmentArgs);
                            if (mBroadcastManager != null) {
                                // LocalBroadcastManager delivers only to receivers registered with
                                // it in this process, matched by the action.
                                mBroadcastManager.sendBroadcast(callIntent);
                            }
                        }

                        // The in-call screen replaces the dialer even once the activity state is
                        // saved; any other failure is logged and the dialer stays shown.
                        try {
                            FragmentTransaction transaction = fragmentManager.beginTransaction();
                            // The in-call screen is committed even when the call user is null. In
                            // that case it has no arguments and no intent is sent.
                            transaction.replace(R.id.phone_root_frame, inCallFragment);
                            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                            // With the transaction on the back stack, pressing back pops it and
                            // restores the dialer.
                            transaction.addToBackStack(null);
                            transaction.commitAllowingStateLoss();
                        } catch (Exception e) {
                            LogHelper.error(TAG, e.getMessage(), e);
                        }
                    }
                }
            };

            // The callback ignores the message text, so whatever result the manager reports leads
            // to the same call start.
            new ChangeCallerIdManager(mActivity, changeIdCallback)
                    .updateCallerIdOnServer(isOnnetCall, callerId, callerName);
        }
    }

    /**
     * Any key press switches back to an off-net dialled call. It drops a previously chosen contact
     * or voicemail target and resets the call type to 0.
     */
    public void dialerButtonClickListener(View view) {
        if (mBuzzCallUser != null) {
            mBuzzCallUser.setFromNotification(false);
            mBuzzCallUser.setOnnetBuzzCall(false);
            mBuzzCallUser.setCalleeBuzzId(null);
            mBuzzCallUser.setCalleePhoneNo(null);
            mBuzzCallUser.setCalleeName(null);
            mBuzzCallUser.setCallType(0);
        }

        // The key's tag character is appended to the current text, and the whole string is
        // reformatted. This requires every dialpad key to have a non-null tag.
        String phoneNumber = binding.editTextNumber.getText() + view.getTag().toString();
        CharSequence formatedPhone = NumberUtils.format(phoneNumber);
        LogHelper.error(TAG, "dialer onclick phonenumber:" + formatedPhone);
        binding.editTextNumber.setText(formatedPhone);
        // The button is enabled after any key press; the number is validated only when call is
        // pressed.
        binding.buttonCall.setEnabled(true);
    }

    public boolean dialerButtonTouchListener(View view, MotionEvent motionEvent) {
        // Tones play only in normal ringer mode; silent and vibrate modes skip them entirely.
        if (mAudioManager.getRingerMode() != AudioManager.RINGER_MODE_SILENT &&
                mAudioManager.getRingerMode() != AudioManager.RINGER_MODE_VIBRATE) {

            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                // The tone for the tag's first character starts on press and stops on release or
                // cancel, so it lasts as long as the finger stays down.
                Instance.Audio.dtmfOn(view.getTag().toString().charAt(0));
            } else if (motionEvent.getAction() == MotionEvent.ACTION_UP ||
                    motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                Instance.Audio.dtmfOff();
            }
        }
        return false;
    }

    // Removes the last character of the dialled number.
    public void buttonBackspaceClickListener(View view) {
        int phoneNumberTextLen = binding.editTextNumber.getText().length();
        if (phoneNumberTextLen > 0) {
            binding.editTextNumber.getText().delete(phoneNumberTextLen - 1, phoneNumberTextLen);
            LogHelper.error(TAG, "dialer backbutton phonenumber:" + binding.editTextNumber.getText().toString());
        }
        // The button state follows whether any text remains. For example, deleting the only digit
        // disables it.
        binding.buttonCall.setEnabled(binding.editTextNumber.getText().length() > 0);
    }

    /**
     * Both the banner and its button open the same settings dialog.
     */
    public void getBuzzPhoneNowClickListener(View view) {
        UiHelper.showMessageDialog(mActivity,
                R.string.buzz_phone_not_enabled,
                R.string.buzz_phone_not_enabled_info,
                R.string.do_it,
                managePhoneSettingDlgListener,
                R.string.got_it,
                managePhoneSettingDlgListener);
    }

    /**
     * Shared by several dialogs; only the OK button opens the add-caller-ID screen, and other
     * buttons do nothing here.
     */
    private final View.OnClickListener addCallerIdDlgListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.btn_ok) {
                AddCallerIdActivity.start(mActivity);
            }
        }
    };

    /**
     * Only the OK button opens phone settings, used by every dialog about a missing Buzz phone or
     * caller ID.
     */
    private final View.OnClickListener managePhoneSettingDlgListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.btn_ok) {
                ManagePhoneSettingsActivity.start(mActivity);
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogHelper.error(TAG, "XX onActivityResult(): start : requestCode:" + requestCode + ", resultCode:" + resultCode);
        // Cancelled or failed results, and codes other than the contact pick, go to the superclass
        // unchanged.
        if (resultCode != Activity.RESULT_OK) {
            super.onActivityResult(requestCode, resultCode, data);
        } else {
            // contact selection result
            if (requestCode == 1017) {

                String buzzId = data.getStringExtra("EXTRA_KEY_USER_ID");
                String name = data.getStringExtra("EXTRA_KEY_TITLE");
                String email = data.getStringExtra("EXTRA_KEY_EMAIL");
                String phone = data.getStringExtra("EXTRA_KEY_USER_PHONE");
                String deviceContactId = data.getStringExtra("EXTRA_KEY_USER_DEVICE_CONTACT_ID");

                // The name is set first, so the contact lookup in the call path is skipped unless
                // this name is empty or the placeholder.
                mBuzzCallUser.setCalleeName(name);
                mBuzzCallUser.setFromNotification(false);
                // A contact without a Buzz ID becomes an off-net call. With a phone number it is
                // filled in and dialled at once; without one, the field is cleared and a toast
                // explains why.
                if (StringHelper.isEmptyOrNull(buzzId)) {
                    mBuzzCallUser.setOnnetBuzzCall(false);
                    mBuzzCallUser.setCalleeBuzzId(null);
                    if (StringHelper.isEmptyOrNull(phone)) {
                        mBuzzCallUser.setCalleePhoneNo(null);
                        mBuzzCallUser.setCallType(0);
                        binding.editTextNumber.getText().clear();
                        binding.buttonCall.setEnabled(false);
                        mActivity.toast("No valid phone number selected for '" + name + "'");
                    } else {
                        mBuzzCallUser.setCalleePhoneNo(phone);
                        mBuzzCallUser.setCallType(1);
                        binding.editTextNumber.setText(phone);
                        binding.buttonCall.setEnabled(true);
                        // callOnClick runs the call listener directly, so selecting a contact
                        // places the call without a second tap.
                        binding.buttonCall.callOnClick();
                    }
                } else {
                    // A contact with a Buzz ID becomes an on-net call. The disabled button does
                    // not stop callOnClick, and the empty field is ignored on the on-net path.
                    mBuzzCallUser.setOnnetBuzzCall(true);
                    mBuzzCallUser.setCalleeBuzzId(buzzId);
                    mBuzzCallUser.setCalleePhoneNo(null);
                    mBuzzCallUser.setCallType(1);
                    binding.editTextNumber.getText().clear();
                    binding.buttonCall.setEnabled(false);
                    binding.buttonCall.callOnClick();
                }

                LogHelper.error(TAG, "onActivityResult: Opponent, Buzz ID:" + buzzId + ", Name:" + name +
                        ", Email:" + email + ", Buzz Phone:" + phone + ", Device Contact Id:" + deviceContactId);

                LogHelper.error(TAG, "onActivityResult: BuzzCallUser:" + mBuzzCallUser.toString());
            } else {
                super.onActivityResult(requestCode, resultCode, data);
            }
        }
        LogHelper.error(TAG, "XX onActivityResult(): end");
    }

    @Override
    public void onResume() {
        LogHelper.error(TAG, "XX onResume(): start");
        super.onResume();

        // The Buzz phone and caller fields are refreshed from the profile each time, so profile
        // changes made while away are used for the next call. The labels are not refreshed here.
        if (mBuzzCallUser != null) {
            User currentUser = ProfileManager.getUser();
            if (currentUser != null) {
                mBuzzCallUser.setBuzzPhoneNo(currentUser.getBuzzPhone());

                int callerIdCount = currentUser.getBuzzCallerIds() == null ? 0 : currentUser.getBuzzCallerIds().size();
                TelintaUser callerIdUser = currentUser.getTelintaUser();
                if (callerIdUser != null) {
                    mBuzzCallUser.setCallerId(callerIdUser.getCallerId());
                    // The caller ID count changes only when a TelintaUser exists; otherwise the
                    // previous count stays.
                    mBuzzCallUser.setCallerIdCount(callerIdCount);
                    mBuzzCallUser.setCallerName(callerIdUser.getCallerName());
                    mBuzzCallUser.setEmail(callerIdUser.getEmail());
                    mBuzzCallUser.setPassword(callerIdUser.getPassword());
                    mBuzzCallUser.setUsername(callerIdUser.getUsername());
                }
            }

            LogHelper.error(TAG, "BuzzCallUser:" + mBuzzCallUser.toString());
        }
        LogHelper.error(TAG, "XX onResume(): end");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The binding is cleared here, so the next onCreateView inflates a new one for the new
        // view.
        binding = null;
    }
}
