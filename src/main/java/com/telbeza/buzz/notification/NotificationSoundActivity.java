/*
 * Shows a list of notification sounds and the currently assigned one for a single target: a group,
 * another user, or the signed-in user's own default. The start overload that is used decides which
 * extras are present. bindView reads those extras, looks up the current file name in the signed-in
 * user's sound maps from UserRepository, and falls back to a built-in default. It then fills a
 * NotificationSoundAdapter with the list returned by FileHelper. A search field swaps the
 * adapter's items for a case-insensitive substring match, and clearing the search restores the
 * full list. onCreate runs init, which sets up the toolbar and search and then calls bindView.
 */
package com.telbeza.buzz.notification;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;

import com.telbeza.buzz.BaseActivity;
import com.telbeza.buzz.R;
import com.telbeza.buzz.data.providers.UserRepository;
import com.telbeza.buzz.databinding.ActivityNotificationSoundBinding;
import com.telbeza.buzz.models.Group;
import com.telbeza.buzz.models.User;
import com.telbeza.buzz.users.UsersViewModel;
import com.telbeza.buzz.utils.FileHelper;
import com.telbeza.buzz.utils.MenuTint;
import com.telbeza.buzz.utils.SearchTextWatcher;
import com.telbeza.buzz.utils.StringHelper;
import com.telbeza.buzz.utils.ValidationHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class NotificationSoundActivity extends BaseActivity {

    private static final String TAG = NotificationSoundActivity.class.getSimpleName();
    private String mCurrentSoundFileName = null;
    private ActivityNotificationSoundBinding binding;
    private String mType;
    private String mId;
    private boolean mIsSelf = false;
    private UsersViewModel mUserViewModel;
    private NotificationSoundAdapter notificationSoundAdapter;

    /**
     * When a group extra is present, bindView handles the screen as a group even if a user extra
     * is also set.
     */
    public static void start(Context context, Group group) {
        Intent intent = new Intent(context, NotificationSoundActivity.class);
        intent.putExtra("EXTRA_KEY_GROUP", group);
        context.startActivity(intent);
    }


    public static void start(Context context, User user) {
        Intent intent = new Intent(context, NotificationSoundActivity.class);
        intent.putExtra("EXTRA_KEY_USER", user);
        context.startActivity(intent);
    }


    /**
     * isSelfSoundSetting true makes the screen edit the user's default sound instead of a per-user
     * override.
     */
    public static void start(Context context, User user, boolean isSelfSoundSetting) {
        Intent intent = new Intent(context, NotificationSoundActivity.class);
        intent.putExtra("EXTRA_KEY_USER", user);
        intent.putExtra("EXTRA_KEY_USER_SELF", isSelfSoundSetting);
        context.startActivity(intent);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityNotificationSoundBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        init();
    }


    private void init() {
        initToolbar();
    }

    private void initToolbar() {
        binding.toolbarBuzz.toolbar.setBackgroundColor(
                ContextCompat.getColor(this, R.color.white));
        setUpToolbar(binding.toolbarBuzz.toolbar, R.color.colorAccent);
        setToolbarTitle(getString(R.string.set_default_sound), R.color.colorAccent);

        initSearch();

        mUserViewModel = new ViewModelProvider(this).get(UsersViewModel.class);

        bindView();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_group_settings, menu);
        MenuTint.colorIcons(this, menu, ContextCompat.getColor(this, R.color.colorAccent));
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The help action is consumed by returning true, so the superclass never sees it.
        if (id == R.id.action_help) {
            toast(R.string.coming_soon);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void bindView() {

        // This reads the repository's current value once. If the signed-in user has not loaded
        // yet, no lookup succeeds and the default sound is shown.
        User self = UserRepository.getInstance().getSelf().getValue();

        if (getIntent().getSerializableExtra("EXTRA_KEY_GROUP") != null) {
            mType = "groups";
            mId = ((Group) getIntent().getSerializableExtra("EXTRA_KEY_GROUP")).getGroupId();
            mIsSelf = false;

            // Every level of the sound map is checked for null before containsKey, so a user with
            // no group overrides simply keeps the default.
            if (self != null
                    && self.getSounds() != null
                    && self.getSounds().getGroups() != null
                    && !self.getSounds().getGroups().isEmpty()
                    && self.getSounds().getGroups().containsKey(mId)) {
                mCurrentSoundFileName = self.getSounds().getGroups().get(mId);
            }
        } else if (getIntent().getSerializableExtra("EXTRA_KEY_USER") != null) {
            mType = "users";
            mId = ((User) getIntent().getSerializableExtra("EXTRA_KEY_USER")).getId();
            mIsSelf = getIntent().getBooleanExtra("EXTRA_KEY_USER_SELF", false);

            // In self mode the defaults entry is read. Otherwise the users map is keyed by the
            // target user's id, so one user's override never leaks into another's.
            if (self != null && self.getSounds() != null) {
                if (mIsSelf) {
                    if (!StringHelper.isEmptyOrNull(self.getSounds().getDefaults())) {
                        mCurrentSoundFileName = self.getSounds().getDefaults();
                    }
                } else {
                    if (self.getSounds().getUsers() != null
                            && !self.getSounds().getUsers().isEmpty()
                            && self.getSounds().getUsers().containsKey(mId)) {
                        mCurrentSoundFileName = self.getSounds().getUsers().get(mId);
                    }
                }
            }
        }


        // Applies whenever no stored assignment matched, including a missing signed-in user.
        if (mCurrentSoundFileName == null) {
            mCurrentSoundFileName = "Buzz_Default.caf";
        }
        String currentSoundName = ValidationHelper.fileNameWithoutExtension(mCurrentSoundFileName);
        // For example, a base name of "Train_Horn" is shown as "Train Horn". The file name passed
        // to the adapter keeps its underscores.
        if (!StringHelper.isEmptyOrNull(currentSoundName)) {
            currentSoundName = currentSoundName.replaceAll("_", " ");
        }
        binding.txtCurrentNotificationSound.setText(
                getString(R.string.current_notification_sound, currentSoundName));
        notificationSoundAdapter = new NotificationSoundAdapter(this, mCurrentSoundFileName,
                mType.equalsIgnoreCase("groups"), mId, mIsSelf);
        binding.rcvNotificationSound.setAdapter(notificationSoundAdapter);
        notificationSoundAdapter.addAll(FileHelper.getSounds());
        toast("Tap on the Sound Icon for preview");

    }

    private void initSearch() {
        binding.filter.edtFilter.addTextChangedListener(new SearchTextWatcher() {
            @Override
            public void startSearch(String query) {
                binding.filter.imgClearSearchQuery.setVisibility(View.VISIBLE);
                filter(query);
            }

            @Override
            public void closeSearch() {
                binding.filter.imgClearSearchQuery.setVisibility(View.GONE);
                // Ending a search rebuilds the list from the full FileHelper set rather than from
                // a cached copy.
                notificationSoundAdapter.setItems(FileHelper.getSounds());
            }
        });

        binding.filter.imgClearSearchQuery.setOnClickListener(
                v -> Objects.requireNonNull(binding.filter.edtFilter.getText()).clear());

    }

    /**
     * Matching lowercases both sides and tests for a substring, so "horn" matches
     * "Train_Horn.caf". A query with no hits gives the adapter an empty list.
     */
    private void filter(String query) {
        List<String> filteredSounds = new ArrayList<>();
        for (String item : FileHelper.getSounds()) {
            if (item.toLowerCase().contains(query.toLowerCase())) {
                filteredSounds.add(item);
            }
        }
        notificationSoundAdapter.setItems(filteredSounds);
    }
}
