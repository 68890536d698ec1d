/*
 * The screen opens from start() with the group passed as a serializable extra, then keeps mGroup
 * in step with the database through GroupViewModel's live group. The user's profile and favorites
 * arrive through their own observers and fill the per-user controls. Every role check calls
 * getRole() against the current mGroup, so bindGroup and each click handler follow role changes
 * without extra state. Changes are written through GroupViewModel; some are also applied to mGroup
 * at once, others show only through the live group. A new picture passes from PermissionHelper to
 * FileHelper (pick, square crop) to AwsSssHelper (upload) and ends in savePictures, while typed
 * information waits in its field until onPause.
 */
package com.telbeza.buzz.chat;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.textfield.TextInputLayout;
import com.squareup.picasso.Callback;
import com.telbeza.buzz.BaseActivity;
import com.telbeza.buzz.R;
import com.telbeza.buzz.callbacks.BuzzCallback;
import com.telbeza.buzz.chat.snooze.SnoozeConversationActivity;
import com.telbeza.buzz.data.providers.FavoritesRepository;
import com.telbeza.buzz.data.providers.OrganizationRepository;
import com.telbeza.buzz.data.providers.UserRepository;
import com.telbeza.buzz.databinding.ActivityGroupSettingsBinding;
import com.telbeza.buzz.group.GroupViewModel;
import com.telbeza.buzz.models.EventCalender;
import com.telbeza.buzz.models.FavoriteItem;
import com.telbeza.buzz.models.Group;
import com.telbeza.buzz.models.PushesDisabled;
import com.telbeza.buzz.models.SnoozeSettings;
import com.telbeza.buzz.models.User;
import com.telbeza.buzz.notification.NotificationSoundActivity;
import com.telbeza.buzz.users.ViewUserProfileActivity;
import com.telbeza.buzz.utils.AwsSssHelper;
import com.telbeza.buzz.utils.BlurUtils;
import com.telbeza.buzz.utils.Constants;
import com.telbeza.buzz.utils.FileHelper;
import com.telbeza.buzz.utils.ImageLoader;
import com.telbeza.buzz.utils.LogHelper;
import com.telbeza.buzz.utils.PermissionHelper;
import com.telbeza.buzz.utils.ProfileManager;
import com.telbeza.buzz.utils.SnoozeHelper;
import com.telbeza.buzz.utils.StringHelper;
import com.telbeza.buzz.utils.UiHelper;
import com.telbeza.buzz.utils.ValidationHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * A group's settings. Everyone sees the group, its members and their own settings for it
 * (favorite, notifications and their sound, snooze) and may leave it. The admin and managers may
 * rename it, change its picture and information, add members, make it a broadcast group and change
 * members' roles; only the admin may hand the admin role over, link the group to an organization
 * (or unlink it) and delete it. Roles come from ValidationHelper.WhoIam; the screen follows the
 * group as it changes in the database.
 */
public class GroupSettingsActivity extends BaseActivity {

    private static final String TAG = "GroupSettingsActivity";
    private static final String EXTRA_KEY_GROUP = "EXTRA_KEY_GROUP";
    /**
     * Request code passed to PermissionHelper and checked again in permissionsResult; a result
     * with any other code is ignored there.
     */
    private static final int REQUEST_PICTURE_PERMISSION = 1;

    private ActivityGroupSettingsBinding binding;
    private GroupViewModel mGroupViewModel;
    private ImageLoader mImageLoader;
    private GroupMembersAdapter mMembersAdapter;
    private PermissionHelper mPermissionHelper;
    private FileHelper mFileHelper;
    private AwsSssHelper mAwsSssHelper;

    /**
     * The group as last bound: the intent's copy at first, then each version the live group
     * delivers. Click handlers and dialogs read it, and setManager and confirmMakeAdmin change it
     * in place before writing.
     */
    private Group mGroup;
    private String mGroupId;
    /**
     * The user's profile from UserRepository, null until it first arrives; until then the snooze
     * reset does nothing.
     */
    private User mSelf;
    /**
     * Counts member lookups, so that only the latest one fills the list.
     */
    private int mMembersRequest = 0;
    /**
     * True once the user has typed into the information field; it is saved when they leave.
     */
    private boolean mInfoEdited = false;
    /**
     * Raised around the programmatic setText in bindGroup, so the text watcher does not take the
     * database value for typing and mark it for saving.
     */
    private boolean mSettingInfo = false;
    /**
     * Set by bindOwnSettings: whether the profile holds a snooze for this group, and its calendar,
     * which the snooze click uses to choose between editing and creating one.
     */
    private boolean mHasGroupSnooze = false;
    private EventCalender mGroupSnoozeCalendar;

    public static void start(Activity activity, Group group) {
        Intent intent = new Intent(activity, GroupSettingsActivity.class);
        intent.putExtra(EXTRA_KEY_GROUP, group);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityGroupSettingsBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // A missing group, or one without an id, closes the screen before init runs, so no
        // observer or helper is ever set up for it.
        mGroup = (Group) getIntent().getSerializableExtra(EXTRA_KEY_GROUP);
        if (mGroup == null || StringHelper.isEmptyOrNull(mGroup.getGroupId())) {
            LogHelper.error(TAG, "onCreate : GROUP IS NULL");
            finish();
            return;
        }
        mGroupId = mGroup.getGroupId();
        init();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen is the only point where typed information is written, and a member's
        // edits are never saved. saveInformation clears mInfoEdited, so a later pause writes
        // nothing unless the user types again.
        if (mInfoEdited && mGroup != null && getRole() != Constants.GROUP_ROLE.MEMBER) {
            saveInformation();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (mPermissionHelper != null) {
            // PermissionHelper turns the system result into its RESULT value and calls back the
            // permissionsResult set up in initPermissionHelper.
            mPermissionHelper.onRequestPermissionResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // BaseActivity's handling (purchase, nearby places) runs first; FileHelper then gets the
        // result, which is how picked and cropped images reach onPickImage and onCropped.
        super.onActivityResult(requestCode, resultCode, data);
        if (mFileHelper != null) {
            mFileHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void init() {
        mImageLoader = ImageLoader.getInstance();
        mGroupViewModel = new ViewModelProvider(this).get(GroupViewModel.class);
        // Helpers and the members adapter are built before the first bindGroup, since bindMembers
        // needs the adapter and the picture controls need both helpers.
        initToolbar();
        initPermissionHelper();
        initFileHelper();
        initMembers();
        initListeners();

        // Binds the intent's copy at once, so the screen is filled before the database answers.
        bindGroup();
        // The group as the database holds it: a group that is gone, or that the user no longer
        // belongs to, closes the screen.
        mGroupViewModel.getLiveGroup(mGroupId).observe(this, group -> {
            if (group == null || !group.checkMembership(getSelfUserId())) {
                finish();
                return;
            }
            mGroup = group;
            bindGroup();
        });
        // Each profile update refreshes the notification, sound and snooze controls for this
        // group.
        UserRepository.getInstance().getSelf().observe(this, self -> {
            if (self != null) {
                mSelf = self;
                bindOwnSettings(self);
            }
        });
        // The switch is checked when any favorite item carries this group's id; a null list leaves
        // it unchecked.
        FavoritesRepository.getInstance().getFavoritesLiveData().observe(this, favoriteItems -> {
            boolean isFavorite = false;
            if (favoriteItems != null) {
                for (FavoriteItem item : favoriteItems) {
                    if (StringHelper.equals(item.getId(), mGroupId)) {
                        isFavorite = true;
                        break;
                    }
                }
            }
            binding.switchFavorite.setChecked(isFavorite);
        });
    }

    private void initToolbar() {
        binding.toolbarBuzz.toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
        // setUpToolbar must come first: it finds the title view that setToolbarTitle writes to,
        // and without it the title would be skipped.
        setUpToolbar(binding.toolbarBuzz.toolbar, R.color.group_foreground);
        setToolbarTitle(getString(R.string.group_details).toUpperCase(), R.color.group_foreground);
    }

    private String getSelfUserId() {
        return ProfileManager.getUserId();
    }

    /**
     * Computed afresh on each call from the current mGroup, so a role change delivered by the live
     * group applies to the very next click.
     */
    private Constants.GROUP_ROLE getRole() {
        return ValidationHelper.WhoIam(mGroup, getSelfUserId());
    }

    private void initListeners() {
        // Admin and managers
        binding.layoutAddMember.lytRoot.setOnClickListener(v -> {
            // Handlers check the role themselves as well as relying on bindGroup hiding the
            // controls.
            if (getRole() != Constants.GROUP_ROLE.MEMBER) {
                UserCirclesActivity.start(this, mGroup);
            }
        });
        View.OnClickListener rename = v -> {
            if (getRole() != Constants.GROUP_ROLE.MEMBER) {
                showRenameDialog();
            }
        };
        binding.tvGroupName.setOnClickListener(rename);
        binding.imgEditGroupName.setOnClickListener(rename);
        binding.imgEditGroupImage.setOnClickListener(v -> {
            if (getRole() != Constants.GROUP_ROLE.MEMBER) {
                mPermissionHelper.checkPicturePermission(REQUEST_PICTURE_PERMISSION);
            }
        });
        binding.switchBroadcastgroup.setOnCheckedChangeListener((button, isChecked) -> {
            // Only a tap writes; setChecked from the group's state does not.
            if (button.isPressed() && getRole() != Constants.GROUP_ROLE.MEMBER) {
                mGroupViewModel.setBroadcastGroup(isChecked, mGroupId);
            }
        });
        binding.edtGroupInformation.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // setText from bindGroup also fires this callback; only changes made outside that
                // window count as typing.
                if (!mSettingInfo) {
                    mInfoEdited = true;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Admin only
        binding.imgGroupOrgInfo.setOnClickListener(v -> {
            // A linked group offers unlinking, an unlinked one the list of organizations to link.
            if (getRole() == Constants.GROUP_ROLE.ADMIN) {
                if (mGroup.isLinkedToOrganization()) {
                    confirmUnlinkOrganization();
                } else {
                    chooseOrganizationToLink();
                }
            }
        });
        // The same button deletes for the admin and leaves for everyone else, matching the label
        // bindGroup gives it.
        binding.btnDeleteGroup.setOnClickListener(v -> {
            if (getRole() == Constants.GROUP_ROLE.ADMIN) {
                confirmDeleteGroup();
            } else {
                confirmLeaveGroup();
            }
        });

        // Everyone's own settings for this group
        binding.switchFavorite.setOnCheckedChangeListener((button, isChecked) -> {
            if (button.isPressed()) {
                // The favorite state shown comes back through the favorites observer in init, not
                // from this handler.
                FavoritesRepository.getInstance().switchFavorite(mGroupId, true, null);
            }
        });
        // Example: turning the switch off gives isChecked false, so true is written and the group
        // is silenced; bindOwnSettings later reads that same entry back.
        binding.switchGroupNotification.setOnCheckedChangeListener((button, isChecked) -> {
            if (button.isPressed()) {
                // Stored as User/<me>/pushesDisabled/groups/<group id>: true silences the group.
                mGroupViewModel.switchPushNotification(mGroupId, "pushesDisabled", "groups", !isChecked,
                        new BuzzCallback<Void>() {
                            @Override
                            public void onSuccess(Void result, String message) {
                                LogHelper.debug(TAG, "pushesDisabled saved " + message);
                            }

                            @Override
                            public void onFailure(String error) {
                                LogHelper.error(TAG, "pushesDisabled not saved " + error);
                            }
                        });
            }
        });
        // All three sound views open the same sound screen for this group.
        View.OnClickListener sound = v -> NotificationSoundActivity.start(this, mGroup);
        binding.tvNotificationSound.setOnClickListener(sound);
        binding.tvCurrentNotificationSound.setOnClickListener(sound);
        binding.ivCurrentNotificationSound.setOnClickListener(sound);
        View.OnClickListener snooze = v -> {
            // With a group snooze the user edits it, but only when its calendar is known; without
            // one they create a new snooze.
            if (mHasGroupSnooze) {
                if (mGroupSnoozeCalendar != null) {
                    SnoozeConversationActivity.startForEdit(this, mGroupSnoozeCalendar, mGroup, mSelf);
                }
            } else {
                SnoozeConversationActivity.start(this, mGroup, mSelf);
            }
        };
        binding.lytSnooze.setOnClickListener(snooze);
        binding.tvSnooze.setOnClickListener(snooze);
        binding.ivSnooze.setOnClickListener(snooze);
        binding.btnResetSnooze.setOnClickListener(v -> {
            // The reset needs the profile; the ViewModel's message or error is toasted either way.
            if (mSelf == null) return;
            mGroupViewModel.resetSnooze(mGroup, mSelf, new BuzzCallback<String>() {
                @Override
                public void onSuccess(String result, String message) {
                    toast(message);
                }

                @Override
                public void onFailure(String error) {
                    toast(error);
                }
            });
        });
    }

    /**
     * Shows the group as it now is, with what the user's role allows.
     */
    private void bindGroup() {
        final Constants.GROUP_ROLE role = getRole();
        // Admin and managers share the management controls; isAdmin alone decides the organization
        // controls and the delete label.
        final boolean canManage = role != Constants.GROUP_ROLE.MEMBER;
        final boolean isAdmin = role == Constants.GROUP_ROLE.ADMIN;

        binding.tvGroupName.setText(mGroup.getGroupName());
        binding.imgEditGroupName.setVisibility(canManage ? View.VISIBLE : View.GONE);
        binding.imgEditGroupImage.setVisibility(canManage ? View.VISIBLE : View.GONE);
        if (canManage) {
            binding.lytGroupRoleInfo.setVisibility(View.VISIBLE);
            binding.tvRoleLabel.setVisibility(View.VISIBLE);
            binding.tvRoleLabel.setText(isAdmin ? R.string.admin : R.string.manager);
        } else {
            binding.lytGroupRoleInfo.setVisibility(View.GONE);
            binding.tvRoleLabel.setVisibility(View.GONE);
        }

        // What the user is typing is kept until it is saved.
        if (!mInfoEdited) {
            mSettingInfo = true;
            binding.edtGroupInformation.setText(mGroup.getInfo());
            mSettingInfo = false;
        }
        // A member's field stays visible but cannot take focus, so it cannot be edited.
        binding.edtGroupInformation.setFocusable(canManage);
        binding.edtGroupInformation.setFocusableInTouchMode(canManage);
        binding.tvGroupInformation.setVisibility(View.VISIBLE);

        binding.layoutAddMember.lytRoot.setVisibility(canManage ? View.VISIBLE : View.GONE);
        binding.tvInviteUsers.setVisibility(canManage ? View.VISIBLE : View.GONE);
        binding.lytBroadcastgroup.setVisibility(canManage ? View.VISIBLE : View.GONE);
        // Setting the switch here writes nothing back, since its listener acts only while the
        // switch is pressed.
        binding.switchBroadcastgroup.setChecked(mGroup.isBroadcastGroup());

        // The label follows link state and role: linked with admin gives unlink_organization,
        // unlinked with admin gives link_organization, and any non-admin sees organization.
        binding.tvGroupLinkedOrgName.setText(mGroup.isLinkedToOrganization()
                ? mGroup.getLinkedOrganizationName() : getString(R.string.none));
        binding.tvGroupOrgInfo.setText(mGroup.isLinkedToOrganization()
                ? (isAdmin ? R.string.unlink_organization : R.string.organization)
                : (isAdmin ? R.string.link_organization : R.string.organization));
        binding.imgGroupOrgInfo.setVisibility(isAdmin ? View.VISIBLE : View.GONE);

        binding.btnDeleteGroup.setText(isAdmin ? R.string.delete_group : R.string.leave_group);

        bindPictures();
        bindMembers();
    }

    private void bindPictures() {
        // Both views load the same thumbnail with img_group_people as fallback: round for the
        // avatar, untransformed for the background so the whole image can be blurred.
        mImageLoader.loadImage(binding.imgGroupImage, mGroup.getThumbnail(), R.drawable.img_group_people,
                ImageLoader.TRANSFORMATION_TYPE.ROUND);
        mImageLoader.loadImage(binding.imgBkgGroup, mGroup.getThumbnail(), R.drawable.img_group_people,
                ImageLoader.TRANSFORMATION_TYPE.NONE, new Callback() {
                    @Override
                    public void onSuccess() {
                        // The background is the picture, blurred.
                        if (binding.imgBkgGroup.getDrawable() instanceof BitmapDrawable) {
                            Bitmap bitmap = ((BitmapDrawable) binding.imgBkgGroup.getDrawable()).getBitmap();
                            Bitmap blurred = new BlurUtils().blur(GroupSettingsActivity.this, bitmap, 7.5f);
                            binding.imgBkgGroup.setAdjustViewBounds(true);
                            binding.imgBkgGroup.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            binding.imgBkgGroup.setImageBitmap(blurred);
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                    }
                });
    }

    /**
     * The user's own settings for this group, from their profile.
     */
    private void bindOwnSettings(User self) {
        PushesDisabled pushesDisabled = self.getPushesDisabled();
        boolean disabled = false;
        // A group is silenced only when its entry is exactly true; a missing entry, false, or an
        // empty map leaves notifications on.
        if (pushesDisabled != null && !ValidationHelper.isNullOrEmptyMap(pushesDisabled.getGroups())) {
            disabled = Boolean.TRUE.equals(pushesDisabled.getGroups().get(mGroupId));
        }
        binding.switchGroupNotification.setChecked(!disabled);

        String soundName = null;
        if (self.getSounds() != null && self.getSounds().getGroups() != null) {
            String sound = self.getSounds().getGroups().get(mGroupId);
            if (!StringHelper.isEmptyOrNull(sound)) {
                soundName = ValidationHelper.fileNameWithoutExtension(sound);
            }
        }
        // Example: a stored sound reduced to soft_chime becomes soft chime before title casing;
        // with no sound the none string is shown.
        if (!StringHelper.isEmptyOrNull(soundName)) {
            soundName = StringHelper.toTitleCase(soundName.replaceAll("_", " "));
        } else {
            soundName = getString(R.string.none);
        }
        binding.tvCurrentNotificationSound.setText(getString(R.string.current_notification_sound, soundName));

        // While a snooze exists the line shows enabled or expired and the reset button appears; a
        // snooze without settings counts as not expired and has no calendar to edit.
        if (SnoozeHelper.isOpponentSnoozed(self, mGroupId, true)) {
            SnoozeSettings settings = self.getSnooze().getGroups().get(mGroupId);
            mHasGroupSnooze = true;
            mGroupSnoozeCalendar = settings != null ? settings.getCalendar() : null;
            boolean expired = settings != null && SnoozeHelper.isSnoozeExpired(settings);
            binding.tvSnoozeStatus.setText(getString(R.string.snooze_status,
                    getString(expired ? R.string.expired : R.string.enabled)));
            binding.btnResetSnooze.setVisibility(View.VISIBLE);
        } else {
            mHasGroupSnooze = false;
            mGroupSnoozeCalendar = null;
            binding.tvSnoozeStatus.setText(getString(R.string.snooze_status, getString(R.string.disabled)));
            binding.btnResetSnooze.setVisibility(View.GONE);
        }
    }

    private void initMembers() {
        // An anonymous subclass routes the adapter's taps and swipe actions into this screen's
        // dialogs and writes.
        mMembersAdapter = new GroupMembersAdapter(this) {
            @Override
            protected void onItemClick(int position, User user) {
                // Tapping one's own row does nothing; anyone else's opens their profile.
                if (user != null && !StringHelper.equals(user.getId(), getSelfUserId())) {
                    ViewUserProfileActivity.start(GroupSettingsActivity.this, user);
                }
            }

            @Override
            protected void performSwipeAction(String action, User user) {
                // The labels GroupMembersAdapter puts on its swipe buttons.
                switch (action) {
                    // Only these exact labels act; any other label falls through the switch and
                    // does nothing.
                    case "Make Admin":
                        confirmMakeAdmin(user);
                        break;
                    case "Make Manager":
                        setManager(user, true);
                        break;
                    case "User":
                        setManager(user, false);
                        break;
                    case "Remove":
                        confirmRemoveMember(user);
                        break;
                    case "Exit":
                        confirmLeaveGroup();
                        break;
                    case "Share Messages":
                        confirmShareMessages(user);
                        break;
                }
            }
        };
        binding.rcvGroupMembers.setAdapter(mMembersAdapter);
    }

    private void setAdapterRoles() {
        // Admin, managers and the organization flag are pushed to the adapter so its rows follow
        // the group's current roles; a missing admin is passed as an empty string.
        mMembersAdapter.setIsOrganization(mGroup.isOrganization());
        mMembersAdapter.setAdmin(mGroup.getAdmin() != null ? mGroup.getAdmin() : "");
        mMembersAdapter.setManagers(mGroup.getManagers());
    }

    private void bindMembers() {
        setAdapterRoles();
        HashMap<String, String> members = mGroup.getGroupMembers();
        // The count comes from the member map, for example three entries give members_x with 3,
        // before any user record has loaded.
        binding.tvGroupMembersCount.setText(getString(R.string.members_x, members == null ? 0 : members.size()));
        // With no members the list is cleared and no lookup is made.
        if (members == null || members.isEmpty()) {
            mMembersAdapter.clear();
            return;
        }
        // Each lookup takes the next number, and a reply is used only if no newer lookup has
        // started: request 1 answering after request 2 began is dropped.
        final int request = ++mMembersRequest;
        mGroupViewModel.getUsersByGroupMembers(members, new BuzzCallback<ArrayList<User>>() {
            @Override
            public void onSuccess(ArrayList<User> users, String message) {
                if (request != mMembersRequest || users == null) {
                    return;
                }
                // Sorted by full name ignoring case, so alice comes before Bob. Roles are set
                // again because mGroup may have changed while the lookup ran.
                Collections.sort(users, (a, b) -> a.getFullName().compareToIgnoreCase(b.getFullName()));
                setAdapterRoles();
                mMembersAdapter.setItems(users);
            }

            @Override
            public void onFailure(String error) {
                LogHelper.error(TAG, "members not loaded: " + error);
            }
        });
    }

    private void setManager(User user, boolean grant) {
        if (user == null || StringHelper.isEmptyOrNull(user.getId())) {
            return;
        }
        // The change is made in mGroup first and shown at once; the ViewModel then writes the
        // group's managers, and a failure is only logged.
        if (grant) {
            mGroup.addManager(user);
        } else {
            // indexOfArray gives -1 when the user is not a manager, and then nothing is removed.
            int index = ValidationHelper.indexOfArray(mGroup.getManagers(), user.getId());
            if (index != -1) {
                mGroup.getManagers().remove(index);
            }
        }
        setAdapterRoles();
        mMembersAdapter.notifyDataSetChanged();
        mGroupViewModel.addOrRemoveManagerToGroup(mGroup, logCallback("managers"));
    }

    private void confirmMakeAdmin(User user) {
        if (user == null || StringHelper.isEmptyOrNull(user.getId())) {
            return;
        }
        // On confirm the admin is switched locally, written, and bindGroup runs again so the
        // screen follows the current user's new role.
        confirm(getString(R.string.change_admin),
                getString(R.string.change_admin_msg, user.getFullName(), "Group"),
                () -> {
                    mGroup.setAdmin(user.getId());
                    setAdapterRoles();
                    mMembersAdapter.notifyDataSetChanged();
                    mGroupViewModel.setAdmin(user.getId(), mGroup);
                    bindGroup();
                });
    }

    private void confirmRemoveMember(User user) {
        if (user == null || StringHelper.isEmptyOrNull(user.getId())) {
            return;
        }
        // Removal is only logged; the list is not changed here and follows the live group.
        confirm(getString(R.string.remove_user),
                getString(R.string.remove_user_from_group_warning, user.getFullName()),
                () -> mGroupViewModel.removeMemberFromGroup(mGroup, user.getId(), logCallback("remove member")));
    }

    /**
     * Lets the member read the group's earlier messages.
     */
    private void confirmShareMessages(User user) {
        if (user == null || StringHelper.isEmptyOrNull(user.getId())) {
            return;
        }
        confirm(getString(R.string.share_messages),
                getString(R.string.confirm_share_messages, user.getFullName()),
                () -> {
                    // The connection is checked only after confirming; isInternetConnected toasts
                    // by itself when offline.
                    if (!isInternetConnected()) return;
                    mGroupViewModel.enableChatHistory(user.getId(), mGroupId, new BuzzCallback<Void>() {
                        @Override
                        public void onSuccess(Void result, String message) {
                            if (!StringHelper.isEmptyOrNull(message)) toast(message);
                        }

                        @Override
                        public void onFailure(String error) {
                            toast(StringHelper.isEmptyOrNull(error) ? getString(R.string.general_failure) : error);
                        }
                    });
                });
    }

    private void confirmLeaveGroup() {
        // Leaving removes the current user through the same call used to remove a member; success
        // closes the screen.
        confirm(getString(R.string.leave_group), getString(R.string.confirm_leave_group),
                () -> mGroupViewModel.removeMemberFromGroup(mGroup, getSelfUserId(), new BuzzCallback<Void>() {
                    @Override
                    public void onSuccess(Void result, String message) {
                        finish();
                    }

                    @Override
                    public void onFailure(String error) {
                        toast(StringHelper.isEmptyOrNull(error) ? getString(R.string.general_failure) : error);
                    }
                }));
    }

    private void confirmDeleteGroup() {
        confirm(getString(R.string.delete_group), getString(R.string.confirm_delete_group), () -> {
            // The admin is checked again: the role may have changed since the dialog opened.
            if (getRole() != Constants.GROUP_ROLE.ADMIN) {
                return;
            }
            mGroupViewModel.deleteGroup(mGroup, new BuzzCallback<Void>() {
                @Override
                public void onSuccess(Void result, String message) {
                    toast(message);
                    finish();
                }

                @Override
                public void onFailure(String error) {
                    LogHelper.error(TAG, "delete group: " + error);
                    toast(StringHelper.isEmptyOrNull(error) ? getString(R.string.general_failure) : error);
                }
            });
        });
    }

    /**
     * Offers the organizations the user administers or manages.
     */
    private void chooseOrganizationToLink() {
        final ArrayList<Group> organizations = new ArrayList<>();
        // Reads whatever the organizations LiveData holds now without observing it, so if nothing
        // is loaded yet the list is empty and the toast shows.
        ArrayList<Group> all = OrganizationRepository.getInstance().getAllOrganizationsLiveData().getValue();
        if (all != null) {
            for (Group organization : all) {
                // Only organizations where the user's role is above member are offered.
                if (organization != null
                        && ValidationHelper.WhoIam(organization, getSelfUserId()) != Constants.GROUP_ROLE.MEMBER) {
                    organizations.add(organization);
                }
            }
        }
        if (organizations.isEmpty()) {
            toast(R.string.no_organizations_to_link);
            return;
        }
        // names lines up with organizations by index, so which picks the matching organization.
        final String[] names = new String[organizations.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = organizations.get(i).getGroupName();
        }
        new AlertDialog.Builder(this)
                .setTitle(R.string.link_organization)
                .setItems(names, (dialog, which) -> {
                    dialog.dismiss();
                    Group organization = organizations.get(which);
                    // OrganizationRepository.linkOrganizationFromGroup(groupId, groupName, orgId, orgName)
                    mGroupViewModel.linkOrganizationFromGroup(mGroupId, mGroup.getGroupName(),
                            organization.getGroupId(), organization.getGroupName(), toastCallback());
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    private void confirmUnlinkOrganization() {
        // The id is taken when the dialog opens, so the unlink targets that organization even if
        // the group changes before confirming.
        final String orgId = mGroup.getLinkedOrganizationId();
        confirm(getString(R.string.unlink_organization),
                getString(R.string.confirm_unlink_organization, mGroup.getLinkedOrganizationName()),
                // OrganizationRepository.delinkOrganizationFromGroup(groupId, orgId)
                () -> mGroupViewModel.delinkOrganizationFromGroup(mGroupId, orgId, toastCallback()));
    }

    private void showRenameDialog() {
        AlertDialog dialog = new AlertDialog.Builder(this, R.style.Theme_AppCompat_Dialog)
                .setCancelable(true).setView(R.layout.dialog_update_group_name).create();
        dialog.setOwnerActivity(this);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        // The custom layout exists only once the dialog is shown.
        AppCompatTextView title = dialog.findViewById(R.id.tv_dialog_title_text);
        AppCompatTextView message = dialog.findViewById(R.id.tv_message_text);
        TextInputLayout lytName = dialog.findViewById(R.id.tiplyt_group_name);
        AppCompatEditText edtName = dialog.findViewById(R.id.edt_group_name);
        AppCompatEditText edtMarquee = dialog.findViewById(R.id.edt_group_marquee);
        AppCompatImageButton btnClose = dialog.findViewById(R.id.img_close);
        AppCompatButton btnOk = dialog.findViewById(R.id.btn_ok);
        AppCompatButton btnCancel = dialog.findViewById(R.id.btn_cancel);

        // Each view is checked for null, so a layout missing one of them still opens the dialog.
        if (title != null) title.setText(R.string.change_group_name);
        if (message != null) message.setText(R.string.change_group_name_msg);
        if (lytName != null) lytName.setHint(getString(R.string.group_name));
        if (edtName != null) edtName.setText(mGroup.getGroupName());
        if (edtMarquee != null) edtMarquee.setText(mGroup.getMarquee());
        if (btnClose != null) {
            btnClose.setVisibility(View.VISIBLE);
            btnClose.setOnClickListener(v -> dialog.dismiss());
        }
        if (btnCancel != null) {
            // Only the close button and OK are offered; OK carries the update_information text.
            btnCancel.setVisibility(View.GONE);
        }
        if (btnOk != null && edtName != null) {
            btnOk.setVisibility(View.VISIBLE);
            btnOk.setText(R.string.update_information);
            btnOk.setOnClickListener(v -> {
                // A blank or spaces-only name shows an error on the field and keeps the dialog
                // open.
                String newName = edtName.getText() == null ? null : edtName.getText().toString().trim();
                if (StringHelper.isEmptyOrNull(newName)) {
                    edtName.setError(getString(R.string.group_name_empty_error));
                    return;
                }
                // The marquee is null when its field or text is missing, trimmed otherwise.
                String newMarquee = edtMarquee == null || edtMarquee.getText() == null
                        ? null : edtMarquee.getText().toString().trim();
                // GroupRepository.updateGroupName(group, userId, newGroupName, newMarquee, callback)
                mGroupViewModel.updateGroupName(mGroup, getSelfUserId(), newName, newMarquee,
                        logCallback("rename"));
                // The dialog closes without waiting for the write; a failure is only logged.
                dialog.dismiss();
            });
        }
    }

    private void saveInformation() {
        // Cleared first, so anything typed while the write is pending marks the field again.
        mInfoEdited = false;
        Editable text = binding.edtGroupInformation.getText();
        HashMap<String, Object> update = new HashMap<>();
        // Only the info key is written, trimmed; absent text becomes an empty string.
        update.put("info", text == null ? "" : text.toString().trim());
        mGroupViewModel.updateGroup(mGroupId, update, logCallback("info"));
    }

    private void savePictures(String full, String normal, String thumb) {
        // The three sizes from the upload go into their own keys of the group in one update.
        HashMap<String, Object> update = new HashMap<>();
        update.put("full_picture", full);
        update.put("picture", normal);
        update.put("thumbnail", thumb);
        mGroupViewModel.updateGroup(mGroupId, update, new BuzzCallback<Void>() {
            @Override
            public void onSuccess(Void result, String message) {
                // Closes the progress shown in onCropped, on success as on failure.
                hideProgress();
            }

            @Override
            public void onFailure(String error) {
                hideProgress();
                toast(StringHelper.isEmptyOrNull(error) ? getString(R.string.general_failure) : error);
            }
        });
    }

    private void initPermissionHelper() {
        mPermissionHelper = new PermissionHelper(this) {
            @Override
            protected void permissionsResult(int requestCode, RESULT result) {
                // Either kind of grant opens the image picker, an earlier denial asks again, and
                // any other result does nothing.
                if (requestCode != REQUEST_PICTURE_PERMISSION || result == null) return;
                if (result == RESULT.ALREADY_GRANTED || result == RESULT.JUST_GRANTED) {
                    mFileHelper.pickImage();
                } else if (result == RESULT.ALREADY_DENIED) {
                    mPermissionHelper.requestPicturePermission(requestCode);
                }
            }
        };
    }

    private void initFileHelper() {
        // Upload outcome: success hands the three URIs to savePictures; failure hides progress and
        // toasts the exception's message.
        mAwsSssHelper = new AwsSssHelper(this) {
            @Override
            protected void uploadDisplayGroupPictureSuccess(String groupId, String fullUri,
                                                            String normalUri, String thumbUri) {
                savePictures(fullUri, normalUri, thumbUri);
            }

            @Override
            protected void uploadFailed(Exception e) {
                hideProgress();
                toast(e.getMessage());
            }
        };
        mFileHelper = new FileHelper(this) {
            @Override
            protected void onPickImage(Uri uri) {
                // A picked image is cropped to a square before any upload.
                cropImageToSquare(uri);
            }

            @Override
            protected void onCropped(Uri croppedUri) {
                // Only a cropped file with a path is uploaded, keyed by group id and the current
                // time in milliseconds; progress stays up until savePictures or uploadFailed
                // closes it.
                if (croppedUri != null && croppedUri.getPath() != null) {
                    showProgress(false);
                    mAwsSssHelper.uploadGroupFullPicture(mGroupId, new File(croppedUri.getPath()),
                            System.currentTimeMillis());
                }
            }

            @Override
            protected void onCancelled(String message) {
                if (!StringHelper.isEmptyOrNull(message)) toast(message);
            }
        };
    }

    /**
     * Asks before an action; onConfirmed runs on the dialog's OK button.
     */
    private void confirm(String title, String message, Runnable onConfirmed) {
        final int size = getResources().getDimensionPixelSize(R.dimen.size_48);
        UiHelper.showMessageDialog(this, R.drawable.ic_alert, size, size, R.color.yellow_800,
                StringHelper.htmlText(title.toUpperCase()), R.color.blue_400,
                StringHelper.htmlText(message), R.color.gray_600,
                getString(R.string.do_it).toUpperCase(),
                v -> {
                    // Only the OK button runs the action; the not_now button has no listener.
                    if (v.getId() == R.id.btn_ok) {
                        onConfirmed.run();
                    }
                },
                getString(R.string.not_now).toUpperCase(), null, false);
    }

    /**
     * For writes whose outcome the user need not see: success and failure are only logged, tagged
     * with what.
     */
    private BuzzCallback<Void> logCallback(String what) {
        return new BuzzCallback<Void>() {
            @Override
            public void onSuccess(Void result, String message) {
                LogHelper.debug(TAG, what + " saved");
            }

            @Override
            public void onFailure(String error) {
                LogHelper.error(TAG, what + " not saved: " + error);
            }
        };
    }

    /**
     * For writes started from a dialog: a non-empty success message is toasted, and a failure
     * toasts its error, or general_failure when the error is empty.
     */
    private BuzzCallback<Void> toastCallback() {
        return new BuzzCallback<Void>() {
            @Override
            public void onSuccess(Void result, String message) {
                if (!StringHelper.isEmptyOrNull(message)) toast(message);
            }

            @Override
            public void onFailure(String error) {
                toast(StringHelper.isEmptyOrNull(error) ? getString(R.string.general_failure) : error);
            }
        };
    }
}
