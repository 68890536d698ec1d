package com.telbeza.buzz.users;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;

import com.telbeza.buzz.BaseActivity;
import com.telbeza.buzz.R;
import com.telbeza.buzz.ToastMessage;
import com.telbeza.buzz.UserAddedToCircleEvent;
import com.telbeza.buzz.chat.UserChatActivity;
import com.telbeza.buzz.databinding.ActivitySearchUserBinding;
import com.telbeza.buzz.models.MatchedContact;
import com.telbeza.buzz.models.UserSearchHit;
import com.telbeza.buzz.roomdb.UserPhone;
import com.telbeza.buzz.utils.InvitationDialog;
import com.telbeza.buzz.utils.PeopleManager;
import com.telbeza.buzz.utils.ProfileManager;
import com.telbeza.buzz.utils.SearchTextWatcher;
import com.telbeza.buzz.utils.StringHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Searches all Buzz users by name, or by name plus e-mail or phone through the advanced search.
 * Started for a result (request code 1) it returns the picked user's id and name under
 * "KEY_EXTRA_USER_ID" and "KEY_EXTRA_USER_NAME"; otherwise each hit's action button adds the user
 * to the circle, opens the chat with a circle member, or invites a user who isn't on Buzz yet.
 */
public class SearchUsersActivity extends BaseActivity {

    private static final String EXTRA_KEY_SEARCH_QUERY = "EXTRA_KEY_SEARCH_QUERY";
    /**
     * The result keys UserCirclesActivity reads.
     */
    private static final String KEY_EXTRA_USER_ID = "KEY_EXTRA_USER_ID";
    private static final String KEY_EXTRA_USER_NAME = "KEY_EXTRA_USER_NAME";
    private static final int REQUEST_SEARCH_USER = 1;
    private static final int REQUEST_ADVANCED_SEARCH = 2;

    private ActivitySearchUserBinding binding;
    private UsersViewModel mViewModel;
    private UsersSearchAdapter mAdapter;
    private SearchTextWatcher mSearchTextWatcher;
    /**
     * The phone book, matched against each hit's phone and e-mail.
     */
    private List<UserPhone> mPhones;
    /**
     * True while the hits shown come from the advanced search rather than the search box.
     */
    private boolean mAdvancedSearch = false;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, SearchUsersActivity.class));
    }

    /**
     * Opens the search with query already typed in.
     */
    public static void start(Activity activity, String query) {
        Intent intent = new Intent(activity, SearchUsersActivity.class);
        intent.putExtra(EXTRA_KEY_SEARCH_QUERY, query);
        activity.startActivity(intent);
    }

    /**
     * Opens the search to pick one registered user; the result comes back with request code 1.
     */
    public static void startForResult(Activity activity) {
        activity.startActivityForResult(new Intent(activity, SearchUsersActivity.class), REQUEST_SEARCH_USER);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivitySearchUserBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        init();
    }

    private void init() {
        initToolbar();
        // Started with startActivityForResult: a tap on a hit picks that user.
        final boolean isForResult = getCallingActivity() != null;

        mViewModel = new ViewModelProvider(this).get(UsersViewModel.class);
        mViewModel.getToastMessage().observe(this, (ToastMessage.ToastObserver) this::toast);

        mAdapter = new UsersSearchAdapter(this, isForResult) {
            @Override
            protected void onUserSelected(UserSearchHit user) {
                returnUser(user);
            }

            @Override
            protected boolean checkIfUserIsInCircle(String objectId) {
                return mViewModel.isInCircle(objectId);
            }

            @Override
            protected void onActionButtonClick(int position, UserSearchHit user, String action) {
                onHitAction(user, action);
            }
        };
        binding.rcvBuzzCircle.setAdapter(mAdapter);

        mViewModel.getAllPhones().observe(this, phones -> mPhones = phones);
        mViewModel.getFilteredUserHits().observe(this, this::showHits);
        // A user just added to the circle changes that hit's action button.
        mViewModel.getUserAddedToCircle().observe(this,
                (UserAddedToCircleEvent.AddedToCircleObserver) user -> mAdapter.notifyDataSetChanged());

        mSearchTextWatcher = new SearchTextWatcher() {
            @Override
            public void startSearch(String query) {
                endAdvancedSearch();
                binding.filter.imgClearSearchQuery.setVisibility(View.VISIBLE);
                mViewModel.filterUserByName(query);
            }

            @Override
            public void closeSearch() {
                binding.filter.imgClearSearchQuery.setVisibility(View.GONE);
                mViewModel.removeFilter();
            }
        };
        binding.filter.edtFilter.addTextChangedListener(mSearchTextWatcher);
        binding.filter.imgClearSearchQuery.setVisibility(View.GONE);
        binding.filter.imgClearSearchQuery.setOnClickListener(view -> {
            if (binding.filter.edtFilter.getText() != null) {
                binding.filter.edtFilter.getText().clear();
            }
        });

        binding.btnSearchGuide.setText(R.string.advanced_user_search_header);
        binding.btnSearchGuide.setOnClickListener(view -> startActivityForResult(
                new Intent(this, AdvancedUserSearchActivity.class), REQUEST_ADVANCED_SEARCH));
        binding.txtSearchGuide.setText(R.string.search_users_guide);

        showHits(new ArrayList<>());
        // The watcher is attached first, so a query passed in searches at once.
        final String query = getIntent().getStringExtra(EXTRA_KEY_SEARCH_QUERY);
        if (!StringHelper.isEmptyOrNull(query)) {
            binding.filter.edtFilter.setText(query);
        }
    }

    private void initToolbar() {
        binding.toolbarBuzz.toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
        setUpToolbar(binding.toolbarBuzz.toolbar, R.color.colorAccent);
        setToolbarTitle(getString(R.string.search_users), R.color.colorAccent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_ADVANCED_SEARCH && resultCode == RESULT_OK && data != null) {
            final String query = data.getStringExtra(AdvancedUserSearchActivity.EXTRA_QUERY);
            final String name = data.getStringExtra(AdvancedUserSearchActivity.EXTRA_NAME);
            final boolean isEmail = data.getBooleanExtra(AdvancedUserSearchActivity.EXTRA_IS_EMAIL, true);
            if (StringHelper.isEmptyOrNull(query) || StringHelper.isEmptyOrNull(name)) {
                return;
            }
            // The box is cleared first: its closeSearch must not wipe the advanced hits.
            if (binding.filter.edtFilter.getText() != null) {
                binding.filter.edtFilter.getText().clear();
            }
            mAdvancedSearch = true;
            setToolbarSubtitle(name + " (" + query + ")", R.color.colorAccent);
            mViewModel.filterUserByCellOrEmail(query, name, isEmail);
        }
    }

    private void endAdvancedSearch() {
        if (mAdvancedSearch) {
            mAdvancedSearch = false;
            hideToolbarSubtitle();
        }
    }

    /**
     * Shows the hits, each marked when the phone book holds its phone or e-mail. With no search
     * running the guide shows instead; a search that found nobody shows the no-match view.
     */
    private void showHits(ArrayList<UserSearchHit> hits) {
        if (hits == null) {
            hits = new ArrayList<>();
        }
        if (mPhones != null && !mPhones.isEmpty()) {
            for (UserSearchHit hit : hits) {
                if (hit.getMatchedContact() == null) {
                    MatchedContact matched = PeopleManager.getMatchingContactByPhoneEmail(
                            this, hit.getPhone(), hit.getEmail(), mPhones);
                    hit.setMatchedContact(matched);
                }
            }
        }
        mAdapter.setItems(hits);

        final boolean searching = mAdvancedSearch
                || !StringHelper.isEmptyOrNull(mSearchTextWatcher == null ? null : mSearchTextWatcher.getActiveQuery());
        final boolean noMatch = searching && hits.isEmpty();
        binding.rcvBuzzCircle.setVisibility(hits.isEmpty() ? View.GONE : View.VISIBLE);
        binding.lytBlankUnmatched.setVisibility(noMatch ? View.VISIBLE : View.GONE);
        binding.logo.setVisibility(searching ? View.GONE : View.VISIBLE);
        binding.txtSearchGuide.setVisibility(searching ? View.GONE : View.VISIBLE);
    }

    /**
     * Result mode: returns a registered user. Pre-registered providers and people not on Buzz
     * can't be picked.
     */
    private void returnUser(UserSearchHit hit) {
        if (hit == null) {
            return;
        }
        final String userId = hit.getObjectID();
        if (!isRegisteredUser(hit)) {
            toast(R.string.registration_pending);
            return;
        }
        if (StringHelper.equals(userId, ProfileManager.getUserId())) {
            return;
        }
        final Intent data = new Intent();
        data.putExtra(KEY_EXTRA_USER_ID, userId);
        data.putExtra(KEY_EXTRA_USER_NAME, hit.getFullname());
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * action is the button's text, as UsersSearchAdapter set it.
     */
    private void onHitAction(UserSearchHit hit, String action) {
        if (hit == null || action == null) {
            return;
        }
        final String userId = hit.getObjectID();
        if (action.equals(getString(R.string.your_profile))) {
            ViewUserProfileActivity.start(this, ProfileManager.getUser());
        } else if (action.equals(getString(R.string.in_your_circle))) {
            // As Contacts does for a circle member: open the chat.
            UserChatActivity.start(this, userId);
        } else if (action.equals(getString(R.string.add_to_circle))) {
            if (isInternetConnected()) {
                mViewModel.addUserToCircle(userId, hit.getFullname());
            }
        } else if (action.equals(getString(R.string.send_invite))
                || action.equals(getString(R.string.invite_to_connect))) {
            if (isInternetConnected()) {
                new InvitationDialog(this, toUserPhone(hit)).show();
            }
        }
    }

    /**
     * Pre-registered providers carry an "MD=" id from the "DH" source; they have no account yet.
     */
    private static boolean isRegisteredUser(UserSearchHit hit) {
        final String id = hit.getObjectID();
        if (StringHelper.isEmptyOrNull(id)) {
            return false;
        }
        return !(id.startsWith("MD=") && "DH".equals(hit.getSource()));
    }

    /**
     * The hit as a phone-book entry, for the invitation.
     */
    private static UserPhone toUserPhone(UserSearchHit hit) {
        final ArrayList<String> numbers = new ArrayList<>();
        if (!StringHelper.isEmptyOrNull(hit.getPhone())) {
            numbers.add(hit.getPhone());
        }
        final ArrayList<String> emails = new ArrayList<>();
        if (!StringHelper.isEmptyOrNull(hit.getEmail())) {
            emails.add(hit.getEmail());
        }
        return new UserPhone(hit.getFullname(), numbers, emails);
    }
}
