/*
 * Device settings screen in which each switch is seeded from ProfileManager and writes back to it,
 * and each row opens a dialog for logout timeout, cache clearing, debug logging or interface
 * style. The change listeners are attached before the initial setChecked calls. Any switch whose
 * stored value differs from its layout state therefore fires its listener once during onCreate and
 * writes the same value back. The help menu item runs two tooltip tours, one for the upper rows
 * and one for the lower rows, with the lists built lazily on first use.
 */
package com.telbeza.buzz.main;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.telbeza.buzz.BaseActivity;
import com.telbeza.buzz.R;
import com.telbeza.buzz.biometric.BiometricUtils;
import com.telbeza.buzz.callbacks.BuzzCallback;
import com.telbeza.buzz.databinding.ActivitySettingsBinding;
import com.telbeza.buzz.models.BuzzToolTip;
import com.telbeza.buzz.utils.BlurUtils;
import com.telbeza.buzz.utils.BuzzToolTipGuide;
import com.telbeza.buzz.utils.FileHelper;
import com.telbeza.buzz.utils.LogHelper;
import com.telbeza.buzz.utils.MenuTint;
import com.telbeza.buzz.utils.ProfileManager;
import com.telbeza.buzz.utils.TimeHelper;
import com.telbeza.buzz.utils.UiHelper;

import cz.dorvezo.libsoftphone.Instance;

import java.util.ArrayList;
import java.util.Arrays;

public class SettingsActivity extends BaseActivity {


    /**
     * Package-private so the anonymous dialog subclasses can reach it through
     * SettingsActivity.this.binding.
     */
    ActivitySettingsBinding binding;
    /**
     * Tooltip lists for the upper and lower halves of the screen, built once by initToolTips and
     * reused on later help taps.
     */
    private ArrayList<BuzzToolTip> mToolTips1;
    private ArrayList<BuzzToolTip> mToolTips2;
    /**
     * Per-instance flag, so the location dialog is shown at most once for each activity instance
     * and again after the activity is recreated.
     */
    private boolean mIsDialogShown = false;


    public static void start(Activity starter) {
        Intent intent = new Intent(starter, SettingsActivity.class);
        starter.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = ActivitySettingsBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        setUpToolbar(binding.toolbarBuzz.toolbar, R.color.colorPrimary);
        setToolbarTitle(getString(R.string.label_settings), R.color.colorPrimary);

        // onclickListeners
        binding.switchAdvanceSecurity.setOnCheckedChangeListener((compoundButton, bool) -> {
            ProfileManager.setAdvancedSecurity(bool);
        });

        binding.switchRememberUserId.setOnCheckedChangeListener((compoundButton, b) -> {
            ProfileManager.rememberUserEmailId(b);
        });
        binding.switchShowStatusBar.setOnCheckedChangeListener((compoundButton, b) -> {
            ProfileManager.setShowStatusBar(b);
            // Applies the status bar choice immediately after saving it rather than waiting for
            // the next screen.
            showOrHideStatusBar();
        });
        binding.switchHideTooltip.setOnCheckedChangeListener((compoundButton, b) -> {
            ProfileManager.setHideToolTip(b);
            // Makes onCreateOptionsMenu run again so the help item's visibility follows the new
            // flag.
            invalidateOptionsMenu();
        });
        // This is a click listener rather than a change listener, so the setChecked calls below do
        // not trigger it. Unchecking saves false at once. The first check in this activity shows
        // the dialog. 'No' unchecks the switch again, and 'yes' saves true and opens location
        // settings. Later checks save true directly.
        binding.switchDoNotMarkLocation.setOnClickListener(v -> {
            if (!binding.switchDoNotMarkLocation.isChecked()) {
                ProfileManager.setDoNotMarkLocation(false);
            } else {
                // Show the dialog only if it has not been shown yet in this activity instance.
                boolean show = !mIsDialogShown;
                if (show) {
                    LocationAccessDialog dialog = new LocationAccessDialog(getBaseActivity()) {
                        @Override
                        protected void onPositiveClick() {
                            dismiss();
                            ProfileManager.setDoNotMarkLocation(true);
                            UiHelper.startLocationSettingActivity(SettingsActivity.this.getBaseActivity());
                        }

                        @Override
                        protected void onNegativeClick() {
                            // setChecked does not fire the click listener, so unchecking here
                            // writes nothing to ProfileManager.
                            SettingsActivity.this.binding.switchDoNotMarkLocation.setChecked(false);
                            dismiss();
                        }
                    };
                    dialog.show();
                    mIsDialogShown = true;
                } else {
                    ProfileManager.setDoNotMarkLocation(true);
                }


            }

        });

        // Set the initial values
        binding.switchRememberUserId.setChecked(ProfileManager.toRememberUserEmailId());
        // These setChecked calls can trigger the change listeners set above when the stored value
        // differs from the current switch state.
        binding.switchShowStatusBar.setChecked(ProfileManager.shouldShowStatusBar());
        binding.switchHideTooltip.setChecked(ProfileManager.shouldHideToolTip());
        binding.switchAdvanceSecurity.setChecked(ProfileManager.isAdvancedSecurity());
        // This does not fire the location switch's click listener, so no dialog appears during
        // setup.
        binding.switchDoNotMarkLocation.setChecked(ProfileManager.getDoNotMarkLocation());

        // Auto logout automatically
        binding.txtLogoutTime
                .setText(String.format(
                        "%s >",
                        TimeHelper.getReadableTimeForCustomTime(ProfileManager.getLoginTimeout())
                ));

        // Both labels are filled from current state here and refreshed later by their dialogs.
        updatePreferredInterface();

        updateCurrentDebuggingStatus();

        // The biometric row is hidden when unsupported, and initToolTips later reads that
        // visibility to decide whether to add the Touch ID tooltip.
        if (BiometricUtils.isBiometricSupported()) {
            binding.lytUseBiometric.setVisibility(View.VISIBLE);
            // Seeded before its listener is attached, so setup never writes this preference back.
            binding.switchUseBiometric.setChecked(ProfileManager.shouldUseBiometric());
            binding.switchUseBiometric.setOnCheckedChangeListener((buttonView, isChecked) -> {
                ProfileManager.setUseBiometric(isChecked);

                // The preference is saved first, so it stays on even when the not-enrolled toast
                // appears.
                if (BiometricUtils.shouldShowBiometricNotEnrolledMessage()) {
                    toast(getString(R.string.biometric_error_fingerprint_not_available));
                }
            });
        } else {
            binding.lytUseBiometric.setVisibility(View.GONE);
        }

        // Any failure while blurring is swallowed, so the background simply keeps its layout
        // default.
        loadBackgroundImage();


        setClickListeners();
    }

    private void setClickListeners() {
        binding.lytLogoutAutomatically.setOnClickListener(v -> onLytLogoutAutomaticallyClicked());
        binding.lytClearCache.setOnClickListener(v -> onLytClearCacheClicked());
        binding.lytDebuggingSupport.setOnClickListener(v -> onLytDebuggingSupportClicked());
        binding.lytPreferredInterface.setOnClickListener(v -> onLytPreferredInterfaceClicked());

    }

    /**
     * Reads the static LogHelper.FORCE_LOG flag, so the label reflects the process-wide state. It
     * runs at creation and again after each toggle.
     */
    private void updateCurrentDebuggingStatus() {
        @StringRes
        int currentLabelResId = LogHelper.FORCE_LOG ? R.string.enabled : R.string.disabled;
        String currentLabel = getString(currentLabelResId);
        binding.txtDebuggingStatus.setText(getString(R.string.debugging_status, currentLabel));
    }

    public void onLytLogoutAutomaticallyClicked() {
        // Preset durations are saved directly through onTimeoutSelected, while the custom choice
        // opens a time picker.
        final LoginTimeoutDialog dialog = new LoginTimeoutDialog(this) {
            @Override
            protected void onTimeoutSelected(long amountOfTime) {
                // persist set time
                ProfileManager.setLoginTimeout(amountOfTime);
                SettingsActivity.this.binding.txtLogoutTime
                        .setText(String.format(
                                "%s >",
                                TimeHelper.getReadableTimeForCustomTime(amountOfTime)
                        ));
            }

            @Override
            protected void onCustomTimeSelected() {
                // 24-hour picker (last argument true) starting at 0:00, so confirming without
                // changes saves a timeout of 0.
                final TimePickerDialog dialog = new TimePickerDialog(
                        SettingsActivity.this,
                        TimePickerDialog.THEME_HOLO_LIGHT,
                        (timePicker, hours, minutes) -> {
                            // Computed in int before widening to long; the largest picker value,
                            // 23 h, gives 82,800,000, which fits in an int. For example, 1 h 30
                            // min gives 3,600,000 + 1,800,000 = 5,400,000 ms.
                            final long hoursToMillis = hours * 60 * 60 * 1000;
                            final long minutesToMillis = minutes * 60 * 1000;

                            final long timeout = hoursToMillis + minutesToMillis;
                            ProfileManager.setLoginTimeout(timeout);
                            SettingsActivity.this.binding.txtLogoutTime
                                    .setText(String.format(
                                            "%s >",
                                            TimeHelper.getReadableTimeForCustomTime(timeout)
                                    ));
                        },
                        0,
                        0,
                        true
                );
                dialog.show();
            }
        };
        dialog.show();
    }

    public void onLytClearCacheClicked() {
        final ClearCacheConfirmationDialog dialog = new ClearCacheConfirmationDialog(this) {
            @Override
            protected void onPositiveClick() {
                // The confirmation dialog is dismissed before the cache clearing starts.
                dismiss();
                ProfileManager.clearCache(new BuzzCallback<String>() {
                    @Override
                    public void onSuccess(String url, String msg) {
                        // runOnUiThread lets the toast show on the main thread whichever thread
                        // the callback arrives on; failures produce no message.
                        SettingsActivity.this.runOnUiThread(() -> SettingsActivity.this.toast(msg));
                    }

                    @Override
                    public void onFailure(String message) {
                    }
                });
            }
        };
        dialog.show();
    }

    public void onLytDebuggingSupportClicked() {
        @StringRes
        int currentLabelResId = LogHelper.FORCE_LOG ? R.string.enabled : R.string.disabled;
        @StringRes
        int supportTextResId = LogHelper.FORCE_LOG ? R.string.msg_restart_app_for_effect : R.string.msg_take_effect_immediately;

        String msg = getString(R.string.debugging_support_message, getString(currentLabelResId), getString(supportTextResId));
        @StringRes
        int actionStatusResId = LogHelper.FORCE_LOG ? R.string.disable_log : R.string.enable_log;
        // The same listener serves both buttons, but only btn_ok toggles the flag, so cancel just
        // closes the dialog.
        View.OnClickListener clickListener = clickedView -> {
            if (clickedView.getId() == R.id.btn_ok) {
                if (LogHelper.FORCE_LOG) {
                    LogHelper.FORCE_LOG = false;
                } else {
                    LogHelper.FORCE_LOG = true;
                }
                // The label is refreshed right after the toggle so the row shows the new state
                // while the screen stays open.
                updateCurrentDebuggingStatus();

                // Mirrors the new flag into the softphone library's traffic logging and SIP
                // message capture preferences, so all three stay in step.
                Instance.preferences.trafficLogging.set(LogHelper.FORCE_LOG);
                Instance.preferences.sipMessageCapture.set(LogHelper.FORCE_LOG);
            }
        };
        Drawable errorDrawable = ContextCompat.getDrawable(this, R.drawable.ic_alert);
        UiHelper.showMessageDialog(this,
                errorDrawable,
                getString(R.string.toggle_debug_logging),
                msg,
                getString(actionStatusResId),
                clickListener,
                getString(R.string.cancel).toUpperCase(),
                clickListener);
    }

    public void onLytPreferredInterfaceClicked() {
        new InterfaceStyleDialog(this) {
            @Override
            protected void onTextSelected(String text) {
                ProfileManager.setInterfaceStyle(text);
                // The interface style is saved first, then the row label is redrawn from
                // ProfileManager.
                SettingsActivity.this.updatePreferredInterface();
            }
        }.show();
    }

    private void updatePreferredInterface() {
        // Appends " >" to match the row format used for the logout time.
        binding.txtPreferredInterface.setText(String.format("%s >", ProfileManager.getInterfaceStyle()));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.settings, menu);
        MenuTint.colorIcons(this, menu, ContextCompat.getColor(this, R.color.colorPrimary));

        MenuItem menuHelpItem = menu.findItem(R.id.action_help);
        // The help item is hidden when tooltips are turned off. invalidateOptionsMenu from the
        // tooltip switch re-runs this method.
        menuHelpItem.setVisible(!ProfileManager.shouldHideToolTip());
        return super.onCreateOptionsMenu(menu);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.action_help) {

            onShowToolTipsClicked();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void onShowToolTipsClicked() {
        initToolTips();

        // Scrolls to the top first so the upper rows named in the first list are on screen.
        binding.svRoot.fullScroll(View.FOCUS_UP);
        BuzzToolTipGuide buzzToolTipGuide = new BuzzToolTipGuide(mToolTips1);
        // When the first tour ends, the callback scrolls to the bottom and, after 500 ms, starts
        // the second tour on the lower rows. The callback returns null as its completion value.
        buzzToolTipGuide.showToolTips(this, () -> {
            binding.svRoot.fullScroll(View.FOCUS_DOWN);
            new Handler().postDelayed(() -> {
                BuzzToolTipGuide buzzToolTipGuide1 = new BuzzToolTipGuide(mToolTips2);
                buzzToolTipGuide1.showToolTips(this, null, null);
            }, (500));
            return null;
        }, null);

    }

    private void initToolTips() {
        // Both lists are built together on the first call only, so the biometric row's visibility
        // is read just once.
        if (mToolTips1 == null || mToolTips2 == null) {

            mToolTips1 = new ArrayList<>(Arrays.asList(
                    new BuzzToolTip("Screen Details",
                            "This screen manages your device settings.  You can adjust the info and settings that will be honored for your device.  These settings will not be applicable to other devices that you use for Buzz.",
                            getToolbarTitle(),
                            Gravity.BOTTOM,
                            Gravity.CENTER,
                            10),
                    new BuzzToolTip("Tooltips",
                            "Yes, you can always tap on this button on any screen to remind you of the features to get these tooltips on all the screens where you see this button! (And if you feel claustrophobic with so many buttons, you may just turn off right here!)",
                            binding.toolbarBuzz.toolbar,
                            Gravity.BOTTOM,
                            Gravity.END,
                            0),
                    new BuzzToolTip("Advanced Security",
                            "Advanced Security is set up here.  If you have encrypted information visible on the screen, it will be hidden after a specified timeout to avoid it from the prying eyes.",
                            binding.lytAdvanceSecurity,
                            Gravity.BOTTOM,
                            Gravity.START,
                            0),
                    new BuzzToolTip("Advanced Security",
                            "Do you want the user ID to be remembered?  Set this switch accordingly.",
                            binding.lytRememberUserId,
                            Gravity.BOTTOM,
                            Gravity.START,
                            0),
                    new BuzzToolTip("Status Bar",
                            "Should the status bar be shown at the top or not.  It looks clean without it, but you may want to see the time and number of bars at all times!  If so, you may turn this ON.",
                            binding.lytShowStatusBar,
                            Gravity.TOP,
                            Gravity.START,
                            0),
                    new BuzzToolTip("Hide Tooltip",
                            "These tooltips are handy, won't you agree?  Of course, now that you are a pro, you can always turn it off to avoid the clutter on the top!",
                            binding.lytHideTooltip,
                            Gravity.TOP,
                            Gravity.START,
                            0),
                    new BuzzToolTip("Mark Location",
                            "Buzz will save your geo-location for managing your reminders, connecting with other users based on their locations, etc. Set this switch to prevent from capturing your location (Note: some features will not work)",
                            binding.lytDoNotMarkLocation,
                            Gravity.TOP,
                            Gravity.START,
                            0),
                    new BuzzToolTip("Home Screen Layout",
                            "Select your preference for the home screen layout based on multiple options.",
                            binding.lytPreferredInterface,
                            Gravity.TOP,
                            Gravity.START,
                            0)
            ));

            // The Touch ID tip comes first in the second tour, and only when the biometric row is
            // visible.
            mToolTips2 = new ArrayList<>();
            if (binding.lytUseBiometric.getVisibility() == View.VISIBLE) {
                mToolTips2.add(new BuzzToolTip("TOUCH ID",
                        "If Touch ID is available on the device, it will be used if this setting says so (you may have set up to have this device be accessed by more than one person - to avoid that other person to have access, you may turn this off).",
                        binding.lytUseBiometric,
                        Gravity.TOP,
                        Gravity.START,
                        0));
            }
            // These are appended after the optional Touch ID tip, so the second tour always ends
            // with auto logout, clear cache and debugging support.
            ArrayList<BuzzToolTip> mToolTips3 = new ArrayList<>(Arrays.asList(
                    new BuzzToolTip("Auto Logout",
                            "You may want to be logged out automatically - please set up the time here as you prefer.",
                            binding.lytLogoutAutomatically,
                            Gravity.TOP,
                            Gravity.START,
                            0),
                    new BuzzToolTip("Clear cache",
                            "You can clear the application cache to free up space. Note - doing so will cause media messages and settings images to be re-downloaded.",
                            binding.lytClearCache,
                            Gravity.TOP,
                            Gravity.START,
                            0),
                    new BuzzToolTip("Debugging Support",
                            "This is a useful debugging feature for the Northwind support team to improve your usage experience.  Please choose the options below.",
                            binding.lytDebuggingSupport,
                            Gravity.TOP,
                            Gravity.START,
                            0)
            ));
            mToolTips2.addAll(mToolTips3);
        }
    }

    private void loadBackgroundImage() {
        try {
            // Takes a bitmap from the image view's drawable; a null result skips the blur and
            // leaves the background unchanged.
            Bitmap bitmap = FileHelper.getBitmap(binding.imgSettingsTools.getDrawable());
            if (bitmap != null) {
                // Blurs with radius 9.0 and sets the result as the settings container's
                // background.
                Bitmap bitmapBlurredMaterialBlur = new BlurUtils().blur(this, bitmap, 9.0f);
                Drawable blurredDrawableMaterialBlur = new BitmapDrawable(getResources(),
                        bitmapBlurredMaterialBlur);
                binding.llBackSettings.setBackground(blurredDrawableMaterialBlur);
            }
        } catch (Exception ignored) {

        }

    }
}
