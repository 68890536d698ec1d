/*
 * Shows the signed-in user from UsersViewModel.getSelf and lets them edit it. bindSelf fills the
 * text fields from the first value only, but refreshes the name, picture, switches and status rows
 * on every update. Each switch click writes one ON/OFF key through updateSetting. Save writes
 * status and organisation, then finishes. The picture goes through a chain: permission, pick,
 * crop, upload, then a profile update with the uploaded URIs. onActivityResult routes the QR scan
 * result to BuzzAuthHelper and every other result to FileHelper.
 */
package com.telbeza.buzz.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.notbytes.barcode_reader.BarcodeReaderActivity;
import com.telbeza.buzz.BaseActivity;
import com.telbeza.buzz.R;
import com.telbeza.buzz.auth.BuzzAuthHelper;
import com.telbeza.buzz.auth.LoginActivity;
import com.telbeza.buzz.auth.SecretPassphraseActivity;
import com.telbeza.buzz.callbacks.BuzzCallback;
import com.telbeza.buzz.chat.snooze.SnoozeConversationActivity;
import com.telbeza.buzz.data.FirebaseDatabaseHelper;
import com.telbeza.buzz.databinding.ActivityProfileBinding;
import com.telbeza.buzz.geofence.GeofenceActivity;
import com.telbeza.buzz.models.SnoozeSettings;
import com.telbeza.buzz.models.User;
import com.telbeza.buzz.notification.NotificationSoundActivity;
import com.telbeza.buzz.users.ManageFavoritesActivity;
import com.telbeza.buzz.users.QrHelper;
import com.telbeza.buzz.users.UsersViewModel;
import com.telbeza.buzz.utils.AwsSssHelper;
import com.telbeza.buzz.utils.FileHelper;
import com.telbeza.buzz.utils.ImageLoader;
import com.telbeza.buzz.utils.PermissionHelper;
import com.telbeza.buzz.utils.ProfileManager;
import com.telbeza.buzz.utils.SnoozeHelper;
import com.telbeza.buzz.utils.StringHelper;
import com.telbeza.buzz.utils.ValidationHelper;

import java.io.File;
import java.util.HashMap;

/**
 * The signed-in user's own profile: status, organisation and picture, the privacy switches that
 * the other users' apps read from User/&lt;uid&gt;, and the rows that open the user's own settings.
 */
public class ProfileActivity extends BaseActivity {

    /**
     * QrHelper.scanQr's request code.
     */
    private static final int REQUEST_SCAN_QR = 1018;

    private ActivityProfileBinding binding;
    private UsersViewModel mUserViewModel;
    /**
     * Stays null until the first non-null user arrives. bindSelf uses that null as its "first
     * value" flag, and the rows pass this field on as it stands at click time.
     */
    private User mSelf;
    private PermissionHelper mPermissionHelper;
    private FileHelper mFileHelper;
    /**
     * Created last in initPictureHelpers, but mFileHelper reads it only inside onCropped, so the
     * creation order of the three helpers does not matter.
     */
    private AwsSssHelper mAwsSssHelper;

    public static void start(Context context) {
        context.startActivity(new Intent(context, ProfileActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityProfileBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        setUpToolbar(binding.toolbarBuzz.toolbar, R.color.colorPrimary);
        setToolbarTitle(getString(R.string.profile), R.color.colorPrimary);

        // The ViewModel is scoped to this activity, and the observer is bound to its lifecycle, so
        // bindSelf stops being called once the activity is destroyed.
        mUserViewModel = new ViewModelProvider(this).get(UsersViewModel.class);
        mUserViewModel.getSelf().observe(this, this::bindSelf);
        // Must run before any click, permission result or activity result can reach
        // mPermissionHelper or mFileHelper.
        initPictureHelpers();
        setClickListeners();
    }

    private void bindSelf(User self) {
        if (self == null) {
            return;
        }
        // The fields are filled from the first value only, so that a later refresh of the user
        // (each switch writes to it) keeps what is being typed.
        if (mSelf == null) {
            binding.edtUserStatus.setText(self.getInfo());
            binding.edtOrganisation.setText(self.getOrganization());
        }
        mSelf = self;
        binding.tvUserName.setText(self.getFullName());
        binding.tvUserEmail.setText(getString(R.string.user_email, self.getEmail()));
        // Shows the thumbnail URI that the picture upload writes, with a placeholder image passed
        // for when there is none.
        ImageLoader.getInstance().loadImage(binding.imgUserImage, self.getThumbnail(), R.drawable.img_holder_user,
                ImageLoader.TRANSFORMATION_TYPE.DIAMOND);

        // The values are read as the other users' apps read them: only OFF turns receipts, the
        // online indicator and pushes off, only ON hides the user from search.
        binding.switchSendReadReceipt.setChecked(!self.isReadReceiptOff());
        // For example, a null showOnline is not OFF, so the switch shows checked; a null
        // preventDiscovery is not ON, so that switch shows unchecked.
        binding.switchOnlineIndicator.setChecked(!StringHelper.equals(User.OFF, self.getShowOnline()));
        binding.switchNonDiscoverable.setChecked(StringHelper.equals(User.ON, self.getPreventDiscovery()));
        // equalsIgnoreCase also treats "off" in any case as off; a null value leaves the switch
        // checked.
        binding.switchShowPushNotifications.setChecked(!User.OFF.equalsIgnoreCase(self.getReceivePushes()));

        // With no sounds record, or an empty name, the label reads "None". Otherwise underscores
        // become spaces, e.g. "soft_bell" shows as "soft bell".
        String sound = self.getSounds() == null ? null
                : ValidationHelper.fileNameWithoutExtension(self.getSounds().getDefaults());
        binding.txtCurrentNotificationSound.setText(getString(R.string.current_notification_sound,
                StringHelper.isEmptyOrNull(sound) ? "None" : sound.replaceAll("_", " ")));

        // Enabled is shown only when a default snooze exists and SnoozeHelper finds the present
        // time inside its period.
        boolean snoozed = self.getSnooze() != null && SnoozeHelper.isInSnoozePeriod(self.getSnooze().getDefault());
        binding.txtSnooze.setText(getString(R.string.snooze_status,
                getString(snoozed ? R.string.enabled : R.string.disabled)));
    }

    private void setClickListeners() {
        // The permission outcome arrives in permissionsResult with this request code, either at
        // once or after onRequestPermissionsResult forwards the system's answer.
        binding.imgEditUserImage.setOnClickListener(v ->
                mPermissionHelper.checkPicturePermission(PermissionHelper.REQUEST_DISPLAY_PICTURES));
        binding.btnSaveandclose.setOnClickListener(v -> saveAndClose());

        // Click listeners, unlike change listeners, hear only the user: bindSelf's setChecked
        // calls write nothing back.
        binding.switchSendReadReceipt.setOnClickListener(v -> updateSetting(
                FirebaseDatabaseHelper.KEY_READ_RECEIPT, binding.switchSendReadReceipt.isChecked()));
        binding.switchOnlineIndicator.setOnClickListener(v -> updateSetting(
                FirebaseDatabaseHelper.KEY_SHOW_ONLINE, binding.switchOnlineIndicator.isChecked()));
        binding.switchNonDiscoverable.setOnClickListener(v -> updateSetting(
                FirebaseDatabaseHelper.KEY_SHOW_PREVENT_DISCOVERY, binding.switchNonDiscoverable.isChecked()));
        binding.switchShowPushNotifications.setOnClickListener(v -> updateSetting(
                FirebaseDatabaseHelper.KEY_RECEIVE_PUSHES, binding.switchShowPushNotifications.isChecked()));

        // Before the user has loaded, this passes a null mSelf.
        binding.lytMyIdentity.setOnClickListener(v -> ShareLinkActivity.start(this, false, mSelf));
        binding.lytPassphrase.setOnClickListener(v -> SecretPassphraseActivity.start(this, true));
        binding.lytScanQrCode.setOnClickListener(v -> QrHelper.Companion.scanQr(this));
        binding.lytNotificationSound.setOnClickListener(v -> NotificationSoundActivity.start(this, mSelf, true));
        // Nothing is opened until the user has loaded, since both branches need mSelf.
        binding.lytSnooze.setOnClickListener(v -> {
            if (mSelf == null) {
                return;
            }
            // Only a default snooze that has a calendar counts as existing. Then the dialog offers
            // to edit it (positive) or reset it (negative); otherwise a new snooze is set up.
            SnoozeSettings everything = mSelf.getSnooze() == null ? null : mSelf.getSnooze().getDefault();
            if (everything != null && everything.getCalendar() != null) {
                new EditSnoozeDialog(this) {
                    @Override
                    protected void onPositiveClick() {
                        dismiss();
                        // Edits the calendar captured when the dialog was built, not one re-read
                        // from a later mSelf.
                        SnoozeConversationActivity.startForEdit(ProfileActivity.this, everything.getCalendar(), mSelf);
                    }

                    @Override
                    protected void onNegativeClick() {
                        dismiss();
                        // The row turns to disabled as User/<uid> changes
                        mUserViewModel.resetSnooze(mSelf, new BuzzCallback<String>() {
                            @Override
                            public void onSuccess(String result, String message) {
                                toast(message);
                            }

                            @Override
                            public void onFailure(String error) {
                                toast(error);
                            }
                        });
                    }
                }.show();
            } else {
                SnoozeConversationActivity.start(this, mSelf);
            }
        });
        binding.lytGeofenceLocations.setOnClickListener(v -> GeofenceActivity.start(this));
        binding.lytManageBuzzPhone.setOnClickListener(v -> ManagePhoneSettingsActivity.start(this));
        binding.lytFavorites.setOnClickListener(v -> ManageFavoritesActivity.Companion.start(this));
        binding.lytGroupMembership.setOnClickListener(v -> GroupMembershipActivity.start(this));
        binding.lytBlockedUsers.setOnClickListener(v -> BlockedUsersActivity.Companion.start(this));
        binding.lytMoreCommunicationPreferences.setOnClickListener(v ->
                CommunicationPreferencesActivity.Companion.start(this));
        binding.lytAbout.setOnClickListener(v -> AboutActivity.start(this));
        // As the home screen's drawer signs out
        binding.txtSignOut.setOnClickListener(v -> {
            // Logs out before LoginActivity starts. The email passed on is whatever ProfileManager
            // still returns after logOut.
            ProfileManager.logOut();
            LoginActivity.start(this, ProfileManager.getUserEmailId());
            // Closes every activity below this one in the task, so Back cannot return to screens
            // of the signed-out user.
            finishAffinity();
        });
    }

    /**
     * Stores a privacy switch under User/&lt;uid&gt;/key as ON or OFF.
     */
    private void updateSetting(String key, boolean on) {
        // Exactly one key per write, so a click never overwrites the other settings.
        HashMap<String, Object> setting = new HashMap<>();
        setting.put(key, on ? User.ON : User.OFF);
        // With no callback, a failed write is not reported. The switch then keeps the user's
        // position until bindSelf next runs.
        mUserViewModel.updateProfile(setting, null);
    }

    private void saveAndClose() {
        // Both fields are always written, even when empty: a null editable or blank text is stored
        // as "".
        HashMap<String, Object> profile = new HashMap<>();
        profile.put(FirebaseDatabaseHelper.KEY_INFO, text(binding.edtUserStatus.getText()));
        profile.put(FirebaseDatabaseHelper.KEY_ORGANIZATION, text(binding.edtOrganisation.getText()));
        // The screen finishes only on success, so after a failure the typed text is still there to
        // retry.
        showProgress(false);
        mUserViewModel.updateProfile(profile, new BuzzCallback<Void>() {
            @Override
            public void onSuccess(Void result, String message) {
                hideProgress();
                finish();
            }

            @Override
            public void onFailure(String error) {
                hideProgress();
                toast(error);
            }
        });
    }

    private static String text(Editable editable) {
        // Trims before storing, e.g. "  Acme  " is saved as "Acme".
        return editable == null ? "" : editable.toString().trim();
    }

    /**
     * The picture, as registration takes it: picked from the gallery, cropped to a square, then
     * uploaded in its normal and thumbnail sizes, which User/&lt;uid&gt; then points to.
     */
    private void initPictureHelpers() {
        mPermissionHelper = new PermissionHelper(this) {
            @Override
            protected void permissionsResult(int requestCode, RESULT result) {
                // Either granted result goes straight to the gallery picker.
                if (result == RESULT.ALREADY_GRANTED || result == RESULT.JUST_GRANTED) {
                    mFileHelper.pickImage();
                } else if (result == RESULT.ALREADY_DENIED) {
                    // An earlier denial asks again with the same code. Any other result, such as a
                    // fresh denial, does nothing.
                    mPermissionHelper.requestPicturePermission(requestCode);
                }
            }
        };
        mFileHelper = new FileHelper(this) {
            @Override
            protected void onPickImage(Uri uri) {
                // The crop result comes back through onActivityResult into FileHelper, which then
                // calls onCropped.
                cropImageToSquare(uri);
            }

            @Override
            protected void onCropped(Uri uri) {
                showProgress(false);
                // The cropped image's Uri path is opened as a local File for upload. Progress
                // stays shown until one of the AwsSssHelper callbacks hides it.
                mAwsSssHelper.uploadDisplayPicture(mSelf.getId(), new File(uri.getPath()), System.currentTimeMillis());
            }

            @Override
            protected void onCancelled(String message) {
                toast(message);
            }
        };
        mAwsSssHelper = new AwsSssHelper(this) {
            @Override
            protected void uploadDisplayPictureSuccess(String path, String normalUri, String thumbUri) {
                hideProgress();
                // All three keys go in one update, so User/<uid> never points to a new picture
                // with an old thumbnail. The observed user then reloads the thumbnail in bindSelf.
                HashMap<String, Object> picture = new HashMap<>();
                picture.put(FirebaseDatabaseHelper.KEY_PICTURE, normalUri);
                picture.put(FirebaseDatabaseHelper.KEY_THUMBNAIL, thumbUri);
                picture.put(FirebaseDatabaseHelper.KEY_FULLPICTURE, path);
                mUserViewModel.updateProfile(picture, null);
            }

            @Override
            protected void uploadFailed(Exception e) {
                hideProgress();
                // The upload error's own message is shown; the profile is left unchanged.
                toast(e.getMessage());
            }
        };
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Without this forward, PermissionHelper would never reach permissionsResult after the
        // system dialog.
        mPermissionHelper.onRequestPermissionResult(requestCode, permissions, grantResults);
    }

    /**
     * The scanner hands back the code's text (a buzz://buzzmein link from the other device's login
     * screen), which BuzzAuthHelper offers to approve; other results are the picture's.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SCAN_QR) {
            // A cancelled scan, or one without data, does nothing.
            if (resultCode == Activity.RESULT_OK && data != null) {
                BuzzAuthHelper.handleBuzzUrl(this,
                        data.getStringExtra(BarcodeReaderActivity.KEY_CAPTURED_RAW_BARCODE));
            }
        } else {
            // Every other request code, including the picker's and the cropper's, goes to
            // FileHelper, which drives the pick → crop → onCropped chain.
            mFileHelper.onActivityResult(requestCode, resultCode, data);
        }
    }
}
