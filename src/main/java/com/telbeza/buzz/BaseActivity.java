package com.telbeza.buzz;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.work.WorkManager;

import com.telbeza.buzz.chat.UserChatActivity;
import com.telbeza.buzz.chat.dictate.DictateItem;
import com.telbeza.buzz.chat.dictate.ScheduledDictateItem;
import com.telbeza.buzz.main.InviteToBuzzActivity;
import com.telbeza.buzz.models.TelintaUser;
import com.telbeza.buzz.models.User;
import com.telbeza.buzz.parcelable.BuzzCallUser;
import com.telbeza.buzz.places.PlacesNearbyBottomSheet;
import com.telbeza.buzz.utils.ConnectivityHelper;
import com.telbeza.buzz.utils.ProfileManager;
import com.telbeza.buzz.utils.StringHelper;
import com.telbeza.buzz.utils.UiHelper;
import com.telbeza.buzz.voice.PhoneActivity;

import java.util.ArrayList;

/**
 * The base of the app's screens: the toolbar and its title, toasts, progress, the connection
 * check, calls and video sessions, and the action to run again once a purchase (request 1023)
 * comes back paid.
 */
public class BaseActivity extends AppCompatActivity {
    private static final int REQUEST_PURCHASE = 1023;
    private static final int REQUEST_PLACE_AUTOCOMPLETE = 1813;
    private static final String SUPPORT_USER_ID = "JilR5uZpE4YNqhZf20wkODCtXp22";

    protected Toolbar mToolbar;
    protected TextView mTxtToolbarTitle;
    private TextView mTxtToolbarSubtitle;
    private PlacesNearbyBottomSheet mPlacesNearbyBottomSheet;

    /**
     * What the user was doing when a feature asked for a purchase: run once the purchase succeeds.
     */
    public Runnable mPurchaseAction;

    /**
     * A purchase action written as a class (from Kotlin).
     */
    public abstract static class PurchaseAction implements Runnable {
    }

    @Override
    protected void onResume() {
        super.onResume();
        showOrHideStatusBar();
    }

    public BaseActivity getBaseActivity() {
        return this;
    }

    /**
     * Makes toolbar the action bar with a back arrow; the title is shown in the toolbar's own
     * title view. color (-1 for the default) tints the back arrow.
     */
    public void setUpToolbar(Toolbar toolbar, @ColorRes int color) {
        mToolbar = toolbar;
        mTxtToolbarTitle = toolbar.findViewById(R.id.txt_toolbarTitle);
        mTxtToolbarSubtitle = toolbar.findViewById(R.id.txt_toolbarSubTitle);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        if (color != -1 && toolbar.getNavigationIcon() != null) {
            toolbar.getNavigationIcon().mutate().setTint(ContextCompat.getColor(this, color));
        }
    }

    public void setToolbarTitle(String title, @ColorRes int color) {
        setText(mTxtToolbarTitle, title, color);
    }

    public void setToolbarSubtitle(String subtitle, @ColorRes int color) {
        setText(mTxtToolbarSubtitle, subtitle, color);
    }

    public void hideToolbarSubtitle() {
        if (mTxtToolbarSubtitle != null) {
            mTxtToolbarSubtitle.setVisibility(View.GONE);
        }
    }

    private void setText(TextView textView, String text, @ColorRes int color) {
        if (textView == null) {
            return;
        }
        textView.setVisibility(View.VISIBLE);
        textView.setText(text);
        if (color != -1) {
            textView.setTextColor(ContextCompat.getColor(this, color));
        }
    }

    public TextView getToolbarTitle() {
        return mTxtToolbarTitle;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        if (item.getItemId() == R.id.action_close) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PURCHASE && resultCode == Activity.RESULT_OK && mPurchaseAction != null) {
            Runnable action = mPurchaseAction;
            mPurchaseAction = null;
            action.run();
        } else if (requestCode == REQUEST_PLACE_AUTOCOMPLETE && mPlacesNearbyBottomSheet != null) {
            mPlacesNearbyBottomSheet.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void toast(String message) {
        UiHelper.toast(message);
    }

    public void toast(@StringRes int message) {
        UiHelper.toast(getString(message));
    }

    public void toastWithShortTimeout(String message) {
        UiHelper.toastWithShortTimeout(message);
    }

    public void customToast(String message, Activity activity, View view, int duration) {
        UiHelper.customToast(message, (AppCompatActivity) activity, view, duration);
    }

    public void showProgress(boolean cancelable) {
        UiHelper.showProgress(this, cancelable);
    }

    public void hideProgress() {
        UiHelper.hideProgress();
    }

    /**
     * Tells the user when there is no connection.
     */
    public boolean isInternetConnected() {
        boolean connected = ConnectivityHelper.isConnectedToNetwork();
        if (!connected) {
            toast(R.string.no_internet_connection);
        }
        return connected;
    }

    /**
     * Shows or hides the status bar as the user's setting says.
     */
    public void showOrHideStatusBar() {
        if (ProfileManager.shouldShowStatusBar()) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * Opens the support chat with message on the clipboard, ready to paste.
     */
    public void startSkyscapeSupportChatWithPreWrittenMessage(String message) {
        UiHelper.copyToClipboard(message);
        UserChatActivity.start(this, SUPPORT_USER_ID);
    }

    /**
     * Cancels the dictation's scheduled send and drops its place-triggered reminders.
     */
    public void clearAnyScheduledMessagesFor(DictateItem dictateItem) {
        WorkManager.getInstance(this).cancelAllWorkByTag(dictateItem.getAudioPath());
        ArrayList<ScheduledDictateItem> triggered = ProfileManager.getLocationTriggeredDictations();
        if (triggered != null && triggered.removeIf(item ->
                StringHelper.equals(item.getAudioPath(), dictateItem.getAudioPath()))) {
            ProfileManager.saveLocationTriggeredDictations(triggered);
        }
    }

    public void showPlacesNearbyBottomSheet(String latitude, String longitude) {
        mPlacesNearbyBottomSheet = PlacesNearbyBottomSheet.Companion.newInstance(this, latitude, longitude);
        mPlacesNearbyBottomSheet.show();
    }

    /**
     * Opens the video-session invitation screen for a user allowed video sessions.
     */
    public boolean actionCreateVideoSessions() {
        if (checkForVideoSessions()) {
            InviteToBuzzActivity.start(this, true);
        }
        return true;
    }

    /**
     * Whether the user may hold video sessions. Anyone else is offered, as organizations are, a
     * support chat with a request for the feature.
     */
    public boolean checkForVideoSessions() {
        User self = ProfileManager.getUser();
        if (self != null && self.checkVideoSessionsSubscriptions()) {
            return true;
        }
        int iconSize = getResources().getDimensionPixelSize(R.dimen.size_48);
        View.OnClickListener chatClickListener = clickedView -> {
            if (clickedView.getId() == R.id.btn_ok) {
                startSkyscapeSupportChatWithPreWrittenMessage("Hi, Please enable Video Sessions for my account: Here are the details.");
            }
        };
        View.OnClickListener requestClickListener = clickedView -> {
            if (clickedView.getId() == R.id.btn_ok) {
                UiHelper.showMessageDialog(this, R.drawable.ic_checkmark_ring, iconSize, iconSize,
                        R.color.green_500, StringHelper.htmlText(getString(R.string.chat_with_support)),
                        R.color.blue_400, StringHelper.htmlText(getString(R.string.description_chat_support)),
                        R.color.gray_600, getString(R.string.got_it_smile), chatClickListener, null, null, false);
            }
        };
        UiHelper.showMessageDialog(this, R.drawable.ic_key_round, iconSize, iconSize, R.color.yellow_800,
                StringHelper.htmlText(getString(R.string.video_sessions).toUpperCase()), R.color.blue_400,
                StringHelper.htmlText("Video sessions are not enabled for your account.  In order to enable this feature, please send a note to Support requesting this feature."),
                R.color.gray_600, getString(R.string.request_feature).toUpperCase(), requestClickListener,
                getString(R.string.got_it).toUpperCase(), null, false);
        return false;
    }

    /**
     * Joins the video room: b2b and b2g rooms are the conversation, b2p rooms the invitation
     * code, as the session links in NotificationHelper are built.
     */
    public void startBuzzVideoSession(String callType, String roomName, String selfName, String opponentName) {
        String path = StringHelper.equalsIgnoreCase("b2p", callType) ? "session" : callType;
        UiHelper.openWebUrl(this, String.format("https://video.example/%1$s/%2$s:%3$s:%4$s",
                path, Uri.encode(selfName), roomName, Uri.encode(opponentName)));
    }

    public void makeBuzzCall(User callee) {
        makeBuzzCall(callee, ProfileManager.getUser());
    }

    /**
     * A Buzz-to-Buzz call from caller to callee.
     */
    public void makeBuzzCall(User callee, User caller) {
        dial(caller, callee.getBuzzPhone(), callee.getId(), true, callee.getFullName());
    }

    /**
     * A call from user: on-net to the Buzz id calleeId (calleeNumber its number), or off-net to
     * phoneNumber.
     */
    public void makeCall(User user, String phoneNumber, String calleeId, boolean onnet, String calleeNumber) {
        dial(user, phoneNumber != null ? phoneNumber : calleeNumber, calleeId, onnet, null);
    }

    /**
     * Opens the phone screen with the caller's SIP account and the callee: an on-net call is placed
     * at once (PHONE_CALL, the in-call screen), an off-net number waits on the dial pad (DIALPAD).
     */
    private void dial(User user, String calleePhone, String calleeId, boolean onnet, String calleeName) {
        if (user == null) {
            toast("User details are not available");
            return;
        }
        TelintaUser telintaUser = user.getTelintaUser();
        if (telintaUser == null) {
            toast(R.string.coming_soon);
            return;
        }
        int callerIdsCount = user.getBuzzCallerIds() == null ? 0 : user.getBuzzCallerIds().size();
        BuzzCallUser callUser = new BuzzCallUser(user.getBuzzPhone(), telintaUser.getCallerId(),
                callerIdsCount, telintaUser.getCallerName(), user.getEmail(), telintaUser.getPassword(),
                telintaUser.getUsername(), onnet, false, calleePhone, calleeId, calleeName, 1);
        startActivity(UiHelper.putBuzzCallUserParcelableAsIntent(this, PhoneActivity.class,
                onnet ? "com.telbeza.buzz.PHONE_CALL" : "com.telbeza.buzz.DIALPAD", callUser));
    }
}
