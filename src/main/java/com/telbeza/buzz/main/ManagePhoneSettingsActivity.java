/*
 * Shows the signed-in user's phone settings and lets them change them: primary phone, Buzz phone,
 * two switches that disable inbound calls, verified phones and caller IDs. onCreate inflates the
 * binding and calls init, which sets up the toolbar, subscribes to the UsersViewModel's self user
 * and wires the click listeners. Each emission of that user runs renderUserDetails, which refills
 * every field, recreates both list adapters and attaches new switch listeners. Edits go back
 * through updateDataToDB as a map with one key. Click handlers read the view model's current user,
 * then either open a message dialog or start another screen for verification, caller IDs, invites
 * or NPI checks.
 */
package com.telbeza.buzz.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.telbeza.buzz.App;
import com.telbeza.buzz.BaseActivity;
import com.telbeza.buzz.R;
import com.telbeza.buzz.callbacks.BuzzCallback;
import com.telbeza.buzz.databinding.ActivityPhoneSettingsBinding;
import com.telbeza.buzz.models.BuzzToolTip;
import com.telbeza.buzz.models.BuzzVerifiedPhone;
import com.telbeza.buzz.models.CallerId;
import com.telbeza.buzz.models.CallsConfig;
import com.telbeza.buzz.models.CallsConfigDefault;
import com.telbeza.buzz.models.User;
import com.telbeza.buzz.npi.NpiVerificationActivity;
import com.telbeza.buzz.users.UsersViewModel;
import com.telbeza.buzz.utils.BuzzToolTipGuide;
import com.telbeza.buzz.utils.LogHelper;
import com.telbeza.buzz.utils.MenuTint;
import com.telbeza.buzz.utils.ProfileManager;
import com.telbeza.buzz.utils.StringHelper;
import com.telbeza.buzz.utils.UiHelper;
import com.telbeza.buzz.voice.AddCallerIdActivity;
import com.telbeza.buzz.voice.CallerIdListAdapter;
import com.telbeza.buzz.voice.VerifiedPhoneAdapterWithSwiperButton;
import com.telbeza.buzz.voice.VerifiedPhoneListDialog;
import com.telbeza.buzz.voice.VerifyPhoneNumberActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Objects;

public class ManagePhoneSettingsActivity extends BaseActivity {
    /**
     * Built from the runtime class's simple name, so log lines are tagged with the activity's
     * class name.
     */
    private final String TAG = ManagePhoneSettingsActivity.this.getClass().getSimpleName();
    private ActivityPhoneSettingsBinding binding;
    /**
     * Icon passed to every message dialog on this screen; initToolbar sets it before any click
     * listener is attached.
     */
    Drawable mMessageDlgIcon;
    private UsersViewModel mUserViewModel;
    /**
     * Refreshed from each user emission in the observer set up by bindViews.
     */
    private String userFirebaseId;
    private VerifiedPhoneAdapterWithSwiperButton mVerifiedPhoneListAdapter;
    private CallerIdListAdapter mCallerIdListAdapter;
    /**
     * Built lazily by initToolbar on the first help press and reused after that.
     */
    private ArrayList<BuzzToolTip> mToolTips;

    /**
     * Launches the screen with no extras; all data comes from the view model once it is created.
     */
    public static void start(@NonNull final Context context) {
        Intent intent = new Intent(context, ManagePhoneSettingsActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityPhoneSettingsBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        init();
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.settings, menu);
        MenuTint.colorIcons(this, menu, ContextCompat.getColor(this, R.color.colorPrimary));
        MenuItem menuItem = menu.findItem(R.id.action_help);
        // The help item is hidden whenever ProfileManager reports that tooltips should be hidden,
        // so onShowToolTipsClicked can only be reached while tooltips are allowed.
        menuItem.setVisible(!ProfileManager.shouldHideToolTip());
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_help) {
            onShowToolTipsClicked();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Each help press builds a new guide over the cached tooltip list; the two trailing arguments
     * are passed as null.
     */
    private void onShowToolTipsClicked() {
        initToolTips();
        BuzzToolTipGuide buzzToolTipGuide = new BuzzToolTipGuide(mToolTips);
        buzzToolTipGuide.showToolTips(this, null, null);
    }

    private void initToolTips() {
        // The null check makes the tooltip list a one-time build, so later presses reuse the same
        // list.
        if (mToolTips == null) {
            String toolTipTitle = "Screen Details";
            String toolTipDescription = "This screen allows you to manage your phone settings.  Depending upon the level of functionality, you will be able to setup your primary and secondary phone numbers verified.  Additionally, you can set up your features or caller Ids to be used when you make outgoing phone calls.";
            // Builds a single tooltip anchored to the toolbar title view, wrapped in a mutable
            // ArrayList.
            mToolTips = new ArrayList<BuzzToolTip>(Arrays.asList(new BuzzToolTip(toolTipTitle, toolTipDescription, getToolbarTitle(), 80, 17, 10)));
        }
    }

    /**
     * Only delegates to the superclass; none of the screens started from here has its result
     * handled in this class.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, @Nullable final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * initToolbar runs first so the dialog icon exists, and bindViews runs before the listeners so
     * mUserViewModel is assigned before any click handler reads it.
     */
    private void init() {
        initToolbar();
        bindViews();
        setClickListeners();
    }

    private void setClickListeners() {
        // The text field and its button share one handler, so tapping either one opens the same
        // dialog or picker.
        binding.tinedtPrimaryPhoneNumber.setOnClickListener(this::onBtnPrimaryPhoneNumberClicked);
        binding.btnPrimaryPhoneNumber.setOnClickListener(this::onBtnPrimaryPhoneNumberClicked);
        binding.tinedtBuzzPhoneNumber.setOnClickListener(this::onBuzzPhoneNumberClicked);
        binding.btnBuzzPhoneNumber.setOnClickListener(this::onBuzzPhoneNumberClicked);
        binding.txtInviteUsers.setOnClickListener(this::onTxtInviteUsersClicked);
        binding.txtVerifyAnotherPhone.setOnClickListener(this::onTxtVerifyAnotherPhoneClicked);
        binding.txtAddAnotherCallerId.setOnClickListener(this::onTxtAddAnotherCallerIdClicked);
        binding.txtAddBuzzPremiumPhone.setOnClickListener(this::onTxtAddBuzzPremimumPhone);
        // A lambda is used here because onTxtAddPremimumFeature takes no View argument and so
        // cannot be used as a method reference.
        binding.txtAddPremiumFeature.setOnClickListener(view -> {
            this.onTxtAddPremimumFeature();
        });
    }

    private void initToolbar() {
        binding.toolbarBuzz.toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
        setUpToolbar(binding.toolbarBuzz.toolbar, R.color.colorPrimary);
        setToolbarTitle(getString(R.string.phone_settings), R.color.colorPrimary);
        // Context.getDrawable(int) only exists from API 21, so older devices fall back to
        // Resources.getDrawable.
        if (Build.VERSION.SDK_INT < 21) {
            mMessageDlgIcon = getResources().getDrawable(R.drawable.ic_buzzphone);
        } else {
            mMessageDlgIcon = getDrawable(R.drawable.ic_buzzphone);
        }
    }

    private void bindViews() {
        // The view model is scoped to this activity, and the observer is bound to its lifecycle,
        // so emissions stop once the activity is destroyed.
        mUserViewModel = new ViewModelProvider(this).get(UsersViewModel.class);
        mUserViewModel.getSelf().observe(this, new Observer<User>() {
            @Override
            public void onChanged(User user) {
                // requireNonNull throws a NullPointerException if the LiveData emits null, instead
                // of rendering an empty user.
                renderUserDetails(Objects.requireNonNull(user));
                userFirebaseId = Objects.requireNonNull(user).getUserFireId();
                LogHelper.debug(TAG, "userFirebaseId>>>>>>>" + userFirebaseId);
            }
        });
    }

    /**
     * Runs again on every user emission, so the text, switch states, adapters and switch listeners
     * are all replaced each time; the listeners capture this particular User instance.
     */
    private void renderUserDetails(User user) {
        LogHelper.debug(TAG, "user>>>>>>>" + user.toString());
        CallsConfig callsConfig;
        CallsConfigDefault callsConfigDefault;
        // Both flags stay false unless the user has a calls config and that config has a default,
        // so the switches then show unchecked.
        boolean isExternalDisabled = false;
        boolean isBuzzDisabled = false;
        if (!StringHelper.isEmptyOrNull(user.getFullName())) {
            binding.txtUserName.setText(user.getFullName());
        }
        if (!StringHelper.isEmptyOrNull(user.getEmail())) {
            binding.txtUserEmail.setText(getString(R.string.user_email, user.getEmail()));
        }
        String primaryPhone = user.getPhone();
        String buzzPhone = user.getBuzzPhone();
        binding.tinedtPrimaryPhoneNumber.setEnabled(true);
        // With a phone the hint is turned off so it does not float above the value; with none the
        // field is cleared and the hint is shown instead.
        if (!StringHelper.isEmptyOrNull(primaryPhone)) {
            binding.tinedtPrimaryPhoneNumber.setText(primaryPhone);
            binding.tinLytPrimaryPhoneNumber.setHintEnabled(false);
        } else {
            binding.tinedtPrimaryPhoneNumber.setText("");
            binding.tinLytPrimaryPhoneNumber.setHintEnabled(true);
            binding.tinedtPrimaryPhoneNumber.setHint(getString(R.string.primary_phone_number));
        }
        if (!StringHelper.isEmptyOrNull(buzzPhone)) {
            binding.tinedtBuzzPhoneNumber.setText(buzzPhone);
            binding.tinLytBuzzPhoneNumber.setHintEnabled(false);
        } else {
            binding.tinedtBuzzPhoneNumber.setText("");
            binding.tinLytBuzzPhoneNumber.setHintEnabled(true);
            binding.tinedtBuzzPhoneNumber.setHint(getResources().getString(R.string.buzz_number));
        }
        CallsConfig userCallsConfig = user.getCalls();
        // The flags are read only when both the calls config and its default exist.
        if (userCallsConfig != null && userCallsConfig.getDefault() != null) {
            LogHelper.debug(TAG, ">>>callsConfig>>" + userCallsConfig.toString());
            callsConfig = userCallsConfig;
            callsConfigDefault = callsConfig.getDefault();
            isExternalDisabled = callsConfigDefault.isExternalDisabled();
            isBuzzDisabled = callsConfigDefault.isBuzzDisabled();
        }
        LogHelper.debug(TAG, ">>>isExternalDisabled>>" + isExternalDisabled);
        LogHelper.debug(TAG, ">>>isBuzzDisabled>>" + isBuzzDisabled);
        // setChecked runs while the listeners from the previous render are still attached; the
        // isPressed guard in those listeners keeps this from writing to the database.
        binding.switchDisableExternalInboundCalls.setChecked(isExternalDisabled);
        binding.switchDisableBuzzInboundCalls.setChecked(isBuzzDisabled);

        binding.switchDisableExternalInboundCalls.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // isPressed is true only for a user touch, so changes made in code through
                // setChecked are ignored and never sent to the database.
                if (buttonView.isPressed()) {
                    LogHelper.debug(TAG, ">>>switchDisableExternalInboundCalls>>" + isChecked);
                    CallsConfig callsConfig = user.getCalls();
                    CallsConfigDefault callsConfigDefault;
                    // With no calls config, a new default is built from the Buzz switch's current
                    // state plus the new value. The constructor takes the Buzz flag first, so Buzz
                    // on and external toggled on gives CallsConfigDefault(true, true).
                    if (callsConfig == null) {
                        callsConfigDefault = new CallsConfigDefault(binding.switchDisableBuzzInboundCalls.isChecked(), isChecked);
                        callsConfig = new CallsConfig(callsConfigDefault, null);
                    } else {
                        callsConfigDefault = callsConfig.getDefault();
                        // When a config exists but has no default, a new default is built here and
                        // attached to the config by setDefault below.
                        if (callsConfigDefault == null) {
                            callsConfigDefault = new CallsConfigDefault(binding.switchDisableBuzzInboundCalls.isChecked(), isChecked);
                        }
                    }
                    LogHelper.debug(TAG, ">>>switchDisableExternalInboundCalls : callsConfig>>" + callsConfig.toString());
                    // This call is redundant for a newly built default but needed for an existing
                    // one, which still holds the old value.
                    callsConfigDefault.setExternalDisabled(isChecked);
                    callsConfig.setDefault(callsConfigDefault);
                    user.setCalls(callsConfig);
                    // Only the "calls" key is sent, so the whole calls object, with both flags, is
                    // written in one update.
                    HashMap<String, Object> hashMap = new HashMap<>();
                    hashMap.put("calls", user.getCalls());
                    updateDataToDB(hashMap);
                }
            }
        });

        // Mirrors the external-calls listener with the constructor arguments swapped: the new
        // value goes first and the external switch's state second.
        binding.switchDisableBuzzInboundCalls.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (buttonView.isPressed()) {
                    LogHelper.debug(TAG, ">>>switchDisableBuzzInboundCalls>>" + isChecked);
                    // Reads the captured user's config, which the other switch's listener may
                    // already have created or changed.
                    CallsConfig callsConfig = user.getCalls();
                    CallsConfigDefault callsConfigDefault;
                    if (callsConfig == null) {
                        callsConfigDefault = new CallsConfigDefault(isChecked, binding.switchDisableExternalInboundCalls.isChecked());
                        callsConfig = new CallsConfig(callsConfigDefault, null);
                    } else {
                        callsConfigDefault = callsConfig.getDefault();
                        if (callsConfigDefault == null) {
                            callsConfigDefault = new CallsConfigDefault(isChecked, binding.switchDisableExternalInboundCalls.isChecked());
                        }
                    }
                    callsConfigDefault.setBuzzDisabled(isChecked);
                    callsConfig.setDefault(callsConfigDefault);
                    user.setCalls(callsConfig);
                    HashMap<String, Object> hashMap = new HashMap<>();
                    hashMap.put("calls", user.getCalls());
                    updateDataToDB(hashMap);
                }
            }
        });

        // The verified-phone adapter is built from the context and 0 only; no phone list is passed
        // in here.
        setupVerifiedPhonesRecyclerView();
        setupCallerIdRecyclerView(user);

        // The button label comes from three flags. A validated MD who has a Buzz phone and is
        // allowed multiple numbers gets "Manage Buzz Phone Multipack Subscription". A user with
        // neither eligibility flag nor multiple numbers gets "Add Buzz Premium Phone #".
        boolean isBuzzPhoneAssigned = !StringHelper.isEmptyOrNull(buzzPhone);
        boolean isValidatedMD = user.isValidatedMD();
        boolean isBuzzNumberAllowed = user.isBuzzNumberAllowed();
        boolean isMultipleNumbersAllowed = user.isMultipleNumbersAllowed();

        String premiumPhoneButtonText;
        if (isValidatedMD || isBuzzNumberAllowed) {
            premiumPhoneButtonText = isBuzzPhoneAssigned ? "Manage Buzz Phone" : "Get Buzz Premium Phone Number";
        } else {
            premiumPhoneButtonText = "Add Buzz Premium Phone #";
        }

        if (isMultipleNumbersAllowed) {
            premiumPhoneButtonText += " Multipack Subscription";
        }

        binding.txtAddBuzzPremiumPhone.setText(premiumPhoneButtonText);
    }

    private void setupVerifiedPhonesRecyclerView() {
        mVerifiedPhoneListAdapter = new VerifiedPhoneAdapterWithSwiperButton(this, 0);
        binding.rcvVerifiedPhones.setAdapter(mVerifiedPhoneListAdapter);
        binding.rcvVerifiedPhones.setVisibility(View.VISIBLE);
    }

    private void setupCallerIdRecyclerView(User user) {
        ArrayList<CallerId> callerIds = user.getBuzzCallerIds();
        // A missing caller-ID list is replaced with an empty one, so the adapter always receives a
        // list.
        if (callerIds == null) {
            callerIds = new ArrayList<>();
        }
        // The anonymous subclass sets the row label in three cases. The default selection shows
        // the number with the "selected" format. If no default is selected but the row matches the
        // user's caller ID, it shows "Buzz Calls" in that same format. Any other row uses the
        // plain format with its number.
        mCallerIdListAdapter = new CallerIdListAdapter(this, 0, callerIds, true) {
            @Override
            protected void setItemText(String callerID, String callerName, AppCompatTextView phoneNumberView, boolean defaultSelection, String userCallerID) {
                if (defaultSelection) {
                    phoneNumberView.setText(App.getInstance().getString(R.string.name_callerid_selected, callerName, " [" + callerID + "]"));
                } else if (userCallerID.equals(callerID)) {
                    phoneNumberView.setText(App.getInstance().getString(R.string.name_callerid_selected, callerName, " [" + "Buzz Calls" + "]"));
                } else {
                    phoneNumberView.setText(App.getInstance().getString(R.string.name_callerid, callerName, " [" + callerID + "]"));
                }
            }
        };
        binding.rcvCallerIds.setAdapter(mCallerIdListAdapter);
        binding.rcvCallerIds.setVisibility(View.VISIBLE);

    }

    /**
     * Null or empty maps are skipped. The callback only logs, so on failure the switch and the
     * in-memory User keep the new value.
     */
    private void updateDataToDB(HashMap<String, Object> hashMap) {
        if (hashMap != null && !hashMap.isEmpty()) {
            mUserViewModel.updateProfile(hashMap, new BuzzCallback<Void>() {
                @Override
                public void onSuccess(@Nullable Void data, @Nullable String message) {
                    LogHelper.debug(TAG, ">>>>>>onSuccess>>>" + message);
                }

                @Override
                public void onFailure(@NonNull String message) {
                    LogHelper.error(TAG, ">>>>>>onFailure>>>" + message);
                }
            });
        }
    }


    public void onBtnPrimaryPhoneNumberClicked(View view) {
        // Reads the view model's current value at click time rather than a captured user, and
        // stops if no user has been loaded yet.
        User user = mUserViewModel.getSelf().getValue();
        if (user == null) {
            LogHelper.error(TAG, "Error getting user information");
            return;
        }
        String primaryPhoneNumber = user.getPhone();
        ArrayList<BuzzVerifiedPhone> buzzVerifiedPhones = user.getBuzzVerifiedPhones();
        // The verify prompt appears only when there is no primary phone and no verified phone; if
        // either one is present, the picker opens instead.
        if (StringHelper.isEmptyOrNull(primaryPhoneNumber) && (buzzVerifiedPhones == null || buzzVerifiedPhones.isEmpty())) {
            String title = "PRIMARY PHONE";
            String message = "Any verified phone number can be set as the primary phone number.\nYou do not have any verified phone numbers at this time.\n\nDo you want to verify a number?";
            View.OnClickListener listener = view1 -> {
                // Only the positive button, whose id is btn_ok, starts verification; the "NOT NOW"
                // button gets a null listener.
                if (view1.getId() == R.id.btn_ok)
                    startVerifiedPhoneNumber();
            };

            UiHelper.showMessageDialog(this, mMessageDlgIcon, title, message, "VERIFY", listener, "NOT NOW", null).show();

        } else {
            VerifiedPhoneListDialog verifiedPhoneListDialog = new VerifiedPhoneListDialog(this) {
                @Override
                protected void onVerifiedPhoneNumberSelected(int index, BuzzVerifiedPhone selectedPhone) {
                    String updatedPrimaryPhoneNumber = selectedPhone.getPhone();
                    if (!StringHelper.isEmptyOrNull(updatedPrimaryPhoneNumber)) {
                        binding.tinedtPrimaryPhoneNumber.setText(updatedPrimaryPhoneNumber);
                        user.setPhone(updatedPrimaryPhoneNumber);
                        HashMap<String, Object> hashMap = new HashMap<>();
                        hashMap.put("phone", user.getPhone());
                        updateDataToDB(hashMap);
                    }
                }
            };
            verifiedPhoneListDialog.show();
        }
    }


    public void onBuzzPhoneNumberClicked(View view) {
        User user = mUserViewModel.getSelf().getValue();
        if (user == null) {
            LogHelper.error(TAG, "Error getting user information");
            return;
        }
        String buzzPhone = user.getBuzzPhone();
        boolean isBuzzPhoneAssigned = !StringHelper.isEmptyOrNull(buzzPhone);
        boolean isNpiVerified = false;
        boolean isValidatedMD = user.isValidatedMD();
        boolean isBuzzNumberAllowed = user.isBuzzNumberAllowed();
        user.getNpi();

        // NPI status is checked only when the user is neither a validated MD nor allowed a Buzz
        // number, and only if an NPI record exists. Statuses 2 and 4 count as not verified and any
        // other value as verified, so status 3 leads to the RETRY dialog.
        if (!isValidatedMD && !isBuzzNumberAllowed && user.getNpi() != null) {
            int npiStatus = user.getNpi().getStatus();
            isNpiVerified = !(npiStatus == 2 || npiStatus == 4);
        }

        View.OnClickListener listener = null;
        String title = "Buzz Phone";
        String message = "";
        // An assigned Buzz phone takes priority: eligible users who already have one get the
        // MANAGE dialog, not GET NOW.
        if (isBuzzPhoneAssigned) {
            message = String.format("You have been assigned a unique phone number for your use (%s).\n\nYou may provide this number to your colleagues or patients without disclosing your cell phone number. You can set up a verified number as a caller ID + Name that will be displayed when you call someone.", buzzPhone);
            listener = view1 -> {
                if (view1.getId() == R.id.btn_ok)
                    manageBtnHandler();
            };

            UiHelper.showMessageDialog(this, mMessageDlgIcon, title, message, "MANAGE", listener, null, null);
        } else if (isValidatedMD || isBuzzNumberAllowed) {
            message = "You are eligible for a free Buzz phone number.\n\nYou may provide this number to your colleagues or patients without disclosing your cell phone number.  You can set up a verified number as a caller ID + Name that will be displayed when you call someone.";
            listener = view1 -> {
                if (view1.getId() == R.id.btn_ok)
                    getBuzzNumberHandler();
            };

            UiHelper.showMessageDialog(this, mMessageDlgIcon, title, message, "GET NOW", listener, null, null);
        } else {
            // Both the retry and get-now paths start the same NPI verification; they differ only
            // in the dialog text and buttons.
            if (isNpiVerified) {
                message = "We had not been able to qualify you based on the details provided by you and/or your organization. Please use the ‘RETRY’ button below to check if there are any new premium features available to you.";
                String positiveButtonText = "RETRY";
                String negativeButtonText = "GOT IT";
                listener = view1 -> {
                    if (view1.getId() == R.id.btn_ok)
                        retryBtnHandler();
                };
                UiHelper.showMessageDialog(this, mMessageDlgIcon, title, message, positiveButtonText, listener, negativeButtonText, null);
            } else {
                message = "You may be eligible for a free Buzz phone number. Please take a few minutes to tell us a little bit about yourself and check if you qualify.";
                String positiveButtonText = "GET NOW";
                listener = view1 -> {
                    if (view1.getId() == R.id.btn_ok)
                        getNowBtnHandler();
                };
                UiHelper.showMessageDialog(this, mMessageDlgIcon, title, message, positiveButtonText, listener, null, null);
            }
        }
    }

    /**
     * "Manage" for an existing Buzz phone opens the caller-ID screen.
     */
    private void manageBtnHandler() {
        AddCallerIdActivity.start(this);
    }

    private void getBuzzNumberHandler() {
        LogHelper.debug(TAG, "getBuzzNumberHandler(): START NUMBER ALLOCATION");
        NpiVerificationActivity.startGetPhoneNumberActivity(this);
    }

    private void retryBtnHandler() {
        LogHelper.debug(TAG, "retryBtnHandler(): START NPI VERIFICATION");
        NpiVerificationActivity.startNpiVerification(this);
    }

    private void getNowBtnHandler() {
        LogHelper.debug(TAG, "getNowBtnHandler(): START NPI VERIFICATION");
        NpiVerificationActivity.startNpiVerification(this);
    }

    public void onTxtInviteUsersClicked(View view) {
        InviteToBuzzActivity.start(this, false);
    }

    public void onTxtVerifyAnotherPhoneClicked(View view) {
        startVerifiedPhoneNumber();
    }

    private void startVerifiedPhoneNumber() {
        VerifyPhoneNumberActivity.start(this);
    }

    public void onTxtAddAnotherCallerIdClicked(View view) {
        User user = mUserViewModel.getSelf().getValue();
        if (user == null) {
            LogHelper.error(TAG, "Error getting user information");
            return;
        }
        ArrayList<BuzzVerifiedPhone> buzzVerifiedPhones = user.getBuzzVerifiedPhones();
        // The check is made on verified phones, not on the caller-ID list shown on screen.
        boolean hasNoCallerIds = (buzzVerifiedPhones == null || buzzVerifiedPhones.isEmpty());
        String buzzPhone = user.getBuzzPhone();
        boolean isBuzzPhoneAssigned = !StringHelper.isEmptyOrNull(buzzPhone);

        // The verify prompt is shown only when the user has neither a verified phone nor a Buzz
        // phone; either one is enough to open the caller-ID screen.
        if (hasNoCallerIds && !isBuzzPhoneAssigned) {
            String title = "CALLER ID";
            String message = "Any verified phone number can be set as the caller id. You do not have any verified numbers at this time.\n\nDo you want to verify a number?";
            View.OnClickListener listener = view1 -> {
                if (view1.getId() == R.id.btn_ok)
                    startVerifiedPhoneNumber();
            };

            UiHelper.showMessageDialog(this, mMessageDlgIcon, title, message, "VERIFY", listener, "NOT NOW", null);
        } else {
            AddCallerIdActivity.start(this);
        }
    }

    /**
     * Uses the same decision logic as tapping the Buzz phone field, so the dialog shown depends on
     * the user's current flags.
     */
    public void onTxtAddBuzzPremimumPhone(View view) {
        onBuzzPhoneNumberClicked(view);
    }

    public void onTxtAddPremimumFeature(){
        // Shows only a toast; no other screen is opened.
        toast("Sorry, there are no more premium features");
    }

}
