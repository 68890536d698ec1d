package com.telbeza.buzz.main;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.telbeza.buzz.App;
import com.telbeza.buzz.BaseActivity;
import com.telbeza.buzz.BaseFragment;
import com.telbeza.buzz.R;
import com.telbeza.buzz.auth.BuzzAuthHelper;
import com.telbeza.buzz.auth.LoginActivity;
import com.telbeza.buzz.auth.SecretPassphraseActivity;
import com.telbeza.buzz.callbacks.BuzzCallback;
import com.telbeza.buzz.data.BaseResponse;
import com.telbeza.buzz.data.providers.UserRepository;
import com.telbeza.buzz.databinding.ActivityMainBinding;
import com.telbeza.buzz.databinding.NavHeaderMainBinding;
import com.telbeza.buzz.inapp.ui.ManageSubscriptionsActivity;
import com.telbeza.buzz.main.help.HelpActivity;
import com.telbeza.buzz.models.User;
import com.telbeza.buzz.users.ManageFavoritesActivity;
import com.telbeza.buzz.utils.ConnectivityHelper;
import com.telbeza.buzz.utils.ImageLoader;
import com.telbeza.buzz.utils.LogHelper;
import com.telbeza.buzz.utils.ProfileManager;
import com.telbeza.buzz.utils.StringHelper;
import com.telbeza.buzz.utils.UiHelper;
import com.telbeza.buzz.voice.CallService;

/**
 * The home screen. It hosts MainFragment, draws the (branding) wallpaper behind it, offers the
 * navigation drawer once the signed-in user is loaded, asks for the secret passphrase while the
 * user's private key can't be read, and routes the intents that notifications and links send
 * here: a chat (push notification), a video conference (join or running late), a scheduled
 * dictation, and the buzz://buzzmein and buzz://openchat links.
 */
public class MainActivity extends BaseActivity {

    private static final String TAG = "MainActivity";

    private static final String ACTION_JOIN_CONFERENCE = "com.telbeza.buzz.ACTION_JOIN_CONFERENCE";
    private static final String ACTION_RUNNING_LATE = "com.telbeza.buzz.ACTION_RUNNING_LATE";
    private static final String ACTION_SEND_DICTATION = "com.telbeza.buzz.ACTION_SEND_DICTATION";

    /**
     * SecretPassphraseActivity.startForResult's request code, and the result it sets when the
     * stored private key can't be unlocked on this device.
     */
    private static final int REQUEST_PASSPHRASE = 1016;
    private static final int RESULT_EXPORT_REQUEST = 1021;

    private static final int DEFAULT_BACKGROUND = R.drawable.img_skyscape_galaxy_bg;

    private ActivityMainBinding binding;
    private NavHeaderMainBinding mNavHeaderBinding;
    private ActionBarDrawerToggle mDrawerToggle;
    /**
     * The intent still to route; it waits until the signed-in user is loaded.
     */
    private Intent mPendingIntent;
    private boolean mPassphraseChecked = false;
    /**
     * Set once the passphrase screen answered that the key can't be unlocked here, so the home
     * screen stops sending the user back to it.
     */
    private boolean mPassphraseDeferred = false;
    private BroadcastReceiver mConnectivityReceiver;

    /**
     * Opens the home screen as the only screen of the task.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityMainBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        initToolbar();
        // The drawer opens only once bindNavigationDrawer has run for a loaded user
        binding.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        updateBackgroundImage("");

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.contentFrame, MainFragment.newInstance())
                    .commit();
            mPendingIntent = getIntent();
        }

        UserRepository.getInstance().getSelf().observe(this, this::onSelfLoaded);
        // The softphone: the SDK, then the call service that places and answers calls
        App.start();
        UiHelper.startForegroundService(this, new Intent(this, CallService.class).setAction(CallService.ACTION.START_ACTION));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        mPendingIntent = intent;
        onSelfLoaded(UserRepository.getInstance().getSelf().getValue());
    }

    /**
     * While shown, tells the hosted fragment when the connection comes and goes.
     */
    @Override
    protected void onStart() {
        super.onStart();
        mConnectivityReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.contentFrame);
                if (fragment instanceof BaseFragment && fragment.getView() != null) {
                    ((BaseFragment) fragment).onConnectivityChanged(ConnectivityHelper.isConnectedToNetwork());
                }
            }
        };
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mConnectivityReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mConnectivityReceiver, filter);
        }
    }

    @Override
    protected void onStop() {
        if (mConnectivityReceiver != null) {
            unregisterReceiver(mConnectivityReceiver);
            mConnectivityReceiver = null;
        }
        super.onStop();
    }

    private void initToolbar() {
        binding.toolbarBuzz.toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent));
        setUpToolbar(binding.toolbarBuzz.toolbar, R.color.white);
        // The home screen has nothing to go back to; the drawer toggle takes this place later
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(false);
        }
    }

    /**
     * Once the signed-in user is known: asks for the passphrase the first time it is missing, then
     * routes the intent that opened (or reached) this screen.
     */
    private void onSelfLoaded(User self) {
        if (self == null || !ProfileManager.isLoggedIn()) {
            return;
        }
        if (!mPassphraseChecked) {
            mPassphraseChecked = true;
            if (setPassPhrase()) {
                mPendingIntent = null;
                return;
            }
        }
        if (mPendingIntent != null) {
            Intent intent = mPendingIntent;
            mPendingIntent = null;
            routeIntent(intent);
        }
    }

    /**
     * Hands a notification's or link's intent to the helper made for it. A plain launch (and the
     * call service's notification, CallService.ACTION.MAIN_ACTION) just shows the home screen.
     */
    private void routeIntent(@NonNull Intent intent) {
        String action = intent.getAction();
        Uri data = intent.getData();
        if (ACTION_JOIN_CONFERENCE.equals(action)) {
            joinConference(intent);
        } else if (ACTION_RUNNING_LATE.equals(action)) {
            sendRunningLate(intent);
        } else if (ACTION_SEND_DICTATION.equals(action)) {
            UiHelper.sendScheduledDictation(intent, this);
        } else if (intent.getBooleanExtra("EXTRA_KEY_IS_FROM_PUSH_NOTIFICATION", false)) {
            UiHelper.openRecentChatScreen(intent, this);
        } else if (UiHelper.isBuzzMeInLink(data)) {
            BuzzAuthHelper.handleBuzzUrl(this, data.toString());
        } else if (UiHelper.isOpenChatWithUser(data)) {
            UiHelper.openChatWithUser(data, this);
        }
    }

    /**
     * "Join Conference": opens the session link the notification built for this user.
     */
    private void joinConference(Intent intent) {
        clearVideoNotification(intent);
        UiHelper.openWebUrl(this, intent.getStringExtra("EXTRA_KEY_URL"));
    }

    /**
     * "Running Late" (or "Reject" for b2b/b2g calls): tells the video service, by the session code
     * the running-late link ends with (the conversation id for b2b/b2g, else the invitation code).
     */
    private void sendRunningLate(Intent intent) {
        clearVideoNotification(intent);
        String url = intent.getStringExtra("EXTRA_KEY_URL");
        String sessionCode = StringHelper.isEmptyOrNull(url) ? null : Uri.parse(url).getLastPathSegment();
        if (StringHelper.isEmptyOrNull(sessionCode)) {
            sessionCode = intent.getStringExtra("EXTRA_KEY_INVITATION");
        }
        if (StringHelper.isEmptyOrNull(sessionCode)) {
            return;
        }
        UiHelper.delayedConferenceAction(sessionCode, new BuzzCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response, String message) {
                if (!StringHelper.isEmptyOrNull(message)) {
                    toast(message);
                }
            }

            @Override
            public void onFailure(String message) {
                LogHelper.error(TAG, "Running late: " + message);
                if (!StringHelper.isEmptyOrNull(message)) {
                    toast(message);
                }
            }
        });
    }

    /**
     * The video invitation stays up until acted on; NotificationHelper posts it under the
     * conversation id's hash.
     */
    private void clearVideoNotification(Intent intent) {
        String conversationId = intent.getStringExtra("EXTRA_KEY_CONVERSATION_ID");
        if (!StringHelper.isEmptyOrNull(conversationId)) {
            NotificationManagerCompat.from(this).cancel(conversationId.hashCode());
        }
    }

    /**
     * Fills the drawer's header with the signed-in user and makes the drawer available (menu and
     * toolbar toggle). MainFragment calls it once the user is loaded; later calls only refresh the
     * header.
     */
    public void bindNavigationDrawer() {
        if (mNavHeaderBinding == null) {
            mNavHeaderBinding = NavHeaderMainBinding.inflate(getLayoutInflater(), binding.navView, false);
            binding.navView.addHeaderView(mNavHeaderBinding.getRoot());
            binding.navView.inflateMenu(R.menu.main_drawer);
            binding.navView.setNavigationItemSelectedListener(this::onNavigationItemSelected);
            mNavHeaderBinding.imgClose.setOnClickListener(v -> closeDrawer());
            // The user's picture and name open their own profile
            View.OnClickListener openProfile = v -> {
                closeDrawer();
                ProfileActivity.start(this);
            };
            mNavHeaderBinding.imageDrawerHeader.setOnClickListener(openProfile);
            mNavHeaderBinding.textHeaderName.setOnClickListener(openProfile);

            mDrawerToggle = new ActionBarDrawerToggle(this, binding.drawerLayout, binding.toolbarBuzz.toolbar,
                    R.string.navigation_drawer_open, R.string.navigation_drawer_close);
            mDrawerToggle.getDrawerArrowDrawable().setColor(ContextCompat.getColor(this, R.color.white));
            binding.drawerLayout.addDrawerListener(mDrawerToggle);
            mDrawerToggle.syncState();
        }
        binding.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);

        User self = UserRepository.getInstance().getSelf().getValue();
        if (self != null) {
            mNavHeaderBinding.textHeaderName.setText(self.getFullName());
            ImageLoader.getInstance().loadImage(mNavHeaderBinding.imageDrawerHeader, self.getThumbnail(),
                    R.drawable.img_holder_user, ImageLoader.TRANSFORMATION_TYPE.DIAMOND);
        }
    }

    private boolean onNavigationItemSelected(@NonNull MenuItem item) {
        closeDrawer();
        int id = item.getItemId();
        if (id == R.id.nav_settings) {
            SettingsActivity.start(this);
        } else if (id == R.id.nav_organizations) {
            OrganizationListActivity.start(this);
        } else if (id == R.id.nav_manage_subscriptions) {
            ManageSubscriptionsActivity.start(this);
        } else if (id == R.id.nav_video_sessions) {
            VideoSessionsListActivity.start(this);
        } else if (id == R.id.nav_group_membership) {
            GroupMembershipActivity.start(this);
        } else if (id == R.id.nav_communication_preferences) {
            CommunicationPreferencesActivity.Companion.start(this);
        } else if (id == R.id.nav_manage_favorites) {
            ManageFavoritesActivity.Companion.start(this);
        } else if (id == R.id.nav_help) {
            HelpActivity.Companion.start(this);
        } else if (id == R.id.nav_chat_support) {
            new ChatSupportDialog(this).show();
        } else if (id == R.id.nav_blocked_users) {
            BlockedUsersActivity.Companion.start(this);
        } else if (id == R.id.nav_logout) {
            logOut();
        } else {
            return false;
        }
        return true;
    }

    private void closeDrawer() {
        binding.drawerLayout.closeDrawer(GravityCompat.START);
    }

    /**
     * Signs out and goes to the login screen with the remembered e-mail, as the launcher does for
     * a signed-out user.
     */
    private void logOut() {
        ProfileManager.logOut();
        LoginActivity.start(this, ProfileManager.getUserEmailId());
        finishAffinity();
    }

    /**
     * Shows the branding wallpaper at url, or the default one for an empty url.
     */
    public void updateBackgroundImage(String url) {
        if (StringHelper.isEmptyOrNull(url)) {
            binding.imgMainBackground.setImageResource(DEFAULT_BACKGROUND);
        } else {
            ImageLoader.getInstance().loadImage(binding.imgMainBackground, url, DEFAULT_BACKGROUND,
                    ImageLoader.TRANSFORMATION_TYPE.NONE);
        }
    }

    /**
     * Opens the secret passphrase screen when the signed-in user has no key pair yet or this
     * device can't read the private key.
     *
     * @return true if the passphrase screen was opened, so the caller should stop what it was
     * about to do
     */
    public boolean setPassPhrase() {
        if (mPassphraseDeferred || !ProfileManager.isLoggedIn()) {
            return false;
        }
        User self = UserRepository.getInstance().getSelf().getValue();
        if (self == null) {
            return false;
        }
        if (StringHelper.isEmptyOrNull(self.getPublicKey()) || !ProfileManager.hasPrivateKey()) {
            SecretPassphraseActivity.startForResult(this);
            return true;
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PASSPHRASE && resultCode == RESULT_EXPORT_REQUEST) {
            mPassphraseDeferred = true;
            toast("Your private key can't be unlocked on this device; encrypted messages can't be read here.");
        }
    }

    @Override
    public void onBackPressed() {
        if (binding.drawerLayout.isDrawerOpen(GravityCompat.START)) {
            closeDrawer();
        } else {
            super.onBackPressed();
        }
    }
}
