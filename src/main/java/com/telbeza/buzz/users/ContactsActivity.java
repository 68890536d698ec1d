/*
 * Shows the contacts screen: favorites, circle users, groups, organization member lists and, when
 * allowed and not hidden, on-device phone contacts. Each section gets its items from
 * UsersViewModel LiveData and shows them through its own adapter. onCreate records whether a
 * caller waits for a result and whether phone selection mode is on, then init sets up the toolbar,
 * permission helper, view model observers, sections, search filter and click listeners in a fixed
 * order. Taps on circle, group, organization and favorite items mostly lead to openChatWindow. It
 * either returns a result Intent to the caller and finishes, or opens a user or group chat,
 * passing on any shared media URI or message from the launching Intent. The static start methods
 * set the extras, and so the mode, that the rest of the class reads.
 */
package com.telbeza.buzz.users;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.telbeza.buzz.BaseActivity;
import com.telbeza.buzz.BooleanSingleEvent;
import com.telbeza.buzz.R;
import com.telbeza.buzz.ToastMessage;
import com.telbeza.buzz.VisibilityStatus;
import com.telbeza.buzz.callbacks.BuzzCallback;
import com.telbeza.buzz.chat.GroupChatActivity;
import com.telbeza.buzz.chat.GroupMembersListDialog;
import com.telbeza.buzz.chat.GroupSettingsActivity;
import com.telbeza.buzz.chat.UserChatActivity;
import com.telbeza.buzz.chat.dictate.DictateItem;
import com.telbeza.buzz.data.providers.FavoritesRepository;
import com.telbeza.buzz.data.providers.MessageProvider;
import com.telbeza.buzz.data.providers.UserRepository;
import com.telbeza.buzz.databinding.ActivityContactsBinding;
import com.telbeza.buzz.group.NewGroupActivity;
import com.telbeza.buzz.inapp.ui.PurchaseActivity;
import com.telbeza.buzz.inapp.utils.InAppUtils;
import com.telbeza.buzz.models.BuzzToolTip;
import com.telbeza.buzz.models.FavoriteItem;
import com.telbeza.buzz.models.Group;
import com.telbeza.buzz.models.Message;
import com.telbeza.buzz.models.User;
import com.telbeza.buzz.roomdb.UserPhone;
import com.telbeza.buzz.utils.BuzzToolTipGuide;
import com.telbeza.buzz.utils.InvitationDialog;
import com.telbeza.buzz.utils.LogHelper;
import com.telbeza.buzz.utils.MenuTint;
import com.telbeza.buzz.utils.NumberUtils;
import com.telbeza.buzz.utils.OrganizationView;
import com.telbeza.buzz.utils.PermissionHelper;
import com.telbeza.buzz.utils.ProfileManager;
import com.telbeza.buzz.utils.SearchTextWatcher;
import com.telbeza.buzz.utils.StringHelper;
import com.telbeza.buzz.utils.UiHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * The screen where contacts related information including the
 * Buzz Circle and on-device contacts (if user has given access permission)
 * is shown
 */
public class ContactsActivity extends BaseActivity {

    /**
     * Log tag
     */
    private final String TAG = getClass().getSimpleName();

    /**
     * View binding holder
     */
    private ActivityContactsBinding binding;

    /**
     * Adapters for various types
     */
    private FavoritesAdapter mFavoriteAdapter;
    /**
     * Filled from the view model's circles LiveData. While a filter query is active it holds the
     * filtered users; otherwise it holds the full circle list.
     */
    private UsersAdapter mCirclesAdapter;
    /**
     * Besides showing groups, its items are searched by openChatWindow to find the tapped group
     * when one member's phone must be picked.
     */
    private GroupAdapter mGroupAdapter;
    /**
     * Lists on-device contacts from getNativeFilteredAllPhones. In phone selection mode a tap
     * returns the contact's first number to the caller.
     */
    private ContactAdapter mContactAdapter;

    /**
     * Toolbars menu item
     */
    private AppCompatImageView searchUserImgView;
    /**
     * Both image views are assigned only in onCreateOptionsMenu and stay null until the menu is
     * built. searchUserImgView is also the anchor of the second tooltip.
     */
    private AppCompatImageView tooltipHelpImgView;

    /**
     * Logic to listen to search and filter text
     */
    private SearchTextWatcher mSearchTextWatcher;
    /**
     * True while the circle list shows filtered results. The circles observer uses it to clear
     * stale results and hide the no-results panel once the query becomes empty again.
     */
    private boolean mSearchMode = false;

    /**
     * User repository
     */
    private UserRepository mUserRepository;

    /**
     * Helper instance to handle permissions
     */
    private PermissionHelper mPermissionHelper;

    /**
     * User list view model
     */
    private UsersViewModel mViewModel;

    /**
     * Tool tips for the views
     */
    private ArrayList<BuzzToolTip> mToolTips;

    /**
     * Is the caller concerned about the result, so launch for result
     * the default is false
     */
    private boolean mIsForResult = false;

    /**
     * Extra parameter key to toggle the
     * Buzz circle visibility
     */
    private static final String EXTRA_KEY_SHOW_CIRCLE = "EXTRA_KEY_SHOW_CIRCLE";

    /**
     * Extra parameter key to close this screen once a chat is opened
     */
    private static final String EXTRA_KEY_SHOW_RECENTS = "EXTRA_KEY_SHOW_RECENTS";

    /**
     * True if the Buzz circle visibility was toggled on launch
     */
    private boolean mShowCircle;

    /**
     * True if this screen is closed once a chat is opened
     */
    private boolean mShowRecents;

    /**
     * Extra parameter key to show only groups
     */
    private static final String EXTRA_KEY_SHOW_ONLY_GROUPS = "EXTRA_KEY_SHOW_ONLY_GROUPS";

    /**
     * True if only groups are shown by hiding other sections
     */
    private boolean mShowOnlyGroups;

    /**
     * Extra parameter key to select a user phone; also the result key for the selected phone
     */
    private static final String EXTRA_KEY_USER_PHONE = "EXTRA_KEY_USER_PHONE";

    /**
     * If search query is passed for pre-filled search text
     */
    public static final String EXTRA_KEY_SEARCH_QUERY = "EXTRA_KEY_SEARCH_QUERY";

    /**
     * True if the caller wants a user phone to be selected and returned
     */
    private boolean mUserPhoneSelectionMode = false;

    /**
     * True if a new activity is currently being opened.
     * Used to ignore multiple clicks while opening activity.
     */
    private boolean mIsPendingActivity = false;

    /**
     * Opens Contacts UI from the calling activity
     *
     * @param activity The calling activity instance
     * @param showCircle If true - toggles the Buzz circle visibility
     */
    public static void start(final Context activity, final boolean showCircle) {
        // Only the circle flag is set. showOrHideCircles reads it near the end of initCircles and,
        // when true, toggles the circle section's visibility once.
        final Intent intent = new Intent(activity, ContactsActivity.class);
        intent.putExtra(EXTRA_KEY_SHOW_CIRCLE, showCircle);
        activity.startActivity(intent);
    }

    /**
     * Opens Contacts UI from the calling activity
     *
     * @param activity The calling activity instance
     * @param showCircle If true - toggles the Buzz circle visibility
     * @param showRecents If true - closes this screen once a chat is opened
     */
    public static void startContacts(final Context activity, final boolean showCircle,
                                     final boolean showRecents) {
        // With the recents flag, openChatWindow finishes this screen right after starting a plain
        // user or group chat. The flag has no effect when a shared media URI is pending.
        final Intent intent = new Intent(activity, ContactsActivity.class);
        intent.putExtra(EXTRA_KEY_SHOW_CIRCLE, showCircle);
        intent.putExtra(EXTRA_KEY_SHOW_RECENTS, showRecents);
        activity.startActivity(intent);
    }

    /**
     * Opens Contacts UI from the calling activity
     * @param activity The calling activity instance
     * @param showCircle If true - toggles the Buzz circle visibility
     * @param showOnlyGroups If true - will show only groups
     */
    public static void start(final Context activity, final boolean showCircle, final boolean showOnlyGroups) {
        // With the groups-only flag, checkIfShowOnlyGroups hides every section except groups.
        // showOrHideNoSearchResults also keeps the no-results panel hidden in this mode.
        final Intent intent = new Intent(activity, ContactsActivity.class);
        intent.putExtra(EXTRA_KEY_SHOW_CIRCLE, showCircle);
        intent.putExtra(EXTRA_KEY_SHOW_ONLY_GROUPS, showOnlyGroups);
        activity.startActivity(intent);
    }

    /**
     * Opens Contacts UI from the calling activity with a pre-filled search query
     * @param activity The calling activity instance
     * @param showCircle If true - toggles the Buzz circle visibility
     * @param conversationId Pre-filled search query
     */
    public static void start(final Context activity, final boolean showCircle, final String conversationId) {
        // init places the string in the filter box after the text watcher is attached, so the
        // prefilled text goes through the same watcher as typed text. A null or empty value leaves
        // the box untouched.
        final Intent intent = new Intent(activity, ContactsActivity.class);
        intent.putExtra(EXTRA_KEY_SHOW_CIRCLE, showCircle);
        intent.putExtra(EXTRA_KEY_SEARCH_QUERY, conversationId);
        activity.startActivity(intent);
    }

    /**
     * Opens Contacts UI from the calling activity
     * @param activity The calling activity instance
     * @param dictateItem The dictation to be sent to the selected recipient
     * @param code Request code
     */
    public static void startForResult(final Activity activity, final DictateItem dictateItem, final int code) {
        // Started for a result, so getCallingActivity is non-null and mIsForResult becomes true.
        // With no phone selection flag, openChatWindow returns the tapped id, its group flag and
        // this dictation instead of opening a chat.
        final Intent intent = new Intent(activity, ContactsActivity.class);
        intent.putExtra("EXTRA_KEY_DICTATE", dictateItem);
        activity.startActivityForResult(intent, code);
    }

    /**
     * Opens Contacts UI
     *
     * @param context Appropriate application context
     */
    public static void start(final Context context) {
        // Without extras, every section stays visible and hideOnDeviceContacts runs a contacts
        // permission check.
        context.startActivity(new Intent(context, ContactsActivity.class));
    }

    /**
     * Opens Contacts UI for result to pick a recipient for a message
     *
     * @param activity   Appropriate application context
     * @param msgToReply message to be replied
     */
    public static void start(final Activity activity, final Message msgToReply) {
        // Uses request code 1012. openChatWindow takes its last for-result branch and returns the
        // chosen id, the group flag and this message.
        final Intent intent = new Intent(activity, ContactsActivity.class);
        intent.putExtra("EXTRA_KEY_MESSAGE", msgToReply);
        activity.startActivityForResult(intent, 1012);
    }

    /**
     * Opens Contacts UI from a fragment to select a user phone
     * @param activity The calling activity instance
     * @param fragment the calling fragment instance
     * @param hideOnDeviceContacts True then on device contacts should be hide
     */
    public static void start(final FragmentActivity activity, final Fragment fragment, final boolean hideOnDeviceContacts) {
        // Turns on phone selection mode and delivers the result to the given fragment with request
        // code 1017. When the hide flag is true, the contacts section is hidden and no permission
        // check runs at all.
        final Intent intent = new Intent(activity, ContactsActivity.class);
        intent.putExtra(EXTRA_KEY_USER_PHONE, true);
        intent.putExtra("EXTRA_KEY_HIDE_ON_DEVICE_CONTACTS", hideOnDeviceContacts);
        activity.startActivityFromFragment(fragment, intent, 1017);
    }

    /**
     * Holds a media URI to forward into the next chat opened from this screen. After one forward
     * the extra is overwritten with an empty string, so later taps open plain chats.
     */
    public static final String EXTRA_KEY_SHARED_MEDIA_URI = "EXTRA_KEY_SHARED_MEDIA_URI";


    /**
     * Not started for a result, so taps open chats. checkIfMediaShared retitles the toolbar and
     * hides the on-device contacts section while the URI is non-empty.
     */
    public static void start(final Context context, String sharedMediaUri) {
        final Intent intent = new Intent(context, ContactsActivity.class);
        intent.putExtra(EXTRA_KEY_SHARED_MEDIA_URI, sharedMediaUri);
        context.startActivity(intent);
    }

    /**
     * Removes any active contact filter from the view model as the screen goes away. The null
     * check covers a destroy that happens before init assigned the view model.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(mViewModel != null) {
            mViewModel.removeContactFilter();
        }
    }
    /**
     * Re-enables chat opening whenever the screen returns to the foreground. openChatWindow sets
     * the flag after starting a chat, so repeated taps before the new screen appears are ignored.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mIsPendingActivity = false;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = ActivityContactsBinding.inflate(getLayoutInflater());
        final View root = binding.getRoot();
        setContentView(root);

        // getCallingActivity is non-null only when launched with startActivityForResult, as by
        // startForResult, the reply start and the fragment start.
        mIsForResult = getCallingActivity() != null;
        // Phone selection mode comes only from the fragment start's boolean extra. openChatWindow
        // and the contact tap handler consult it only when mIsForResult is also true.
        if(getIntent().getExtras() != null){
            mUserPhoneSelectionMode = getIntent().getExtras().getBoolean(EXTRA_KEY_USER_PHONE, false);
        }
        init();
    }

    /**
     * Order matters here: the permission helper must exist before initContacts calls
     * checkContactPermission, and the view model before any section observes it.
     * mSearchTextWatcher is created after initCircles, but the circles observer only reads it once
     * LiveData delivers, which waits until the activity is at least started.
     */
    private void init() {
        initToolbar();
        mUserRepository = UserRepository.getInstance();
        initPermissionHelper();

        mViewModel = new ViewModelProvider(this).get(UsersViewModel.class);
        // View model toast messages are shown as they arrive. Loading events are observed only to
        // consume them.
        mViewModel.getToastMessage().observe(this, new ToastMessage.ToastObserver() {
            @Override
            public void onNewMessage(String message) {
                toast(message);
            }
        });

        mViewModel.getLoadingStatus().observe(this, new BooleanSingleEvent.LoadingObserver() {
            @Override
            public void onNewStatus(Boolean one) {
                // Loading progress is not shown on this screen
            }
        });


        // Favorite users and Groups
        initFavorites();
        // Buzz circle users
        initCircles();
        // Groups
        initGroups();

        // Organization sections are not adapters on the layout. They are rebuilt as child views
        // each time organization membership data changes.
        initOrganizations();

        // On-device contacts if user has allowed
        initContacts();

        // A query shows the clear button and filters through the view model. Closing the search
        // hides the button and removes the filter.
        mSearchTextWatcher = new SearchTextWatcher() {
            @Override
            public void startSearch(String query) {
                binding.filter.imgClearSearchQuery.setVisibility(View.VISIBLE);
                mViewModel.filterContacts(query);
            }

            @Override
            public void closeSearch() {
                binding.filter.imgClearSearchQuery.setVisibility(View.GONE);
                mViewModel.removeContactFilter();
            }
        };
        binding.filter.edtFilter.addTextChangedListener(mSearchTextWatcher);

        // The extra is read after the watcher is attached, so setting the text runs the filter for
        // the prefilled query.
        final String searchQuery = getIntent().getStringExtra(EXTRA_KEY_SEARCH_QUERY);
        if (!StringHelper.isEmptyOrNull(searchQuery)) {
            binding.filter.edtFilter.setText(searchQuery);
        }
        setSearchAllText();
        // Runs after every section is set up, so its GONE visibilities override the VISIBLE that
        // hideOnDeviceContacts set on the contacts section.
        checkIfShowOnlyGroups();

        // Also runs after initContacts, so hiding the contacts section for a shared media URI is
        // not undone by hideOnDeviceContacts.
        checkIfMediaShared();

        setClickListeners();
    }


    private void setClickListeners(){
        // Empties the filter box; the text watcher receives the change like any edit.
        binding.filter.imgClearSearchQuery.setOnClickListener(view -> {
            if(binding.filter.edtFilter.getText() != null) {
                binding.filter.edtFilter.getText().clear();
            }
        });

        // Each hide or show button only calls a toggle on the view model. The matching visibility
        // observer set up in the init methods then changes the button text and the list views.
        binding.btnHideFavorites.setOnClickListener(view -> mViewModel.toggleVisibilityFavorites());
        binding.lytSearchAllBuzzUsers.setOnClickListener(view -> onSearchAllClick());
        binding.imgAddBuzzCircle.setOnClickListener(view -> onSearchAllClick());
        binding.btnHideBuzzCircle.setOnClickListener(view -> mViewModel.toggleVisibilityBuzzCircle());
        binding.btnHideContact.setOnClickListener(view -> mViewModel.toggleVisibilityContacts());
        binding.lytCreateNewBuzzGroup.setOnClickListener(view -> createNewGroupAction());
        binding.imgAddGroup.setOnClickListener(view -> createNewGroupAction());
        binding.btnHideGroup.setOnClickListener(view -> mViewModel.toggleVisibilityGroups());
        binding.txtNoFavoritesYet.setOnClickListener(view -> {
            // Opens an information dialog with a favorite icon sized to the size_48 dimension and
            // a single got-it button.
            int dimen =  getResources().getDimensionPixelSize(R.dimen.size_48);
            UiHelper.showMessageDialog(
                    this, R.drawable.ic_favorite, dimen, dimen,
                    getString(R.string.favorites_title), getString(R.string.no_favorites_info_for_contacts),
                    getString(R.string.got_it), null, null, null).show();
        });
        binding.txtSearchAll.setOnClickListener(view -> {
            onSearchAllClick();
        });

    }

    private void createNewGroupAction() {
        // Clears the filter text first, so the lists are unfiltered when the user comes back.
        Editable editable = binding.filter.edtFilter.getText();
        if (editable != null) {
            editable.clear();
        }
        // checkForFeature gates group creation on the buzzGroup feature. The first callback starts
        // NewGroupActivity only when the result is true. The second stores a deferred action that
        // starts NewGroupActivity in mPurchaseAction, then opens the purchase screen for the given
        // plan with request code 1023.
        InAppUtils.checkForFeature(
                this, "buzzGroup", result -> {
                    if (result) {
                        NewGroupActivity.start(this);
                    }
                    return null;
                }, plan -> {
                    mPurchaseAction = () -> NewGroupActivity.start(this);
                    PurchaseActivity.startForResult(
                            this, plan,
                            1023);
                    return null;
                }
        );
    }

    /**
     * Passes the current filter text to the search screen as its query. A null or empty filter
     * opens the search screen with no query.
     */
    public void onSearchAllClick() {
        Editable editable = binding.filter.edtFilter.getText();
        String query = editable == null ? null : editable.toString();
        if (!StringHelper.isEmptyOrNull(query)) {
            SearchUsersActivity.start(this, query);
        } else {
            SearchUsersActivity.start(this);
        }
    }
    /**
     * A non-empty shared media URI turns the screen into recipient selection: the toolbar shows
     * the select-recipient title and on-device contacts are hidden.
     */
    private void checkIfMediaShared() {
        final String sharedMediaUri = getIntent().getStringExtra(EXTRA_KEY_SHARED_MEDIA_URI);
        if (!StringHelper.isEmptyOrNull(sharedMediaUri)) {
            setToolbarTitle(getString(R.string.select_recipient), R.color.colorAccent);
            binding.lytContacts.setVisibility(View.GONE);
        }
    }

    /**
     * Enlarges the text from its start through the first question mark by 1.2 times. For example,
     * if '?' is at index 17, end is 18 and characters 0 to 17 get the larger size.
     */
    private void setSearchAllText() {
        String text = getString(R.string.not_in_circle_search_all);
        Spannable spannable = new SpannableString(text);
        int start = 0;
        int end = text.indexOf("?") + 1;
        spannable.setSpan(new RelativeSizeSpan(1.2f), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        binding.txtSearchAll.setText(spannable);
    }

    private void initPermissionHelper() {
        // Only the read-contacts request code is handled. Results for any other code fall through
        // the switch and are ignored.
        mPermissionHelper = new PermissionHelper(this) {
            @Override
            protected void permissionsResult(int requestCode, RESULT result) {
                switch (requestCode) {
                    case PermissionHelper.REQUEST_READ_CONTACTS:
                        handleDisplayContactsPermissionCallbacks(requestCode, result);
                        break;
                }
            }
        };
    }

    private void handleDisplayContactsPermissionCallbacks(int requestCode, PermissionHelper.RESULT result) {
        // When the permission is already granted or was just granted, device contacts are loaded
        // and the access-denied view is hidden. The contacts visibility status then drives the
        // button text and the list.
        if (result == PermissionHelper.RESULT.ALREADY_GRANTED || result == PermissionHelper.RESULT.JUST_GRANTED) {
            UserRepository.getInstance().loadUserContacts();
            binding.accessDenied.setVisibility(View.INVISIBLE);
            mViewModel.getContactVisibilityStatus().observe(this, new VisibilityStatus.VisibilityObserver() {
                @Override
                public void changeVisibility(Boolean visible) {
                    // The permission is checked again on every visibility change, since a runtime
                    // permission can be revoked while the observer is alive. Without it the
                    // section shows None and the access-denied view whatever the status says.
                    boolean granted = PermissionHelper.checkIfPermissionGranted(ContactsActivity.this, Manifest.permission.READ_CONTACTS);
                    if(!granted) {
                        binding.btnHideContact.setText(R.string.none);
                        binding.rcvContacts.setVisibility(View.GONE);
                        binding.accessDenied.setVisibility(View.VISIBLE);

                    }else {
                        binding.btnHideContact.setText(visible ? R.string.hide : R.string.show);
                        binding.rcvContacts.setVisibility(visible ? View.VISIBLE : View.GONE);
                        binding.accessDenied.setVisibility(View.INVISIBLE);
                    }
                }
            });
            mViewModel.initVisibilityContacts();
        } else if (result == PermissionHelper.RESULT.ALREADY_DENIED) {
            binding.accessDenied.setVisibility(View.VISIBLE);
            binding.btnHideContact.setText(R.string.none);
            binding.rcvContacts.setVisibility(View.GONE);
            mViewModel.setContactVisibilityStatus(false);
            mPermissionHelper.requestContactPermission(requestCode);
        } else {
            // Every other result is only logged, so the section keeps its current views.
            LogHelper.error(TAG, "In else, implement what to do when user denied the permission for first time");
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions,
                                           @NonNull final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the system's answer to the permission helper, whose permissionsResult override
        // in initPermissionHelper reacts to the contacts request.
        mPermissionHelper.onRequestPermissionResult(requestCode, permissions, grantResults);
    }

    private void showOrHideCircles() {
        // Any extras at all retitle the toolbar to the circle title, even when the circle flag is
        // false or absent. Missing flags read as false, and mShowRecents is set only here.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            setToolbarTitle(getString(R.string.my_circle), R.color.colorAccent);
            mShowCircle = extras.getBoolean(EXTRA_KEY_SHOW_CIRCLE);
            mShowRecents = extras.getBoolean(EXTRA_KEY_SHOW_RECENTS);

            // Runs after initVisibilityBuzzCircle in initCircles, so the launch flag flips the
            // status that call set up.
            if(mShowCircle) {
                mViewModel.toggleVisibilityBuzzCircle();
            }
        }
    }

    private void checkIfShowOnlyGroups() {
        // Groups-only mode hides favorites, circle, organizations, contacts and the no-results
        // panel, and forces the groups section visible.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            mShowOnlyGroups = extras.getBoolean(EXTRA_KEY_SHOW_ONLY_GROUPS);
            if (mShowOnlyGroups) {
                setToolbarTitle(getString(R.string.my_groups), R.color.colorAccent);
                binding.lytFavorites.setVisibility(View.GONE);
                binding.lytBuzzCircle.setVisibility(View.GONE);
                binding.lytGroups.setVisibility(View.VISIBLE);
                binding.lytOrganizations.setVisibility(View.GONE);
                binding.lytContacts.setVisibility(View.GONE);
                binding.lytNoSearchResults.setVisibility(View.GONE);
            }
        }
    }

    private void initContacts() {

        // Runs before the adapter and observer below exist. The permission helper may already
        // start loading contacts, and the observer registered afterwards still gets the latest
        // list once the activity starts.
        hideOnDeviceContacts();

        mContactAdapter = new ContactAdapter(this) {
            @Override
            protected void onItemClick(int position, UserPhone userPhone) {
                // Phone selection for a result ends the screen on every tap. The first stored
                // number is formatted and returned with the contact id, name and first email when
                // present. A null contact, an empty number list or an empty first number returns
                // cancelled. In every other mode a tap shows an invitation dialog, but only while
                // online.
                try {
                    if (mIsForResult) {
                        if (mUserPhoneSelectionMode) {
                            final Intent intent = new Intent();
                            if (userPhone == null) {
                                setResult(RESULT_CANCELED, intent);
                            } else if ((userPhone.getNumber() != null) && !userPhone.getNumber().isEmpty()) {
                                // Only the first number is used. For a contact with two numbers,
                                // the second is never returned.
                                final String phn = userPhone.getNumber().get(0);
                                if (!StringHelper.isEmptyOrNull(phn)) {
                                    String formatedNumber = NumberUtils.formatePhoneNumber(ContactsActivity.this, phn);
                                    intent.putExtra("EXTRA_KEY_USER_DEVICE_CONTACT_ID", userPhone.getId());
                                    intent.putExtra("EXTRA_KEY_TITLE", userPhone.getName());
                                    if (userPhone.getEmail() != null && !userPhone.getEmail().isEmpty()) {
                                        intent.putExtra("EXTRA_KEY_EMAIL", userPhone.getEmail().get(0));
                                    }

                                    intent.putExtra(EXTRA_KEY_USER_PHONE, formatedNumber);
                                    setResult(RESULT_OK, intent);
                                } else {
                                    setResult(RESULT_CANCELED, intent);
                                }
                            } else {
                                setResult(RESULT_CANCELED, intent);
                            }
                            finish();
                        } else {
                            if (isInternetConnected()) {
                                new InvitationDialog(getBaseActivity(), userPhone).show();
                            }
                        }
                    } else {
                        if (isInternetConnected()) {
                            new InvitationDialog(getBaseActivity(), userPhone).show();
                        }
                    }
                }catch (Exception e){
                    LogHelper.error(ContactsActivity.this.TAG, e.getMessage());
                }
            }
        };
        binding.rcvContacts.setAdapter(mContactAdapter);
        // The adapter is replaced with each filtered list, so contacts follow the same search
        // query as the other sections.
        mViewModel.getNativeFilteredAllPhones().observe(this, new Observer<List<UserPhone>>() {
            @Override
            public void onChanged(List<UserPhone> userPhones) {
                mContactAdapter.setItems(userPhones);
            }
        });
    }

    private void hideOnDeviceContacts(){
        Bundle extras = getIntent().getExtras();
        // Only the fragment start sets the hide flag. Every other launch, with or without extras,
        // checks the contacts permission and shows the section.
        if (extras != null) {
            boolean hideOnDeviceContacts = extras.getBoolean("EXTRA_KEY_HIDE_ON_DEVICE_CONTACTS", false);
            if(hideOnDeviceContacts){
                binding.lytContacts.setVisibility(View.GONE);
            }else {
                mPermissionHelper.checkContactPermission(PermissionHelper.REQUEST_READ_CONTACTS);
                binding.lytContacts.setVisibility(View.VISIBLE);
            }
        }else {
            mPermissionHelper.checkContactPermission(PermissionHelper.REQUEST_READ_CONTACTS);
            binding.lytContacts.setVisibility(View.VISIBLE);
        }
    }

    private void initOrganizations() {
        // Rebuilds every organization view whenever the membership map changes. The organization
        // list is read at that moment from its own LiveData, so if it has no value yet nothing is
        // drawn until the next map update.
        mViewModel.getOrgMembersLiveData().observe(this, orgMap -> {
            binding.lytOrganizations.removeAllViews();
            if (orgMap != null && orgMap.size() > 0) {
                ArrayList<Group> organizations = mViewModel.getAllOrganizationsLiveData().getValue();
                if (organizations != null && organizations.size() > 0) {
                    for (Group tmp : organizations) {
                        if (tmp != null) {
                            OrganizationView organizationView = new OrganizationView(this);
                            organizationView.setOrganization(tmp);
                            organizationView.setVisibility(true);
                            // Each organization gets its own adapter. A tap opens a one-to-one
                            // chat, and hello switches the favorite state of that user id.
                            UsersAdapter adapter = new UsersAdapter(this) {
                                @Override
                                protected void onItemClick(int position, User user) {
                                    openChatWindow(user.getId(), false);
                                }

                                @Override
                                protected void onBuzzClick(User user) {

                                }

                                @Override
                                protected void onHelloClick(String itemId, boolean isGroup) {
                                    FavoritesRepository.getInstance().switchFavorite(itemId, isGroup, null);
                                }
                            };
                            // Member map for this organization, looked up by group id. The current
                            // user's entry is removed before the lookup below; this changes the
                            // map object held by the LiveData value.
                            HashMap<String, String> orgUsersMap = orgMap.get(tmp.getGroupId());
                            String currentUserId = ProfileManager.getUserId();
                            if (orgUsersMap != null && currentUserId != null) {
                                orgUsersMap.remove(currentUserId);
                                if (orgUsersMap.size() > 0) {
                                    // Users arrive through a callback, sorted case-insensitively
                                    // by full name; for example "bob" and "Alice" become Alice,
                                    // bob. An empty list leaves the adapter as is, and failures
                                    // are ignored.
                                    mViewModel.getUsersByGroupMembers(orgUsersMap, new BuzzCallback<ArrayList<User>>() {
                                        @Override
                                        public void onSuccess(ArrayList<User> users, String msg) {
                                            Collections.sort(users, (c1, c2) ->
                                                    c1.getFullName().compareToIgnoreCase(c2.getFullName()));
                                            if (users.size() > 0) {
                                                adapter.setItems(users);
                                            }
                                        }

                                        @Override
                                        public void onFailure(String errMsg) {

                                        }
                                    });
                                }
                            }

                            // The view is added at once with an adapter that stays empty until the
                            // callback fills it. Organizations with no other members still appear,
                            // with an empty list.
                            organizationView.setRecyclerViewAdapter(adapter);
                            binding.lytOrganizations.addView(organizationView);
                        }
                    }
                }
            }
        });
    }

    private void initGroups() {
        binding.rcvGroups.setNestedScrollingEnabled(false);
        // Group taps open a group chat, manage opens group settings, and hello sends the wave
        // string as a message to the group.
        mGroupAdapter = new GroupAdapter(this) {
            @Override
            protected void onManageClick(Group group) {
                GroupSettingsActivity.start(getBaseActivity(), group);
            }

            @Override
            protected void onItemClick(int position, Group group) {
                openChatWindow(group.getGroupId(), true);
            }

            @Override
            protected void onHelloClick(String groupId, boolean isGroup) {
                MessageProvider.sendMessageToGroup(groupId, getString(R.string.wave), false);
            }
        };
        binding.rcvGroups.setAdapter(mGroupAdapter);
        // Group visibility shows or hides the list and the create-group row together.
        mViewModel.getGroupVisibilityStatus().observe(this, new VisibilityStatus.VisibilityObserver() {
            @Override
            public void changeVisibility(Boolean visible) {
                binding.btnHideGroup.setText(visible ? R.string.hide : R.string.show);
                binding.rcvGroups.setVisibility(visible ? View.VISIBLE : View.GONE);
                binding.lytCreateNewBuzzGroup.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        });

        mViewModel.getGroups().observe(this, new Observer<ArrayList<Group>>() {
            @Override
            public void onChanged(ArrayList<Group> groups) {
                mGroupAdapter.setItems(groups);
            }
        });
        mViewModel.initVisibilityGroups();
    }

    private void initCircles() {
        binding.rcvBuzzCircle.setNestedScrollingEnabled(false);
        // Circle taps open a one-to-one chat, and hello sends the wave string as a direct message
        // to that user.
        mCirclesAdapter = new UsersAdapter(this) {

            @Override
            protected void onItemClick(int position, User user) {
                openChatWindow(user.getId(), false);
            }

            @Override
            protected void onBuzzClick(User user) {
            }

            @Override
            protected void onHelloClick(String userId, boolean isGroup) {
                MessageProvider.sendMessage(userId, getString(R.string.wave), false);
            }
        };
        binding.rcvBuzzCircle.setAdapter(mCirclesAdapter);

        // Circle visibility also shows or hides the search-all row under the list.
        mViewModel.getCircleVisibilityStatus().observe(this, new VisibilityStatus.VisibilityObserver() {
            @Override
            public void changeVisibility(Boolean visible) {
                binding.btnHideBuzzCircle.setText(visible ? R.string.hide : R.string.show);
                binding.rcvBuzzCircle.setVisibility(visible ? View.VISIBLE : View.GONE);
                binding.lytSearchAllBuzzUsers.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        });

        // With no active query, leaving search mode first clears the stale filtered items and
        // hides the no-results panel. An empty adapter is then refilled. With a query, the
        // filtered list replaces the items and decides whether the no-results panel shows. The
        // final setItems makes the adapter match the latest list in both branches.
        mViewModel.getCircles().observe(this, circles -> {
            if (StringHelper.isEmptyOrNull(mSearchTextWatcher.getActiveQuery())) {
                if (mSearchMode) {
                    mSearchMode = false;
                    mCirclesAdapter.clear();
                    binding.lytNoSearchResults.setVisibility(View.GONE);
                }
                if (mCirclesAdapter.isEmpty()) {
                    mCirclesAdapter.addAll(circles);
                }
            } else {
                mSearchMode = true;
                mCirclesAdapter.setItems(circles);
                showOrHideNoSearchResults(circles);
            }
            mCirclesAdapter.setItems(circles);
        });

        mViewModel.initVisibilityBuzzCircle();
        showOrHideCircles();
    }

    private void showOrHideNoSearchResults(ArrayList<User> circles) {
        // The panel shows only for an empty result under a non-empty query, and never in
        // groups-only mode.
        if(isSearchResultEmpty(circles) && !mShowOnlyGroups){
            binding.lytNoSearchResults.setVisibility(View.VISIBLE);
        }else {
            binding.lytNoSearchResults.setVisibility(View.GONE);
        }
    }

    private boolean isSearchResultEmpty(ArrayList<User> circles) {
        // Reads the box text rather than the watcher's query. For example, query "zz" with an
        // empty list gives true, while an empty query or a null list gives false.
        Editable queryText = binding.filter.edtFilter.getText();
        String searchQuery = queryText == null ? null : queryText.toString();
        boolean isEmpty = !StringHelper.isEmptyOrNull(searchQuery) && (circles != null && circles.size() == 0) ;
        return isEmpty;
    }

    /**
     * If a user list item is clicked then what action to be taken is handled
     *
     * @param itemId   ID of the user's user id / group id to chat window
     * @param isGroup True if the chat window to be opened is of group type
     *
     */
    final void openChatWindow(final String itemId, final boolean isGroup) {
        // When started for a result, there are three modes in order of precedence: phone
        // selection, dictation, then reply with the message extra. Each sets a result and
        // finishes, except phone selection, which may first wait on a dialog or a user lookup.
        // Otherwise a chat is opened.
        if (mIsForResult) {
            if (mUserPhoneSelectionMode) {
                // A group tap in phone selection mode does not return the group. It looks up the
                // tapped group among the adapter's items and lets the user pick one member in a
                // dialog. If the group is not in the adapter, nothing happens.
                if (isGroup) { //select group user phone
                    Group selectedGroup = null;
                    for (Group group : mGroupAdapter.getItems()) {
                        if (itemId.equals(group.getGroupId())) {
                            selectedGroup = group;
                            LogHelper.debug(TAG,"Group name:"+selectedGroup.getGroupName());
                            break;
                        }
                    }

                    if (selectedGroup != null) {
                        new GroupMembersListDialog(this, selectedGroup) {
                            @Override
                            protected void onGroupMemberSelected(int position, User groupUser) {
                                final Intent data = new Intent();
                                // A null member returns cancelled; otherwise the member's id, full
                                // name, email and phone are returned, and the screen finishes
                                // either way.
                                if (groupUser == null) {
                                    setResult(RESULT_CANCELED, data);
                                } else {
                                    data.putExtra("EXTRA_KEY_USER_ID", groupUser.getId());
                                    data.putExtra("EXTRA_KEY_TITLE", groupUser.getFullName());
                                    data.putExtra("EXTRA_KEY_EMAIL", groupUser.getEmail());
                                    data.putExtra(EXTRA_KEY_USER_PHONE, groupUser.getBuzzPhone());
                                    setResult(RESULT_OK, data);
                                }
                                finish();
                            }
                        }.show();
                    }
                } else {//select user phone
                    // A user tap fetches the user through the repository and returns the same four
                    // fields. A null user returns cancelled. On failure no result is set and the
                    // screen stays open.
                    mUserRepository.getUser(itemId, new BuzzCallback<User>() {
                        @Override
                        public void onSuccess(User user, String msg) {
                            final Intent data = new Intent();
                            if (user == null) {
                                setResult(RESULT_CANCELED, data);
                            } else {
                                LogHelper.error(TAG,"Group name:"+user.toString());
                                data.putExtra("EXTRA_KEY_USER_ID", user.getId());
                                data.putExtra("EXTRA_KEY_TITLE", user.getFullName());
                                data.putExtra("EXTRA_KEY_EMAIL", user.getEmail());
                                data.putExtra(EXTRA_KEY_USER_PHONE, user.getBuzzPhone());
                                setResult(RESULT_OK, data);
                            }
                            finish();
                        }

                        @Override
                        public void onFailure(String errMsg) {

                        }
                    });
                }
            } else if (getIntent().getSerializableExtra("EXTRA_KEY_DICTATE") != null) {
                final DictateItem dictateItem = (DictateItem) getIntent().getSerializableExtra("EXTRA_KEY_DICTATE");
                if (dictateItem != null) {
                    final Intent data = new Intent();
                    data.putExtra("EXTRA_KEY_IS_GROUP", isGroup);
                    data.putExtra("EXTRA_KEY_OPPONENT_ID", itemId);
                    data.putExtra("EXTRA_KEY_DICTATE", dictateItem);
                    setResult(RESULT_OK, data);
                    finish();
                }
            } else {
                // Reply mode returns the id, the group flag and the message extra. The message is
                // null when the extra is absent.
                final Intent data = new Intent();
                data.putExtra("EXTRA_KEY_USER_ID", itemId);
                data.putExtra("EXTRA_KEY_MESSAGE", (Message) getIntent().getSerializableExtra("EXTRA_KEY_MESSAGE"));
                data.putExtra("EXTRA_KEY_IS_GROUP", isGroup);
                setResult(RESULT_OK, data);
                finish();
            }
        } else {
            // Ignores the tap while a chat started from here is still opening; onResume clears the
            // flag.
            if(mIsPendingActivity){
                //Do nothing
                return;
            }

            if (isGroup) {
                // A pending shared media URI goes to the opened chat. The extra is then blanked
                // and the circle title restored, so only the first chat receives the media. In
                // this branch the screen is not finished even when mShowRecents is set.
                final String sharedMediaUri = getIntent().getStringExtra(EXTRA_KEY_SHARED_MEDIA_URI);
                if (!StringHelper.isEmptyOrNull(sharedMediaUri)) {
                    GroupChatActivity.start(this, itemId, getIntent().getStringExtra(EXTRA_KEY_SHARED_MEDIA_URI));
                    getIntent().putExtra(EXTRA_KEY_SHARED_MEDIA_URI, "");
                    setToolbarTitle(getString(R.string.my_circle), R.color.colorAccent);
                } else {
                    GroupChatActivity.start(this, itemId);
                    if(mShowRecents){
                        this.finish();
                    }
                }
            } else {
                final String sharedMediaUri = getIntent().getStringExtra(EXTRA_KEY_SHARED_MEDIA_URI);
                if (!StringHelper.isEmptyOrNull(sharedMediaUri)) {
                    UserChatActivity.start(this, itemId, getIntent().getStringExtra(EXTRA_KEY_SHARED_MEDIA_URI));
                    getIntent().putExtra(EXTRA_KEY_SHARED_MEDIA_URI, "");
                    setToolbarTitle(getString(R.string.my_circle), R.color.colorAccent);
                } else if (getIntent().getSerializableExtra("EXTRA_KEY_MESSAGE") != null) {
                    UserChatActivity.start(this, itemId, (Message) getIntent().getSerializableExtra("EXTRA_KEY_MESSAGE"));
                    getIntent().putExtra("EXTRA_KEY_MESSAGE", "");
                } else {
                    UserChatActivity.start(this, itemId);
                    if(mShowRecents){
                        this.finish();
                    }
                }
            }

            // Set after every chat start, including the ones that finish this screen.
            mIsPendingActivity = true;
        }
    }

    private void initFavorites() {

        // Favorites is the first section set up by init. Its list is re-filtered on every change.
        binding.rcvFavorites.setNestedScrollingEnabled(false);
        mFavoriteAdapter = new FavoritesAdapter(this) {
            @Override
            protected void onItemClick(int position, FavoriteItem item) {
                onFavoriteItemClick(item);
            }
        };
        binding.rcvFavorites.setAdapter(mFavoriteAdapter);

        mViewModel.getFavoriteVisibilityStatus().observe(this, new VisibilityStatus.VisibilityObserver() {
            @Override
            public void changeVisibility(Boolean visible) {
                binding.btnHideFavorites.setText(visible ? R.string.hide : R.string.show);
                binding.rcvFavorites.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        });
        mViewModel.getFavorites().observe(this, new Observer<ArrayList<FavoriteItem>>() {
            @Override
            public void onChanged(ArrayList<FavoriteItem> favoriteItems) {
                mFavoriteAdapter.clear();
                // Recents mode is on when no media URI is pending.
                // FavoritesRepository.filterMenuItems filters the list using that flag, so the
                // menu entries shown can differ between plain and recipient-selection use.
                final boolean recentsMode = StringHelper.isEmptyOrNull(getIntent().getStringExtra(EXTRA_KEY_SHARED_MEDIA_URI));
                favoriteItems = FavoritesRepository.filterMenuItems(favoriteItems, recentsMode);
                // Only a non-null empty list shows the no-favorites hint and disables the hide
                // button. A null list takes the other branch.
                if (favoriteItems != null && favoriteItems.isEmpty()) {
                    binding.btnHideFavorites.setEnabled(false);
                    binding.rcvFavorites.setVisibility(View.GONE);
                    binding.txtNoFavoritesYet.setVisibility(View.VISIBLE);
                } else {
                    binding.btnHideFavorites.setEnabled(true);
                    binding.rcvFavorites.setVisibility(View.VISIBLE);
                    binding.txtNoFavoritesYet.setVisibility(View.GONE);
                    mFavoriteAdapter.addAll(favoriteItems);
                }
            }
        });
        mViewModel.initVisibilityFavorites();
    }

    /**
     * If a favorite list item is clicked a user/group chat window is opened
     *
     * @param item Details of the favourite item whose chat window to be opened
     * */
    private void onFavoriteItemClick(final FavoriteItem item) {
        // Among menu entries only the safebox acts. It opens a chat with the current user's own id
        // and passes a pending media URI once, blanking it and restoring the circle title. Other
        // menu ids do nothing.
        if (item.isMenu()) {
            if (StringHelper.equals(item.getId(), FavoriteItem.ID_SAFEBOX)) {
                final String sharedMediaUri = getIntent().getStringExtra(EXTRA_KEY_SHARED_MEDIA_URI);
                if (!StringHelper.isEmptyOrNull(sharedMediaUri)) {
                    UserChatActivity.start(getBaseActivity(), ProfileManager.getUser().getId(), getIntent().getStringExtra(EXTRA_KEY_SHARED_MEDIA_URI));
                    getIntent().putExtra(EXTRA_KEY_SHARED_MEDIA_URI, "");
                    setToolbarTitle(getString(R.string.my_circle), R.color.colorAccent);
                } else {
                    UserChatActivity.start(getBaseActivity(), ProfileManager.getUser().getId());
                }
            }
        } else {
            // Non-menu favorites use the same path as circle and group taps, including the
            // for-result modes.
            openChatWindow(item.getId(), item.isGroup());
        }
    }

    private void initToolbar() {
        // The toolbar gets a white background and accent-colored title and icons, and starts with
        // the contacts title that other checks may later replace.
        binding.toolbarBuzz.toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
        setUpToolbar(binding.toolbarBuzz.toolbar, R.color.colorAccent);
        setToolbarTitle(getString(R.string.contacts), R.color.colorAccent);
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.contacts, menu);
        // Icons are tinted with the accent color. The help item is hidden when the profile says
        // tooltips should be hidden, and each action view gets a click listener only if its image
        // view is found.
        MenuTint.colorIcons(this, menu, ContextCompat.getColor(this, R.color.colorAccent));
        MenuItem menuSearchUser = menu.findItem(R.id.action_search_user);
        searchUserImgView  = (AppCompatImageView) menuSearchUser.getActionView().findViewById(R.id.img_search_user);

        MenuItem menuItem = menu.findItem(R.id.action_help);
        menuItem.setVisible(!ProfileManager.shouldHideToolTip());
        tooltipHelpImgView  = (AppCompatImageView) menuItem.getActionView().findViewById(R.id.imgTooltipHelp);

        if(searchUserImgView != null) {
            searchUserImgView.setOnClickListener(view -> {
                onSearchAllClick();
            });
        }
        if(tooltipHelpImgView != null) {
            tooltipHelpImgView.setOnClickListener(view -> {
               onShowToolTipsClicked();
            });
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // No items are handled here; the search and help action views carry their own click
        // listeners.
        return super.onOptionsItemSelected(item);
    }

    private void onShowToolTipsClicked() {
        // The tooltip list is prepared first because several anchors exist only after layout and
        // the options menu.
        initToolTips();
        BuzzToolTipGuide buzzToolTipGuide = new BuzzToolTipGuide(mToolTips);
        buzzToolTipGuide.showToolTips(this, null, null);
    }

    private void initToolTips() {
        // Built once, on the first help tap, and reused after that. An organization tip is added
        // only if organization views already exist at that first tap; organizations that arrive
        // later get no tip.
        if(mToolTips == null) {
            mToolTips = new ArrayList<>(Arrays.asList(
                    new BuzzToolTip(
                            "The Direct Conversations",
                            "This view shows all your Circle colleagues and Groups that you belong to. In addition, your contacts (if you have given the permission to list them) will be shown for easy access.",
                            getToolbarTitle(),
                            Gravity.BOTTOM,
                            Gravity.CENTER,
                            10),
                    new BuzzToolTip(
                            "Find Users to add to the Circle",
                            "You can add users to your Buzz Circle.  This is your convenient list of users whom you can communicate securely.",
                            searchUserImgView,
                            Gravity.BOTTOM,
                            Gravity.CENTER,
                            0),
                    new BuzzToolTip(
                            "Search/filter names in the list",
                            "Search the list in this view - the matching names will be filtered and shown",
                            binding.filter.lytFilter,
                            Gravity.BOTTOM,
                            Gravity.START,
                            0),
                    new BuzzToolTip(
                            "Favorites",
                            "You can mark users or groups as favorites.  Select these based on how frequently you communicate with them.",
                            binding.lytFavoritesHeader,
                            Gravity.BOTTOM,
                            Gravity.START,
                            0),
                    new BuzzToolTip(
                            "Direct",
                            "This is a list of users in your Circle.  To add a new user in this list, you can search using the button on this view and select that user. You may temporarily hide the section by tapping on the HIDE button.",
                            binding.lytBuzzCircleHeader,
                            Gravity.BOTTOM,
                            Gravity.START,
                            0)
            ));

            // The organization tip needs both organization data and at least one rendered
            // organization view. It names the first organization in the list and anchors to the
            // header of the first child view.
            final ArrayList<Group> organizations = mViewModel.getAllOrganizationsLiveData().getValue();
            if (organizations != null && organizations.size() > 0
                    && binding.lytOrganizations.getChildCount() > 0) {
                String orgTip = String.format("This is a list of users in %1$s organization",
                        organizations.get(0).getGroupName());
                mToolTips.add(new BuzzToolTip("Organization",
                        orgTip, ((OrganizationView) binding.lytOrganizations.getChildAt(0)).getOrganizationHeaderView(), Gravity.BOTTOM, Gravity.START, 0));
            }
        }
    }
    
}
