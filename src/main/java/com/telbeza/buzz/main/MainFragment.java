/*
 * Home screen fragment that shows the main actions in list or grid style and checks login, session
 * and pass-phrase state before each one. For a logged-in user, init reacts to the first self User
 * from UserRepository. It then registers the user for calls, tags Crashlytics and starts the
 * recent-chat, caller-ID, redemption, branding and in-app config flows, in that order. A Firebase
 * listener counts the redemptions this user referred and turns on subscription flags at five and
 * at ten. The binding, branding info and redemption query/listener fields are filled while the
 * view exists and are cleared in onDestroyView.
 */
package com.telbeza.buzz.main;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.Query;
import com.telbeza.buzz.App;
import com.telbeza.buzz.BaseFragment;
import com.telbeza.buzz.BooleanSingleEvent;
import com.telbeza.buzz.R;
import com.telbeza.buzz.auth.FirebaseAuthHelper;
import com.telbeza.buzz.auth.LoginActivity;
import com.telbeza.buzz.auth.RegistrationActivity;
import com.telbeza.buzz.chat.ChatActivity;
import com.telbeza.buzz.chat.RecentChatActivity;
import com.telbeza.buzz.chat.dictate.DictationsActivity;
import com.telbeza.buzz.data.FirebaseDatabaseHelper;
import com.telbeza.buzz.data.providers.UserRepository;
import com.telbeza.buzz.databinding.FragmentMainBinding;
import com.telbeza.buzz.inapp.models.InAppConfig;
import com.telbeza.buzz.inapp.ui.BillingClientLifecycle;
import com.telbeza.buzz.inapp.ui.PurchaseActivity;
import com.telbeza.buzz.inapp.utils.InAppUtils;
import com.telbeza.buzz.models.Branding;
import com.telbeza.buzz.models.BuzzSubscriptions;
import com.telbeza.buzz.models.BuzzVerifiedPhone;
import com.telbeza.buzz.models.CallerId;
import com.telbeza.buzz.models.Conversation;
import com.telbeza.buzz.models.TelintaUser;
import com.telbeza.buzz.models.User;
import com.telbeza.buzz.parcelable.BuzzCallUser;
import com.telbeza.buzz.users.ContactsActivity;
import com.telbeza.buzz.utils.ImageLoader;
import com.telbeza.buzz.utils.LogHelper;
import com.telbeza.buzz.utils.ProfileManager;
import com.telbeza.buzz.utils.StringHelper;
import com.telbeza.buzz.utils.UiHelper;
import com.telbeza.buzz.voice.CallService;
import com.telbeza.buzz.voice.PhoneActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MainFragment extends BaseFragment {

    private static final String TAG = "MainFragment";
    private static final boolean DEBUG = false;
    private FragmentMainBinding binding;
    private View list;
    private View grid;
    private View mView;
    private MainActivity mMainActivity;
    private MainFragmentViewModel mViewModel;
    private BillingClientLifecycle billingClientLifecycle;
    private boolean isLoggedIn;
    /**
     * Set when the Contacts screen is launched so a second tap is ignored; onResume clears it when
     * the fragment returns to the front.
     */
    private boolean mIsPendingOperation = false;

    // Firebase for redemptions
    private Query mUserInitiatedRedemptionsQuery = null;
    /**
     * Held together with mUserInitiatedRedemptionsQuery so the listener can be detached later;
     * both are set or cleared as a pair.
     */
    private ChildEventListener mRedemptionsListener = null;
    /**
     * Non-null only while active branding is applied; the logo and brand-icon click handlers read
     * it to choose their popup placement and behaviour.
     */
    private Branding mBrandingInfo = null;

    /**
     * Use this factory method to create a new instance of this fragment.
     *
     * @return A new instance of fragment MainFragment.
     */
    public static MainFragment newInstance() {
        Bundle args = new Bundle();
        MainFragment fragment = new MainFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is reused while mView is kept; onDestroyView nulls it, so the next
        // call inflates a fresh binding.
        if (mView == null) {
            // Inflate the layout for this fragment
            binding = FragmentMainBinding.inflate(inflater, container, false);
            mView = binding.getRoot();
        }
        // The host must be a MainActivity, otherwise this cast throws; init runs on every
        // onCreateView and re-attaches all observers and click handlers.
        mMainActivity = (MainActivity) requireActivity();
        init();
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Trigger ViewModel to read preferences
        // This should trigger observers on UI to refresh
        mViewModel.changeInterfaceStyle();
        // Clears the Contacts double-launch guard once the user is back on this screen.
        mIsPendingOperation = false;
    }

    private void init() {
        mViewModel = new ViewModelProvider(this).get(MainFragmentViewModel.class);
        binding.llNetwork.setVisibility(View.GONE);
        // The offline banner is hidden first and shown only when the activity reports no
        // connection; onConnectivityChanged keeps it current afterwards.
        if (!mMainActivity.isInternetConnected()) {
            binding.llNetwork.setVisibility(View.VISIBLE);
        }

        // Login state is captured once here; doRequired later relies on this value rather than
        // re-checking.
        this.isLoggedIn = FirebaseAuthHelper.isLoggedIn();
        if (isLoggedIn) {

            LiveData<User> userLiveData = UserRepository.getInstance().getSelf();
            userLiveData.observe(this, new Observer<User>() {
                @Override
                public void onChanged(User userInfo) {
                    if (userInfo == null) {
                        // A logged-in session without a self User is treated as fatal and crashes
                        // the app.
                        throw new RuntimeException("User is not setup!");
                    }
                    // Stop from reacting to further changes
                    UserRepository.getInstance().getSelf().removeObserver(this);

                    // The button label prefers the full name, then the short name; if both are
                    // empty the label stays as set in the layout.
                    String fullName = userInfo.getFullName();
                    if (!StringHelper.isEmptyOrNull(fullName)) {
                        binding.btnRegister.setText(fullName);
                    } else {
                        String shortName = userInfo.getShortName();
                        if (!StringHelper.isEmptyOrNull(shortName)) {
                            binding.btnRegister.setText(shortName);
                        }
                    }
                    // Every step below runs once, because the observer was removed above; setup
                    // does not re-run on later user updates.
                    CallService.registerUser(mMainActivity, userInfo);
                    mMainActivity.bindNavigationDrawer();
                    logUser(userInfo);
                    observeRecentChats();
                    checkAndAddPrimaryPhoneAndCallerId(userInfo);
                    setupRedemptionListener(userInfo);
                    setupBranding(userInfo);
                    observeInAppConfig();
                }
            });

            // For logged-in users the invite row starts hidden and the showInvite observer below
            // can reveal it; video invite is shown at once.
            binding.llInviteToBuzz.setVisibility(View.GONE);
            binding.llVideoInvite.setVisibility(View.VISIBLE);
        } else {
            binding.btnRegister.setText(getString(R.string.login).toUpperCase());
            binding.llInviteToBuzz.setVisibility(View.GONE);
            binding.llVideoInvite.setVisibility(View.GONE);
        }

        // This observer runs in both login states and can override the visibility set above.
        mViewModel.showInvite().observe(this, (BooleanSingleEvent.LoadingObserver) isShow -> {
            binding.llInviteToBuzz.setVisibility(isShow ? View.VISIBLE : View.GONE);
        });

        list = binding.listMain.lytListMain;
        grid = binding.gridMain.lytGridMain;
        // List and grid visibility come from separate ViewModel events; onResume calls
        // changeInterfaceStyle to re-emit them.
        mViewModel.showList().observe(this, (BooleanSingleEvent.LoadingObserver) isShow -> {
            list.setVisibility(isShow ? View.VISIBLE : View.GONE);
        });

        mViewModel.showGrid().observe(this, (BooleanSingleEvent.LoadingObserver) isShow -> {
            grid.setVisibility(isShow ? View.VISIBLE : View.GONE);
        });

        // Info popup on the logo; placed at the end when branding is active
        binding.imgSkyscapeLogo.setOnClickListener(v -> {
            int gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
            if (mBrandingInfo != null) {
                gravity = Gravity.END | Gravity.BOTTOM;
            }
            UiHelper.openBuzzInfoPopup(mMainActivity, v, gravity);
        });

        binding.imgBrandHomeIcon.setOnClickListener(v -> {
            // Without active branding, tapping the brand icon does nothing.
            if (mBrandingInfo != null) {
                UiHelper.openBrandInfoPopup(mMainActivity, v, Gravity.START | Gravity.BOTTOM, mBrandingInfo);
            }
        });

        binding.btnRegister.setOnClickListener(v -> onBtnRegisterClicked());
        binding.llInviteToBuzz.setOnClickListener(v -> onBtnInviteClicked());
        binding.llVideoInvite.setOnClickListener(v -> onBtnVideoInviteClicked());
        // The list and grid layouts wire the same four actions, so the behaviour matches in both
        // styles.
        binding.listMain.lytDictate.setOnClickListener(v -> onLytDictateClicked());
        binding.gridMain.lytDictate.setOnClickListener(v -> onLytDictateClicked());
        binding.listMain.lytPhone.setOnClickListener(v -> onLytPhoneClicked());
        binding.gridMain.lytPhone.setOnClickListener(v -> onLytPhoneClicked());
        binding.listMain.lytChats.setOnClickListener(v -> onLytChatsClicked());
        binding.gridMain.lytChats.setOnClickListener(v -> onLytChatsClicked());
        binding.listMain.lytContacts.setOnClickListener(v -> onLytContactsClicked());
        binding.gridMain.lytContacts.setOnClickListener(v -> onLytContactsClicked());
    }

    private void observeInAppConfig() {
        // The ViewModel listener is started before its LiveData is observed; every config emitted
        // is stored in InAppUtils and then runs initBillingClient.
        mViewModel.setInAppConfigListener();
        mViewModel.getInAppConfig().observe(this, this::updateInAppConfig);
    }

    private void updateInAppConfig(InAppConfig inAppConfig) {
        InAppUtils.INSTANCE.setInAppConfig(inAppConfig);
        initBillingClient();
    }

    private void initBillingClient() {
        billingClientLifecycle = App.getInstance().getBillingClientLifecycle();
        // As a lifecycle observer, the shared billing client receives this fragment's lifecycle
        // events.
        getLifecycle().addObserver(billingClientLifecycle);
        retrieveStoreLocaleAndUpdateFirebase();
    }

    private void retrieveStoreLocaleAndUpdateFirebase() {
        billingClientLifecycle.getSkusWithSkuDetails().observe(this, skuDetailsMap -> {
            // An empty SKU map is skipped, so the store locale is only checked once product
            // details are present.
            if (!skuDetailsMap.isEmpty()) {
                mViewModel.checkAndUpdateStoreLocaleInFirebase(skuDetailsMap);
            }
        });
    }

    private void setupBranding(User userInfo) {
        // The branding id comes from the user's branding field, or else from the invite field;
        // when both are null no branding listener is set up.
        String brandingId = (userInfo.getBranding() != null) ? userInfo.getBranding() : userInfo.getInvite();
        if (brandingId != null) {
            mViewModel.setBrandingListener(brandingId);
            mViewModel.getBranding().observe(this, this::applyBranding);
        }
    }

    /**
     * Apply/Reset the branding attributes
     * @param brandingInfo Branding object to update the UI with
     */
    private void applyBranding(Branding brandingInfo) {
        // A null active flag counts as inactive and takes the reset branch.
        if (brandingInfo.getActive() != null && brandingInfo.getActive()) {
            mBrandingInfo = brandingInfo;
            if (brandingInfo.getHomeIcon() != null) {
                binding.lytBrandHomeIcon.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().loadImage(binding.imgBrandHomeIcon,
                        brandingInfo.getHomeIcon(), R.drawable.img_skyscape_white,
                        ImageLoader.TRANSFORMATION_TYPE.NONE);
            } else {
                binding.lytBrandHomeIcon.setVisibility(View.GONE);
            }
            if (brandingInfo.getWallpaper() != null) {
                mMainActivity.updateBackgroundImage(brandingInfo.getWallpaper());
            } else {
                // Active branding without a wallpaper also falls back to the default by passing
                // the same empty string as the reset branch.
                mMainActivity.updateBackgroundImage("");
            }
        } else {
            mBrandingInfo = null;
            binding.lytBrandHomeIcon.setVisibility(View.GONE);
            // Reset back to default wallpaper if there is not branding
            mMainActivity.updateBackgroundImage("");
        }
    }

    @Override
    public void onConnectivityChanged(boolean isConnected) {
        // Toggles the same offline banner that init set up from the initial connection check.
        if (isConnected) {
            binding.llNetwork.setVisibility(View.GONE);
        } else {
            binding.llNetwork.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Set up the subscription redemption listener.
     * @param currUser The current user
     */
    private void setupRedemptionListener(final User currUser) {
        // Reset all existing listeners
        if (mUserInitiatedRedemptionsQuery != null && mRedemptionsListener != null) {
            // A failure while detaching is logged and not rethrown, so the fields are still
            // cleared and a new listener can be registered.
            try {
                mUserInitiatedRedemptionsQuery.removeEventListener(mRedemptionsListener);
            } catch (Exception ex) {
                LogHelper.error(TAG, "Error: Unregistering redemption listener", ex);
            }
            mUserInitiatedRedemptionsQuery = null;
            mRedemptionsListener = null;
        }

        // Quick check to see if the user exists
        if (currUser == null) {
            return;
        }

        // Users that already have a Buzz phone or access to a Buzz number are skipped
        final BuzzSubscriptions subscriptions = currUser.getBuzzSubscriptions();
        // Users who already have a Buzz phone or may already get a Buzz number get no listener;
        // both checks use the user as it was when this ran.
        boolean hasVerifiedBuzzPhoneNumber = !StringHelper.isEmptyOrNull(currUser.getBuzzPhone());
        boolean isBuzzNumberAllowed = currUser.isBuzzNumberAllowed();
        if (!hasVerifiedBuzzPhoneNumber && !isBuzzNumberAllowed) {
            // Query the redemptions referred by this user
            DatabaseReference db = FirebaseDatabaseHelper.getRedemptionsDatabaseReference();
            db.keepSynced(false);
            // Selects redemptions whose referredBy equals this user's id, limited to the last ten,
            // so the counter below cannot pass ten from this query.
            mUserInitiatedRedemptionsQuery = db.orderByChild("referredBy").equalTo(currUser.getId()).limitToLast(10);
            mUserInitiatedRedemptionsQuery.keepSynced(false);

            mRedemptionsListener = new ChildEventListener() {

                // The counter lives in this listener instance. Firebase calls onChildAdded once
                // for each existing match when the listener is attached and then once for each new
                // one, so earlier redemptions count too. For example, seven existing redemptions
                // reach the five threshold at once, and three more reach ten.
                int redemptionCount = 0;
                @Override
                public void onChildAdded(@NonNull DataSnapshot dataSnapshot, @Nullable String previousChildKey) {
                    redemptionCount++;
                    // At five, the local subscriptions object is updated only if it exists, but
                    // the server flag is written either way.
                    if (redemptionCount == 5) {
                        if (subscriptions != null) {
                            subscriptions.setAllowCallingWithoutBuzzPhone(true);
                            currUser.setBuzzSubscriptions(subscriptions);
                        }
                        Map<String, Object> updateMap = new HashMap<>();
                        updateMap.put("allowCallingWithoutBuzzPhone", true);
                        // updateChildren merges only this key into the subscription node and
                        // leaves its other fields as they are.
                        FirebaseDatabaseHelper.getBuzzSubscriptionDatabaseReference().updateChildren(updateMap);
                    }
                    if (redemptionCount == 10) {
                        // isBuzzNumberAllowed was false when the enclosing branch was entered, so
                        // this block runs whenever the count reaches ten.
                        if (!isBuzzNumberAllowed) {
                            if (subscriptions != null) {
                                subscriptions.setBuzzNumberAllowed(true);
                                currUser.setBuzzSubscriptions(subscriptions);
                            }
                            Map<String, Object> updateMap = new HashMap<>();
                            updateMap.put("buzzNumberAllowed", true);
                            FirebaseDatabaseHelper.getBuzzSubscriptionDatabaseReference().updateChildren(updateMap);
                        }
                        // No need to continue listening, remove all listeners for this query
                        mUserInitiatedRedemptionsQuery.removeEventListener(this);
                        mUserInitiatedRedemptionsQuery = null;
                        mRedemptionsListener = null;
                    }
                }

                @Override
                public void onChildChanged(@NonNull DataSnapshot dataSnapshot, @Nullable String previousChildKey) {
                }

                @Override
                public void onChildRemoved(@NonNull DataSnapshot dataSnapshot) {
                }

                @Override
                public void onChildMoved(@NonNull DataSnapshot dataSnapshot, @Nullable String previousChildKey) {
                }

                @Override
                public void onCancelled(@NonNull DatabaseError error) {
                }
            };
            // Register the listener
            mUserInitiatedRedemptionsQuery.addChildEventListener(mRedemptionsListener);
        }
    }

    /**
     * If the signed in user has no primary phone in the database but has a verified phone,
     * store the first verified phone as the primary phone. Also adds a caller ID when none exist.
     */
    private void checkAndAddPrimaryPhoneAndCallerId(User currUser) {
        // A null user is ignored, so no phone or caller ID is written.
        if (currUser == null) return;

        HashMap<String, Object> updateMap = new HashMap<>();
        // If the current phone number is not present and a verified phone is present, use the
        // first verified phone number as the primary phone number.
        boolean isEmptyPrimaryPhone = StringHelper.isEmptyOrNull(currUser.getPhone());
        boolean isEmptyBuzzPhone = StringHelper.isEmptyOrNull(currUser.getBuzzPhone());
        boolean hasBuzzPhone = !isEmptyBuzzPhone;
        ArrayList<BuzzVerifiedPhone> verifiedPhones = currUser.getBuzzVerifiedPhones();
        boolean hasVerifiedPhone = (verifiedPhones != null && !verifiedPhones.isEmpty());
        ArrayList<CallerId> callerIds = currUser.getBuzzCallerIds();
        boolean isEmptyCallerIds = (callerIds == null || callerIds.isEmpty());
        if (isEmptyPrimaryPhone && hasVerifiedPhone) {
            try {
                String firstVerifiedNumber = verifiedPhones.isEmpty() ? null : verifiedPhones.get(0).getPhone();
                if (!StringHelper.isEmptyOrNull(firstVerifiedNumber)) {
                    // Update the user object
                    currUser.setPhone(firstVerifiedNumber);
                    // Add the update to send to the server
                    updateMap.put("phone", currUser.getPhone());
                }
            } catch (Exception ex) {
                LogHelper.error(TAG, ex.getMessage(), ex);
            }
        }
        // With no caller IDs yet, add the Buzz phone, or else the first verified phone
        if (isEmptyCallerIds) {
            // The Buzz phone wins over verified phones; for example, a user with both gets the
            // Buzz phone as their first caller ID.
            if (hasBuzzPhone) {
                String number = currUser.getBuzzPhone();
                CallerId.addCallerIdToDB(mMainActivity, number, currUser.getFullName());
            } else if (hasVerifiedPhone) {
                String number = verifiedPhones.get(0).getPhone();
                CallerId.addCallerIdToDB(mMainActivity, number, currUser.getFullName());
            }
        }

        // The profile update is sent only when a primary phone was actually filled in.
        if (!updateMap.isEmpty()) {
            UserRepository.getInstance().updateUserProfile(updateMap, null);
        }
    }

    private void observeRecentChats() {
        final NewMessageAdapter newMessageAdapter = new NewMessageAdapter(mMainActivity) {
            @Override
            protected void onItemClick(int position, Conversation conversation) {
                // Opening a chat passes through the same login, session and pass-phrase check as
                // the other actions.
                if (!doRequired()) {
                    ChatActivity.start(mMainActivity, conversation);
                }
            }
        };
        binding.rcvNewMessages.setAdapter(newMessageAdapter);

        mViewModel.getChatConversations().observe(this, conversations -> {
            // The adapter is cleared first, so a null list leaves it empty; in that case the
            // background colour is left unchanged.
            newMessageAdapter.clear();
            if (conversations == null) return;

            for (Conversation conversation : conversations) {
                // Only conversations with a positive count are shown, so a conversation with a
                // count of 0 is left out.
                if (conversation.getCount() > 0) {
                    newMessageAdapter.add(conversation);
                }
            }
            // The strip gets a translucent black backing only when at least one conversation is
            // listed.
            binding.lytNewMessages.setBackgroundColor(ContextCompat.getColor(mMainActivity, newMessageAdapter.getItemCount() > 0 ?
                    R.color.transparent_black_100 : R.color.transparent));
        });
    }

    private void logUser(User currUser) {
        // Tags Crashlytics reports with the user's id, email and full name, and writes the same
        // values to the log.
        FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
        crashlytics.setUserId(currUser.getId());
        crashlytics.setCustomKey("ID", currUser.getId());
        crashlytics.setCustomKey("EMAIL", currUser.getEmail());
        crashlytics.setCustomKey("FULL_NAME", currUser.getFullName());
        LogHelper.info(TAG, "ID :" + currUser.getId());
        LogHelper.info(TAG, "EMAIL :" + currUser.getEmail());
        LogHelper.info(TAG, "FULL_NAME :" + currUser.getFullName());
    }

    /**
     * Returns true when the caller must stop, either because another screen was opened or because
     * a pass phrase is required. Logged-out users go to login if a profile was loaded before, or
     * to registration otherwise. For logged-in users, setPassPhrase reports whether a pass phrase
     * is needed; if none is needed but the session has ended, login opens with the stored email
     * filled in.
     */
    private boolean doRequired() {
        boolean returnStatus;
        if (!isLoggedIn) {
            returnStatus = true;
            if (ProfileManager.isLoadedOnce()) {
                LoginActivity.start(mMainActivity, null);
            } else {
                RegistrationActivity.start(mMainActivity);
            }
        } else {
            // setPassPhrase is called on every guarded tap, so each action passes through it
            // before proceeding.
            final boolean passPhraseRequired = mMainActivity.setPassPhrase();
            if (!passPhraseRequired && ProfileManager.isSessionEnded()) {
                returnStatus = true;
                // Session ended - Show the password with prefilled email address
                LoginActivity.start(mMainActivity, ProfileManager.getUserEmailId());
            } else {
                returnStatus = passPhraseRequired;
            }
        }
        return returnStatus;
    }

    public void onBtnRegisterClicked() {
        if (!doRequired()) {
            // Uses the self user value cached right now; if it is null the tap does nothing.
            final User userInfo = UserRepository.getInstance().getSelf().getValue();
            if (userInfo != null) {
                ShareLinkActivity.start(mMainActivity, false, userInfo);
            }
        }
    }

    public void onBtnInviteClicked() {
        if (!doRequired()) {
            InviteToBuzzActivity.start(mMainActivity, false);
        }
    }

    public void onBtnVideoInviteClicked() {
        if (!doRequired()) {
            mMainActivity.actionCreateVideoSessions();
        }
    }

    public void onLytDictateClicked() {
        if (!doRequired()) {
            // When offline the dictation tap does nothing, with no message.
            if (mMainActivity.isInternetConnected()) {
                // The first callback opens dictations if the feature is present. The second
                // receives a plan: it stores a deferred action on the activity to open dictations,
                // then starts the purchase screen for a result.
                InAppUtils.checkForFeature(mMainActivity, "buzzDictation", (hasFeature) -> {
                    if (hasFeature) {
                        DictationsActivity.start(mMainActivity);
                    }
                    return null;
                }, (plan) -> {
                    mMainActivity.mPurchaseAction = () -> {
                        DictationsActivity.start(mMainActivity);
                    };
                    PurchaseActivity.startForResult(mMainActivity, plan, 1023);

                    return null;
                });
            }
        }
    }

    public void onLytPhoneClicked() {
        if (doRequired()) {
            return;
        }

        // Offline taps return without feedback, unlike a missing user or calling setup, which show
        // a toast.
        boolean isInternetConnected = mMainActivity.isInternetConnected();
        if (!isInternetConnected) {
            return;
        }

        final User userInfo = UserRepository.getInstance().getSelf().getValue();
        if (userInfo == null) {
            mMainActivity.toast(R.string.coming_soon);
            LogHelper.error(TAG, "Failed to get current user details.");
            return;
        }

        final TelintaUser telintaUser = userInfo.getTelintaUser();
        if (telintaUser == null) {
            mMainActivity.toast(R.string.coming_soon);
            LogHelper.error(TAG, "User is not setup for Buzz calls.");
            return;
        }

        // A null caller-ID list counts as zero.
        int callerIdsCount = (userInfo.getBuzzCallerIds() == null)
                ? 0
                : userInfo.getBuzzCallerIds().size();
        // Bundles the user's Buzz phone, caller ID, caller-ID count and calling account
        // credentials from TelintaUser into the object passed to the dial pad.
        BuzzCallUser user = new BuzzCallUser(
                userInfo.getBuzzPhone(),
                telintaUser.getCallerId(),
                callerIdsCount,
                telintaUser.getCallerName(),
                userInfo.getEmail(),
                telintaUser.getPassword(),
                telintaUser.getUsername(),
                false,
                false,
                null,
                null,
                null,
                1);
        try {
            // The intent carries the dial-pad action string and the call user; if no activity can
            // handle it, the error is only logged.
            Intent intent = UiHelper.putBuzzCallUserParcelableAsIntent(
                    mMainActivity,
                    PhoneActivity.class,
                    "com.telbeza.buzz.DIALPAD",
                    user
            );
            mMainActivity.startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            LogHelper.error(TAG, ex.getMessage(), ex);
        }

    }

    public void onLytChatsClicked() {
        if (!doRequired()) {
            RecentChatActivity.start(mMainActivity);
        }
    }

    public void onLytContactsClicked() {
        if (!doRequired()) {
            // Blocks repeat launches until onResume resets the flag, so quick double taps open
            // Contacts only once.
            if (mIsPendingOperation) {
                return;
            }
            ContactsActivity.start(mMainActivity);
            mIsPendingOperation = true;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregister/Stop Listener for redemptions
        if (mUserInitiatedRedemptionsQuery != null && mRedemptionsListener != null) {
            try {
                mUserInitiatedRedemptionsQuery.removeEventListener(mRedemptionsListener);
            } catch (Exception ex) {
                LogHelper.error(TAG, "Error: Unregistering redemption listener", ex);
            }

            mUserInitiatedRedemptionsQuery = null;
            mRedemptionsListener = null;
        }

        // Remove branding and in-app config listeners
        mViewModel.resetBrandingListener();
        mViewModel.resetInAppConfigListener();
        binding = null;
        mView = null;
    }

    /**
     * Get the current view
     * @return View corresponding to the style of the view
     */
    public View getCurrentStyleView() {
        // Returns the list when it is visible and the grid otherwise, even if the grid is hidden
        // too; it needs init to have run.
        if (list.getVisibility() == View.VISIBLE) {
            return list;
        }
        return grid;
    }

    /**
     * Get Skyscape Logo View
     * @return View corresponding to the Skyscape Logo View. The same is used as an anchor
     */
    public View getSkyscapeLogoView() {
        // Valid only between onCreateView and onDestroyView, because binding is null outside that
        // span.
        return binding.imgSkyscapeLogo;
    }

}
