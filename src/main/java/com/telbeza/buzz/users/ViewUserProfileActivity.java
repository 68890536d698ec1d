/*
 * Displays a user's profile (another user's, or the signed-in user's own) and lets the viewer
 * change per-user settings for that person. The user arrives as a serializable intent extra.
 * bindViews reads it, gets the UsersViewModel and calls renderUserDetails. That method fills the
 * static fields once, then registers LiveData observers that keep circle status, notification
 * switches, sound label, snooze, common groups and favourite state in step with the signed-in
 * user's record. Switch listeners write changes back only when the user presses the switch, so
 * setChecked calls made by the observers do not loop back as updates. setupSnooze stores the
 * snooze state in fields that the snooze row's click handler reads later.
 */
package com.telbeza.buzz.users;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.telbeza.buzz.BaseActivity;
import com.telbeza.buzz.BooleanSingleEvent;
import com.telbeza.buzz.R;
import com.telbeza.buzz.ToastMessage;
import com.telbeza.buzz.callbacks.BuzzCallback;
import com.telbeza.buzz.chat.GroupChatActivity;
import com.telbeza.buzz.chat.snooze.SnoozeConversationActivity;
import com.telbeza.buzz.data.WebServiceManager;
import com.telbeza.buzz.data.providers.FavoritesRepository;
import com.telbeza.buzz.databinding.ActivityViewUserProfileBinding;
import com.telbeza.buzz.main.LinkedGroupsAdapter;
import com.telbeza.buzz.models.ChannelsUnsubscribed;
import com.telbeza.buzz.models.EventCalender;
import com.telbeza.buzz.models.FavoriteItem;
import com.telbeza.buzz.models.Group;
import com.telbeza.buzz.models.PushesDisabled;
import com.telbeza.buzz.models.SnoozeSettings;
import com.telbeza.buzz.models.User;
import com.telbeza.buzz.notification.NotificationSoundActivity;
import com.telbeza.buzz.npi.NpiVerificationActivity;
import com.telbeza.buzz.utils.BlurUtils;
import com.telbeza.buzz.utils.ImageLoader;
import com.telbeza.buzz.utils.LogHelper;
import com.telbeza.buzz.utils.PeopleManager;
import com.telbeza.buzz.utils.ProfileManager;
import com.telbeza.buzz.utils.SnoozeHelper;
import com.telbeza.buzz.utils.StringHelper;
import com.telbeza.buzz.utils.UiHelper;
import com.telbeza.buzz.utils.ValidationHelper;
import com.squareup.picasso.Callback;

import java.text.Collator;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class ViewUserProfileActivity extends BaseActivity {

    final String TAG = getClass().getSimpleName();
    /**
     * Set only by setupSnooze. When true, tapping the snooze row edits the existing snooze instead
     * of creating a new one.
     */
    private boolean mHasCustomSnooze = false;
    /**
     * Calendar of the current per-user snooze. It is read only while mHasCustomSnooze is true.
     */
    private EventCalender mCustomSnoozeCalendar;
    /**
     * True when the shown user's id matches the signed-in user's id, compared ignoring case.
     */
    private boolean mIsSelf = false;
    private ActivityViewUserProfileBinding binding;
    private ImageLoader mImageLoader;
    private LinkedGroupsAdapter mCommonGroupsAdapter;
    private UsersViewModel mUserViewModel;
    /**
     * Holds the last circle status the view model emitted. The circle text's click handler uses it
     * to choose between removing and adding.
     */
    private boolean mIsInCircle = false;
    private User mSelectedUser;
    /**
     * True only for the one user whose id matches the fixed id in bindViews. It shows the
     * specialty interests row and makes the unsubscribe switch also call subscribeMedBeats.
     */
    private boolean mIsMedAlert = false;

    private ImageLoader getImageLoader() {
        return mImageLoader;
    }

    /**
     * The user goes into the intent under the same extra key that bindViews reads back, so both
     * places must use the same key.
     */
    public static void start(final Context context, User selectedUser) {
        final Intent starter = new Intent(context, ViewUserProfileActivity.class);
        starter.putExtra("EXTRA_KEY_USER", selectedUser);
        context.startActivity(starter);
    }

    /**
     * Opens the profile of the signed-in user, taken from ProfileManager.
     */
    public static void start(final Context context) {

        final Intent starter = new Intent(context, ViewUserProfileActivity.class);
        starter.putExtra("EXTRA_KEY_USER", ProfileManager.getUser());
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The binding must exist before init runs, because every later step reaches the views
        // through it.
        this.binding = ActivityViewUserProfileBinding.inflate(getLayoutInflater());
        setContentView(this.binding.getRoot());

        init();
    }

    private void init() {
        initToolbar();
    }

    private void initToolbar() {

        // The loader is fetched here, before bindViews, because renderUserDetails loads images
        // through getImageLoader right away.
        mImageLoader = ImageLoader.getInstance();

        binding.toolbarBuzz.toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.white));

        setUpToolbar(binding.toolbarBuzz.toolbar, R.color.colorPrimary);
        setToolbarTitle(getString(R.string.profile), R.color.colorPrimary);
        bindViews();

    }

    private void bindViews() {
        if (getIntent().getSerializableExtra("EXTRA_KEY_USER") != null) {
            mSelectedUser = (User) getIntent().getSerializableExtra("EXTRA_KEY_USER");
            if (mSelectedUser != null) {
                mIsSelf = mSelectedUser.getId().equalsIgnoreCase(ProfileManager.getUserId());
            }
        }
        // The provider is scoped to this activity, so the view model and its LiveData outlive
        // configuration changes.
        mUserViewModel = new ViewModelProvider(this).get(UsersViewModel.class);
        mIsMedAlert = StringHelper.equals("eo3xsU5ps9UnHmsQKoelV6FcIrq2",mSelectedUser.getId());
        renderUserDetails(mSelectedUser);
    }

    private void renderUserDetails(User user) {

        // When the name or email is empty, the layout's default text is left in place.
        if (!StringHelper.isEmptyOrNull(user.getFullName())) {
            binding.tvUserName.setText(user.getFullName());
        }

        if (!StringHelper.isEmptyOrNull(user.getEmail())) {
            binding.tvUserEmail.setText(getString(R.string.user_email, user.getEmail()));
        }
        if (!StringHelper.isEmptyOrNull(user.getInfo())) {
            LogHelper.error(TAG, "0>>>>" + user.getInfo());
            // Info made only of whitespace passes the empty check but fails this test, so the
            // status keeps its layout text and the placeholder is not shown.
            if (user.getInfo().trim().length() > 0) {
                binding.tvUserStatus.setText(user.getInfo());
            }
        } else {
            binding.tvUserStatus.setText(getString(R.string.user_yet_to_provide_info));
        }
        if (!StringHelper.isEmptyOrNull(user.getOrganization())) {
            LogHelper.error(TAG, "1>>>>" + user.getOrganization());
            binding.tvOrganisation.setText(user.getOrganization());
        } else {
            binding.tvOrganisation.setText(getString(R.string.organization_not_provided));
        }
        int credential = PeopleManager.getUserCredentialType(user);
        String image = PeopleManager.getCredentialName(credential);
        // The credential's drawable is looked up by name. getIdentifier returns 0 when no drawable
        // has that name.
        int resID = getResources().getIdentifier(image, "drawable", this.getPackageName());
        // Credential type 0 keeps the badge image from the layout. The click listener below still
        // runs for it.
        if (credential != 0) {
            binding.imgTrustVerification.setImageResource(resID);
        }

        binding.imgTrustVerification.setOnClickListener(view -> this.showTrustStatus(user, credential, resID));
        // Both images load only when both URLs are present. Otherwise the layout's placeholders
        // stay.
        if (!StringHelper.isEmptyOrNull(user.getThumbnail()) && !StringHelper.isEmptyOrNull(user.getFullPicture())) {
            getImageLoader().loadImage(binding.imgUserImage, user.getThumbnail(), R.drawable.img_holder_user,
                    ImageLoader.TRANSFORMATION_TYPE.DIAMOND);
            getImageLoader().loadImage(binding.imgBackUser, user.getFullPicture(), R.drawable.img_holder_user,
                    ImageLoader.TRANSFORMATION_TYPE.NONE, new Callback() {

                        @Override
                        public void onSuccess() {
                            // After Picasso puts the full picture in place, it is blurred with
                            // radius 7.5 and swapped back in as a centre-cropped background. The
                            // cast assumes the loaded drawable is a BitmapDrawable.
                            if (binding.imgBackUser.getDrawable() != null) {
                                Bitmap originalBitmap = ((BitmapDrawable) binding.imgBackUser.getDrawable()).getBitmap();
                                Bitmap blurredBitmap = new BlurUtils().blur(ViewUserProfileActivity.this,
                                        originalBitmap, 7.5f);

                                binding.imgBackUser.setAdjustViewBounds(true);
                                binding.imgBackUser.setScaleType(ImageView.ScaleType.CENTER_CROP);

                                binding.imgBackUser.setImageBitmap(blurredBitmap);
                            }
                        }

                        @Override
                        public void onError(Exception arg0) {

                        }
                    });
        }

        // This is called before the observers below are registered, so the view model already has
        // the shown user's id when the observers start.
        mUserViewModel.setSelectedUser(mSelectedUser.getId());
        binding.lytSnooze.setVisibility(View.VISIBLE);
        binding.lytNotificationSound.setVisibility(View.VISIBLE);
        binding.lytDisablePushNotifications.setVisibility(View.VISIBLE);
        binding.lytDisableBuzzCalls.setVisibility(View.VISIBLE);
        binding.lytMarkAsFavourite.setVisibility(View.VISIBLE);

        // Link users and read-only users cannot be added to or removed from the circle, so the row
        // is hidden for them.
        if (mSelectedUser != null && (mSelectedUser.isBuzzLinkUser() || mSelectedUser.isReadOnly())) {
            binding.lytUserInCircle.setVisibility(View.GONE);
        } else {
            binding.lytUserInCircle.setVisibility(View.VISIBLE);
        }

        if (mIsMedAlert) {
            binding.lytSpecialtyInterests.setVisibility(View.VISIBLE);
        } else {
            binding.lytSpecialtyInterests.setVisibility(View.GONE);
        }

        if (mSelectedUser.canUnsubscribe()) {
            binding.lytUnsubscribe.setVisibility(View.VISIBLE);
        } else {
            binding.lytUnsubscribe.setVisibility(View.GONE);
        }

        // Each emission updates both the cached flag and the label. Tapping the label then
        // performs the opposite action.
        mUserViewModel.getSelectedUserCircleStatus().observe(this, (BooleanSingleEvent.LoadingObserver) isInCircle -> {
            mIsInCircle = isInCircle;
            if (isInCircle) {
                binding.txtIsUserInCircle.setText(getString(R.string.remove_from_circle));

            } else {
                binding.txtIsUserInCircle.setText(getString(R.string.add_to_circle));
            }
        });

        mUserViewModel.getToastMessage().observe(this, (ToastMessage.ToastObserver) this::toast);


        // An anonymous subclass opens the tapped common group's chat by its group id.
        mCommonGroupsAdapter = new LinkedGroupsAdapter(this) {
            @Override
            protected void onItemClick(int position, Group group) {

                GroupChatActivity.start(ViewUserProfileActivity.this, group.getGroupId());

            }
        };

        binding.rcvCommonGroups.setAdapter(mCommonGroupsAdapter);
        // Each emission of the signed-in user's record reapplies the switch states, sound label
        // and snooze status. It then asks for common groups with this fresh record, and the result
        // arrives through the getCommonGroups observer below. A null record is ignored.
        mUserViewModel.getSelf().observe(this, new Observer<User>() {
            @Override
            public void onChanged(User self) {
                if (self == null) {
                    return;
                }
                String selectedUserId = mSelectedUser.getId();
                ChannelsUnsubscribed channelsUnsubscribed = self.getChannelsUnsubscribed();
                if (channelsUnsubscribed != null && !ValidationHelper.isNullOrEmptyMap(channelsUnsubscribed.getUsers())) {
                    // The switch changes only when the map has an entry for this user and the
                    // entry is not null. Otherwise it keeps its earlier state.
                    if (channelsUnsubscribed.getUsers().containsKey(selectedUserId)) {
                        Boolean isUnsubscribed = (Boolean) channelsUnsubscribed.getUsers().get(selectedUserId);
                        if (isUnsubscribed != null) {
                            LogHelper.error(TAG, "channelsUnsubscribed>>>>" + isUnsubscribed);
                            binding.switchUnsubscribe.setChecked(isUnsubscribed);
                        }
                    }
                }

                PushesDisabled pushesDisabled = self.getPushesDisabled();
                if (pushesDisabled != null && !ValidationHelper.isNullOrEmptyMap(pushesDisabled.getUsers())) {
                    // Same rule as the unsubscribe switch: a missing or null entry leaves the push
                    // switch as it was.
                    if (pushesDisabled.getUsers().containsKey(selectedUserId)) {
                        Boolean isDisabled = pushesDisabled.getUsers().get(selectedUserId);
                        if (isDisabled != null) {
                            LogHelper.error(TAG, "pushesDisabled>>>>" + isDisabled);
                            binding.switchDisablePushNotifications.setChecked(isDisabled);
                        }

                    }
                }
                // The label shows "None" unless the sounds map holds an entry for this user.
                if ((self.getSounds() != null && self.getSounds().getUsers() != null && !self.getSounds().getUsers().isEmpty() && self.getSounds().getUsers().containsKey(selectedUserId))) {
                    Object sound = self.getSounds().getUsers().get(selectedUserId);
                    // A key that maps to null throws here rather than showing "None".
                    Objects.requireNonNull(sound);

                    String displayText = ValidationHelper.fileNameWithoutExtension((String) sound);
                    if (!StringHelper.isEmptyOrNull(displayText)) {
                        // Underscores become spaces before title-casing, so a base name like
                        // "soft_chime" becomes "soft chime".
                        displayText = displayText.replaceAll("_", " ");
                        displayText = StringHelper.toTitleCase(displayText);
                        binding.tvCurrentNotificationSound.setText(getString(R.string.current_notification_sound, displayText));
                    } else {
                        binding.tvCurrentNotificationSound.setText(getString(R.string.current_notification_sound, "None"));
                    }
                } else {
                    binding.tvCurrentNotificationSound.setText(getString(R.string.current_notification_sound, "None"));
                }

                setupSnooze(self);
                mUserViewModel.getCommonGroups(self, mSelectedUser);

            }

        });


        mUserViewModel.getCommonGroups().observe(this, new Observer<List<Group>>() {

            @Override
            public void onChanged(List<Group> groups) {

                // A null or empty list hides the whole common groups section.
                if (groups == null || groups.size() == 0) {
                    binding.lytCommonGroups.setVisibility(View.GONE);
                } else {
                    binding.lytCommonGroups.setVisibility(View.VISIBLE);
                    // The list is sorted in place with a US-locale Collator, which orders names by
                    // locale rules rather than raw character codes.
                    Collections.sort(groups, (group, t1) -> {
                        final Collator instance = Collator.getInstance(Locale.US);
                        return instance.compare(group.getGroupName(), t1.getGroupName());
                    });
                    mCommonGroupsAdapter.setItems(groups);
                }
            }
        });

        // The switch is on only if some favourite's id equals the shown user's id. A null list
        // leaves it off.
        FavoritesRepository.getInstance().getFavoritesLiveData().observe(this, favoriteItems -> {
            boolean isFavorite = false;
            if (favoriteItems != null) {
                for (FavoriteItem favoriteItem : favoriteItems
                ) {
                    if (StringHelper.equals(favoriteItem.getId(), mSelectedUser.getId())) {
                        isFavorite = true;
                        break;
                    }
                }
            }
            binding.switchMarkAsFavourite.setChecked(isFavorite);
        });

        binding.switchDisablePushNotifications.setOnCheckedChangeListener((buttonView, isChecked) -> {

            // isPressed separates a real tap from the setChecked calls the observer makes, so
            // restoring state never writes back.
            if (buttonView.isPressed()) {
                mUserViewModel.updateUserProfile(mSelectedUser.getId(), "pushesDisabled", "users", isChecked, new BuzzCallback<Void>() {
                    @Override
                    public void onSuccess(Void object, String message) {
                        LogHelper.error(TAG, "onSuccess " + message);
                    }

                    @Override
                    public void onFailure(String error) {
                        LogHelper.error(TAG, "error " + error);
                    }
                });
            }
        });

        binding.switchMarkAsFavourite.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (buttonView.isPressed()) {
                // Only the id is passed, not isChecked. The switch then follows whatever the
                // favourites LiveData emits next.
                FavoritesRepository.getInstance().switchFavorite(mSelectedUser.getId(), false, null);
            }
        });

        binding.lytSnooze.setOnClickListener(view -> {
            // With a custom snooze but no calendar, the tap does nothing.
            if (mHasCustomSnooze) {
                if (mCustomSnoozeCalendar != null) {
                    SnoozeConversationActivity.startForEdit(ViewUserProfileActivity.this, mCustomSnoozeCalendar, mSelectedUser, mUserViewModel.getSelf().getValue());
                }
            } else {
                SnoozeConversationActivity.start(ViewUserProfileActivity.this, mSelectedUser, mUserViewModel.getSelf().getValue());
            }
        });

        // The signed-in user's record is the view model's current value, taken at the moment of
        // the click.
        binding.btnResetSnooze.setOnClickListener(view -> mUserViewModel.resetSnooze(mSelectedUser, mUserViewModel.getSelf().getValue(), new BuzzCallback<String>() {
            @Override
            public void onSuccess(String object, String message) {
                LogHelper.debug(TAG, ">>>>>>onSuccess>>>" + message);
            }

            @Override
            public void onFailure(String error) {
                LogHelper.error(TAG, ">>>>>>onFailure>>>" + error);
            }
        }));

        binding.txtIsUserInCircle.setOnClickListener(view -> {
            if (mIsInCircle) {
                mUserViewModel.removeFromCircle(mSelectedUser);
            } else {
                mUserViewModel.addToCircle(mSelectedUser);
            }
        });

        // Pressing the switch updates the channelsUnsubscribed users entry for this user. For the
        // special user flagged by mIsMedAlert, it also sends the same value to subscribeMedBeats
        // along with that user's email and id.
        binding.switchUnsubscribe.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (buttonView.isPressed()) {
                mUserViewModel.updateUserProfile(mSelectedUser.getId(), "channelsUnsubscribed", "users", isChecked, new BuzzCallback<Void>() {
                    @Override
                    public void onSuccess(Void object, String message) {
                        LogHelper.error(TAG, "onSuccess " + message);
                    }

                    @Override
                    public void onFailure(String error) {
                        LogHelper.error(TAG, "error " + error);
                    }
                });
                if (mIsMedAlert) {
                    WebServiceManager.Companion.getINSTANCE().subscribeMedBeats(mSelectedUser.getEmail(), mSelectedUser.getId(), isChecked, new BuzzCallback<String>() {
                        @Override
                        public void onSuccess(String object, String message) {
                            LogHelper.error(TAG, "onSuccess " + message);
                        }

                        @Override
                        public void onFailure(String error) {
                            LogHelper.error(TAG, "error " + error);
                        }
                    });
                }
            }
        });
        // Opens the specialty interests screen, which is reached from the row shown only when
        // mIsMedAlert is true.
        binding.btnManage.setOnClickListener(view -> {
            LogHelper.debug(TAG, "retryBtnHandler(): START NPI VERIFICATION");
            NpiVerificationActivity.startMedAlertSpecialtyInterestsActivity(ViewUserProfileActivity.this);
        });
        // Tapping the title, the current-sound text or its icon all open the same sound picker for
        // this user.
        binding.tvNotificationSound.setOnClickListener(view -> NotificationSoundActivity.start(ViewUserProfileActivity.this, mSelectedUser));
        binding.tvCurrentNotificationSound.setOnClickListener(view -> NotificationSoundActivity.start(ViewUserProfileActivity.this, mSelectedUser));
        binding.ivCurrentNotificationSound.setOnClickListener(view -> NotificationSoundActivity.start(ViewUserProfileActivity.this, mSelectedUser));
    }

    /**
     * Builds the dialog message from the user's name and the credential's title, description and
     * recommendation. It shows the badge drawable found in renderUserDetails at the size_48
     * dimension, converted to whole pixels.
     */
    private void showTrustStatus(User user, int credential, int resID) {
        String credentialTitle = PeopleManager.getCredentialTitle(credential);
        String credentialDescription = PeopleManager.getCredentialDescription(credential);
        String credentialRecommendation = PeopleManager.getCredentialRecommendation(credential);
        String userName = user.getFullName();
        String msg = getResources().getString(R.string.msg_other_trust_verification, userName, credentialTitle, credentialDescription, credentialRecommendation);
        String btnText = getResources().getString(R.string.got_it);
        int w = (int) getResources().getDimension(R.dimen.size_48);
        int h = (int) getResources().getDimension(R.dimen.size_48);
        UiHelper.showMessageDialog(ViewUserProfileActivity.this, resID, w, h,
                "TRUST VERIFICATION", msg, btnText, null, null, null).show();
    }

    private void setupSnooze(User self) {

        // When the signed-in user has a snooze for this user, the settings come from the snooze
        // users map. The status is Expired or Enabled depending on SnoozeHelper, and the reset
        // button is shown.
        if (SnoozeHelper.isOpponentSnoozed(self, mSelectedUser.getId(), false)) {
            mHasCustomSnooze = true;
            Object snoozeSettings = self.getSnooze().getUsers().get(mSelectedUser.getId());
            // Throws if the user is reported as snoozed but has no settings entry.
            Objects.requireNonNull(snoozeSettings);
            mCustomSnoozeCalendar = ((SnoozeSettings) snoozeSettings).getCalendar();

            if (SnoozeHelper.isSnoozeExpired(self.getSnooze().getUsers().get(mSelectedUser.getId()))) {
                binding.tvSnoozeStatus.setText(getString(R.string.snooze_status, getResources().getString(R.string.expired)));
            } else {
                binding.tvSnoozeStatus.setText(getString(R.string.snooze_status, getResources().getString(R.string.enabled)));
            }
            binding.btnResetSnooze.setVisibility(View.VISIBLE);
        } else {
            // The old calendar is kept, but the snooze click handler ignores it once this flag is
            // false.
            mHasCustomSnooze = false;
            binding.tvSnoozeStatus.setText(getString(R.string.snooze_status, getResources().getString(R.string.disabled)));
            binding.btnResetSnooze.setVisibility(View.GONE);

        }
    }

}
