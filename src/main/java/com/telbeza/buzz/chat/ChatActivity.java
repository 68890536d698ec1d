/*
 * Abstract base screen for one conversation, either one-to-one or group, whose views and list
 * handling come from the abstract hooks. onCreate inflates the binding and calls init, which
 * creates the ChatViewModel and observes the group or opponent details to decide whether sending
 * is allowed. Subclasses call startObserving later to subscribe to messages, filters and message
 * events. Typed text, picked media, locations, forwards and replies all end in
 * sendMessage(Message, String, boolean), which hands the message to the view model. Fields such as
 * mCanSendMessage, mIsReadOnly and the title flags are shared between these observers and the
 * menu, dialog and title code.
 */
package com.telbeza.buzz.chat;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Spannable;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telbeza.buzz.App;
import com.telbeza.buzz.BaseActivity;
import com.telbeza.buzz.BooleanSingleEvent;
import com.telbeza.buzz.MessageEvents;
import com.telbeza.buzz.MessageFilterEvent;
import com.telbeza.buzz.R;
import com.telbeza.buzz.ToastMessage;
import com.telbeza.buzz.auth.FirebaseAuthHelper;
import com.telbeza.buzz.callbacks.BuzzCallback;
import com.telbeza.buzz.chat.dictate.DictateItem;
import com.telbeza.buzz.chat.event.CreateEventActivity;
import com.telbeza.buzz.chat.event.EventInfoDialog;
import com.telbeza.buzz.chat.mediabrowser.MediaBrowserActivity;
import com.telbeza.buzz.data.BaseResponse;
import com.telbeza.buzz.data.FirebaseDatabaseHelper;
import com.telbeza.buzz.data.WebServiceManager;
import com.telbeza.buzz.data.providers.ChatRepository;
import com.telbeza.buzz.data.providers.GroupRepository;
import com.telbeza.buzz.data.providers.MessageProvider;
import com.telbeza.buzz.data.providers.OrganizationRepository;
import com.telbeza.buzz.data.providers.UserRepository;
import com.telbeza.buzz.databinding.ActivityUserChatBinding;
import com.telbeza.buzz.inapp.ui.PurchaseActivity;
import com.telbeza.buzz.inapp.utils.InAppUtils;
import com.telbeza.buzz.main.DigitalWalletActivity;
import com.telbeza.buzz.main.LocationAccessDialog;
import com.telbeza.buzz.main.SettingsActivity;
import com.telbeza.buzz.map.SendLocationActivity;
import com.telbeza.buzz.models.BuzzToolTip;
import com.telbeza.buzz.models.CallState;
import com.telbeza.buzz.models.CaptionTag;
import com.telbeza.buzz.models.Conversation;
import com.telbeza.buzz.models.Group;
import com.telbeza.buzz.models.Message;
import com.telbeza.buzz.models.MessageEvent;
import com.telbeza.buzz.models.User;
import com.telbeza.buzz.utils.BuzzToolTipGuide;
import com.telbeza.buzz.utils.ConnectivityHelper;
import com.telbeza.buzz.utils.Constants;
import com.telbeza.buzz.utils.DictateDialog;
import com.telbeza.buzz.utils.FileHelper;
import com.telbeza.buzz.utils.Helper;
import com.telbeza.buzz.utils.ImageLoader;
import com.telbeza.buzz.utils.KeyboardHelper;
import com.telbeza.buzz.utils.LogHelper;
import com.telbeza.buzz.utils.MediaPickerDialog;
import com.telbeza.buzz.utils.MediaUploadDialog;
import com.telbeza.buzz.utils.MenuTint;
import com.telbeza.buzz.utils.MessageOptionsDialog;
import com.telbeza.buzz.utils.NumberUtils;
import com.telbeza.buzz.utils.PermissionHelper;
import com.telbeza.buzz.utils.ProfileManager;
import com.telbeza.buzz.utils.SimpleSpanBuilder;
import com.telbeza.buzz.utils.SnoozeHelper;
import com.telbeza.buzz.utils.StringHelper;
import com.telbeza.buzz.utils.TimeHelper;
import com.telbeza.buzz.utils.UiHelper;
import com.telbeza.buzz.utils.ValidationHelper;
import com.telbeza.buzz.utils.WebViewActivity;
import com.telbeza.buzz.utils.media_upload_download.AttachmentDownloader;
import com.telbeza.buzz.utils.media_upload_download.MediaDownloadListener;
import com.telbeza.buzz.utils.media_upload_download.MediaUploadListener;
import com.telbeza.buzz.utils.media_upload_download.MediaUploader;

import gun0912.tedimagepicker.builder.TedImagePicker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This activity holds a conversation.
 */
public abstract class ChatActivity extends BaseActivity implements KeyboardHelper.KeyboardVisibilityListener {

    private static final String TAG = "ChatActivity";
    private static final boolean DEBUG = false;

    /**
     * Inflated in onCreate before init runs. Every view access in this class goes through it, so
     * nothing that touches views may run before onCreate.
     */
    protected ActivityUserChatBinding binding;

    /**
     * Created in init through initDownloader and cancelled in onDestroy. addMessage passes each
     * incoming message to it, whether or not a filter hides the message.
     */
    private AttachmentDownloader mAttachmentDownloader;
    /**
     * Holds the isAutoClose value of the latest showConversationTitle call. It is read again when
     * the fade-in ends and when the 3000 ms timer fires, so a later non-auto show cancels a
     * pending auto-hide.
     */
    private boolean mAutoHideConversationTitle;
    /**
     * Guards showConversationTitleOnce. The detail LiveData can emit many times, but the
     * first-unread observer must be registered only once.
     */
    private boolean mIsConversationTitleShown = false;
    /**
     * Set when the user taps the close icon. After that, showConversationTitle returns early for
     * the rest of this activity's life.
     */
    private boolean mIsConversationTitleClosed = false;

    /**
     * These flags are set only in the one-to-one branch of init and stay false in group chats.
     * mIsSelf is true when the opponent id equals the signed-in user's id. Each of the others is
     * true when the opponent id equals one fixed account id. onCreateOptionsMenu reads them to
     * hide the call item or swap its icon.
     */
    protected boolean mIsSelf;
    protected boolean mIsSkyscapeTeam;
    protected boolean mIsSupport;
    protected boolean mIsCallHistory;
    protected boolean mIsMedBeats;
    protected boolean mIsEventCalendar;
    protected boolean mIsSkyscapePerks;
    protected boolean mIsSkyscapeLightning;

    /**
     * Written by the presence observer in observePresence. While it is true, last-online updates
     * leave the "online now" subtitle unchanged.
     */
    private boolean mIsOnline;
    /**
     * Latest value from getLastOnline, stored even when null. observePresence reuses it for the
     * subtitle when the opponent goes offline, and skips the subtitle while it is null.
     */
    private Long mLatestTimeStamp;
    private ChatViewModel mChatViewModel;
    /**
     * Recomputed each time group or opponent details load. filterSearchQuery changes the editor
     * only when this is true, so clearing a search can never enable sending in a chat where
     * sending is not allowed.
     */
    protected boolean mCanSendMessage = false;
    /**
     * Stays false until the first-unread observer fires. From then on, addMessage scrolls to the
     * bottom whenever a newest message arrives.
     */
    private boolean mAutoScroll;

    private PermissionHelper mPermissionHelper;
    private FileHelper mFileHelper;

    /**
     * Assigned outside this class and may still be null here. initToolTips and the organization
     * observer in startObserving both check it before use.
     */
    protected ChatAdapter mChatAdapter;

    protected boolean mHasMore;

    private ImageLoader mImageLoader;

    public ImageLoader getImageLoader() {
        return mImageLoader;
    }

    /**
     * mRunnable is a one-shot delayed sender for a message or text passed in the launching intent.
     * After it sends, it removes itself and sets mHandler to null.
     */
    private Handler mHandler;
    private Runnable mRunnable;
    /**
     * Delay in milliseconds between onCreate and the intent-supplied message being sent.
     */
    private final long delayMill = 500;

    /**
     * Opens conversation according to the conversation type
     *
     * @param conversation any conversation
     */
    public static void start(Context context, Conversation conversation) {
        // Group conversations open by conversation id, one-to-one conversations by the opponent
        // user's id. For one-to-one conversations getUser() must be non-null.
        if (conversation.getIsGroup())
            GroupChatActivity.start(context, conversation.getConversationId());
        else
            UserChatActivity.start(context, conversation.getUser().getId());
    }


    /**
     * Helper method for sending a message in a chat conversation
     *
     * @param context   Activity context
     * @param isGroup   is conversation a group/user chat
     * @param shareId   id of the user/group the message to be sent
     * @param shareText text of the message to be sent
     */
    public static void sendMessage(Context context, boolean isGroup, String shareId, String shareText) {
        // Routes the share to the group or user screen. shareId is a group id when isGroup is true
        // and a user id otherwise.
        if (isGroup) GroupChatActivity.sendMessage(context, shareId, shareText);
        else UserChatActivity.sendMessage(context, shareId, shareText);
    }


    /**
     * Helper method for starting a forwarding an existing message.
     *
     * @param isGroup     is conversation a group/user chat
     * @param shareId     id of the user/group the message to be sent
     * @param messageItem message item to be sent
     */
    public static void start(Context context, boolean isGroup, String shareId, Message messageItem) {
        // Opens the target chat with messageItem attached. onActivityResult's forward case calls
        // it and then finishes this screen.
        if (isGroup) GroupChatActivity.start(context, shareId, messageItem);
        else UserChatActivity.start(context, shareId, messageItem);
    }


    // Message to forward from another conversation screen
    private Message messageForwardObj = null;

    /**
     * The order of steps matters. The binding must exist before init, whose observers touch views.
     * The share-media check at the end needs mPermissionHelper, which initPermissionHelper has
     * already created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        binding = ActivityUserChatBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        init();

        initFileHelper();
        initPermissionHelper();

        mHandler = new Handler();
        mRunnable = new Runnable() {
            @Override
            public void run() {
                // A Message extra takes precedence over the text extra. A forwarded Message is
                // re-stamped by getForwardMessageObj and sent with its decoded text, and the text
                // extra is then ignored. If neither extra is present, nothing is sent.
                Intent intent = getIntent();
                if (intent == null)
                    return;
                Message message = (Message) getIntent().getSerializableExtra("EXTRA_KEY_MESSAGE");
                if (message != null) {
                    sendMessage(getForwardMessageObj(message), message.getDecodedMessage(), mSendBuzzLinkMessageAsRawText);
                    mHandler.removeCallbacks(this);
                    mHandler = null;
                    return;
                }
                // Sent through sendMessage(String), which trims the text and clears the editor as
                // for typed input.
                String messageToSendObj = getIntent().getStringExtra("EXTRA_KEY_MESSAGE_TEXT");
                if (!StringHelper.isEmptyOrNull(messageToSendObj)) {
                    sendMessage(messageToSendObj);
                    mHandler.removeCallbacks(this);
                    mHandler = null;
                }
            }
        };

        // Any earlier copy of the runnable is removed before posting, so only one copy is pending
        // at a time.
        if (mHandler != null) {
            mHandler.removeCallbacks(mRunnable);
            mHandler.postDelayed(mRunnable, delayMill);
        }

        // A shared media URI triggers a picture-permission check with REQUEST_SHARE_MEDIA. When
        // permission is granted, the result handler opens the preview for that URI.
        if (!StringHelper.isEmptyOrNull(getIntent().getStringExtra("EXTRA_KEY_SHARED_MEDIA_URI")))
            mPermissionHelper.checkPicturePermission(PermissionHelper.REQUEST_SHARE_MEDIA);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        // The typed text is saved per conversation id before the screen pauses. startObserving
        // reads it back through setDraft.
        ChatRepository.getInstance().saveDraft(getConversationId(), getTypedMessage());
        super.onPause();
    }

    /**
     * Creates the view model scoped to this activity and registers the detail observers. isGroup()
     * decides which intent extras are read and which detail LiveData is observed.
     */
    private void init() {
        mImageLoader = ImageLoader.getInstance();
        mChatViewModel = new ViewModelProvider(this).get(ChatViewModel.class);
        initDownloader();
        KeyboardHelper.setKeyboardVisibilityListener(this);

        // A null group disables sending. Details whose id differs from the requested group id are
        // ignored, so only this group's data updates the screen.
        if (isGroup()) {
            final String groupId = getIntent().getStringExtra("EXTRA_KEY_GROUP_ID");
            mChatViewModel.setGroupId(groupId);
            mChatViewModel.getGroupDetail().observe(this, group -> {
                if (group == null) {
                    mCanSendMessage = false;
                    canSendMessage(false);
                    return;
                }
                if (StringHelper.equals(groupId, group.getGroupId())) {
                    onGroupDetailLoaded(group);
                    subTitleUpdate(getString(R.string.x_members, group.getGroupMembersCount()));
                    updateConversationTitle(group.getGroupId());
                    showConversationTitleOnce();
                    // Sending requires membership in a group that is not deleted. For example, a
                    // plain member of a broadcast group passes both checks, but role MEMBER then
                    // turns sending off again.
                    mCanSendMessage = GroupRepository.getInstance().checkMembership(group)
                            && !GroupRepository.getInstance().isGroupDeleted(group);
                    // Plain members of a broadcast group can only read
                    if (mCanSendMessage && group.isBroadcastGroup()
                            && ValidationHelper.WhoIam(group, ProfileManager.getUserId()) == Constants.GROUP_ROLE.MEMBER) {
                        mCanSendMessage = false;
                    }
                    // Group chats are never read-only for the menu, so invalidateOptionsMenu
                    // re-runs onCreateOptionsMenu with the video, favorites, tags and help items
                    // visible.
                    mIsReadOnly = false;
                    canSendMessage(mCanSendMessage);
                    invalidateOptionsMenu();
                }
            });
        } else {
            // The raw-text flag is read only for one-to-one chats. In group chats it stays false
            // for every send.
            mSendBuzzLinkMessageAsRawText = getIntent().getBooleanExtra("EXTRA_KEY_SEND_RAW_MSG", false);
            final String opponentId = getIntent().getStringExtra("EXTRA_KEY_USER_ID");
            mChatViewModel.setOpponentId(opponentId);
            // Kept in a final local so the detail observer lambda can pass it to
            // onUserDetailLoaded.
            final boolean isSelf = StringHelper.equals(FirebaseAuthHelper.getUserId(), opponentId);
            mIsSelf = isSelf;
            // System accounts
            mIsSkyscapeTeam = StringHelper.equals(opponentId, "jxreXApzLkOc1O8mvvAJNrAoKvn2");
            mIsSupport = StringHelper.equals(opponentId, "JilR5uZpE4YNqhZf20wkODCtXp22");
            mIsCallHistory = StringHelper.equals(opponentId, "NmujiZUtyIdCFJwwdBIRDzC54JH3");
            mIsMedBeats = StringHelper.equals(opponentId, "eo3xsU5ps9UnHmsQKoelV6FcIrq2");
            mIsEventCalendar = StringHelper.equals(opponentId, "VWNLgiL1TNaXWqmInGNSDzi32Gh2");
            mIsSkyscapePerks = StringHelper.equals(opponentId, "02AV1nTvw6ZyiWTUpnlWAeGNC3t1");
            mIsSkyscapeLightning = StringHelper.equals(opponentId, "w1bNSzvNoTaSNU7uS7KkhWvSOxI2");
            // Like the group branch, it ignores details for any other user id. Sending is allowed
            // exactly when the user is not marked read-only.
            mChatViewModel.getOpponentDetail().observe(this, user -> {
                if (user != null && StringHelper.equals(opponentId, user.getId())) {
                    onUserDetailLoaded(user, isSelf);
                    updateConversationTitle(user.getId());
                    showConversationTitleOnce();
                    updateSnoozeBanner();
                    mIsReadOnly = user.isReadOnly();
                    mCanSendMessage = !mIsReadOnly;
                    canSendMessage(mCanSendMessage);
                    invalidateOptionsMenu();
                }
            });
            // A chat with yourself has no last-online subtitle, so the observer below is not
            // registered.
            if (isSelf)
                return;
            // The timestamp is stored before the null check so observePresence sees the latest
            // value. The subtitle changes only while the opponent is not online.
            mChatViewModel.getLastOnline().observe(this, lastOnline -> {
                mLatestTimeStamp = lastOnline;
                if (lastOnline == null)
                    return;
                if (!mIsOnline)
                    subTitleUpdate(TimeHelper.getPastTimeInSmallestUnit(lastOnline).toLowerCase());
            });
        }

        // The date banner observers are registered for both chat kinds.
        mChatViewModel.getBannerMessageDate().observe(this, this::setDateBanner);
        mChatViewModel.getDateBannerVisibility().observe(this, (Observer<Integer>) this::setDateBannerVisibility);

        // A dictation extra is uploaded at once. The caption is blanked when it equals
        // "unrecognized speech". After a successful send, a dictate marked delete-after-use is
        // removed along with its scheduled messages. Upload failures are ignored here.
        if (getIntent().getSerializableExtra("EXTRA_KEY_DICTATE") != null) {
            final DictateItem dictateItem = (DictateItem) getIntent().getSerializableExtra("EXTRA_KEY_DICTATE");
            if (dictateItem != null) {
                final String caption = dictateItem.getAudioCaptionNote();
                final String audioPath = dictateItem.getAudioPath();
                // Speech that could not be recognized is sent without a caption
                uploadMediaFileToAWS3(StringHelper.equals("unrecognized speech", caption) ? "" : caption,
                        audioPath, false, new BuzzCallback<Void>() {
                            @Override
                            public void onSuccess(Void response, String message) {
                                if (dictateItem.isDeleteAfterUse()) {
                                    ProfileManager.deleteDictate(dictateItem);
                                    clearAnyScheduledMessagesFor(dictateItem);
                                }
                            }

                            @Override
                            public void onFailure(String message) {
                            }
                        });
            }
        }
    }

    /**
     * The first call shows the auto-closing title and registers the first-unread observer. Each
     * emission enables auto-scroll and marks everything read. With no unread message the list
     * jumps to the bottom; otherwise a banner is placed above the first unread message and the
     * list scrolls there.
     */
    private void showConversationTitleOnce() {
        if (mIsConversationTitleShown)
            return;
        showConversationTitle(true);
        mIsConversationTitleShown = true;
        mChatViewModel.getFirstUnreadMessage().observe(this, firstUnread -> {
            mAutoScroll = true;
            mChatViewModel.readAll();
            if (firstUnread == null) {
                scrollToBottom();
                return;
            }
            addUnreadBannerAbove(firstUnread);
            scrollTo(firstUnread);
        });
    }

    /**
     * sendMessage checks the result with instanceof User, so only one-to-one opponents can trigger
     * the chat bot path.
     */
    abstract Object getOpponent();

    /**
     * Decides which intent extra names init reads and which detail LiveData the dialogs and menu
     * read.
     */
    abstract boolean isGroup();

    abstract void onUserDetailLoaded(User user, boolean isSelf);

    abstract void onGroupDetailLoaded(Group group);

    abstract void updateSnoozeBanner();

    // Start the draft for where the user left off.
    abstract void setDraft(String draft);

    abstract void canAddToCircle(boolean canAdd);

    abstract void makeBuzzCall();

    /**
     * Fed by the getCanLoadMore observer in startObserving.
     */
    abstract void hasMoreMessages(boolean hasMore);

    abstract void onOpponentFavoriteStatusChanged(boolean isFavorite);

    /**
     * Used by showConversationTitleOnce to land on the first unread message.
     */
    abstract void scrollTo(Message message);

    abstract void scrollToBottom();

    /**
     * These two are fed by the date banner observers registered in init.
     */
    abstract void setDateBanner(String date);

    abstract void setDateBannerVisibility(int visibility);

    abstract void showToast(String message);

    abstract void startBuzzVideoSession();

    /**
     * For REQUEST_DISPLAY_DOCUMENT the document picker opens without looking at result. Every
     * other code here goes through the switch below.
     */
    private void handleDisplayPicturesPermissionCallbacks(int callBackCode, PermissionHelper.RESULT result) {
        if (callBackCode == PermissionHelper.REQUEST_DISPLAY_DOCUMENT) {
            mFileHelper.pickDocument();
            return;
        }
        // A granted permission opens the multi-image picker, capped at 8 with a validation
        // message. ALREADY_DENIED asks again. Any other result value does nothing.
        switch (result) {
            case ALREADY_GRANTED:
            case JUST_GRANTED:
                // Allow at most 8 pictures at once
                TedImagePicker.with(this)
                        .showCameraTile(false)
                        .max(8, getString(R.string.validation_max_image, 8))
                        .startMultiImage(uriList -> {
                            // Picked Uris are turned into strings because the list form of
                            // startPreviewActivity takes strings.
                            ArrayList<String> fileUris = new ArrayList<>();
                            for (Uri u : uriList)
                                fileUris.add(u.toString());
                            startPreviewActivity(fileUris);
                        });
                break;
            case ALREADY_DENIED:
                mPermissionHelper.requestPicturePermission(callBackCode);
                break;
        }
    }

    /**
     * Overall progress spreads each file over an equal share: per = 100 / totalFiles, and shown =
     * processed * per + progress * per / 100. With 4 files, per is 25, and the second file at 40%
     * shows 25 + 10 = 35. The caller passes only non-empty lists, so totalFiles is never zero.
     */
    private void uploadMediaFilesToAWS3(String caption, ArrayList<String> uriArrayList, boolean isRequestCollaborateSelected) {

        MediaUploadDialog mediaUploadDialog = new MediaUploadDialog(this);

        final int totalFiles = uriArrayList.size();

        float per = (float) 100 / totalFiles;

        // A one-element array so the anonymous listeners can increase the shared counter.
        int[] fileProcessed = {0};

        for (String uri : uriArrayList) {
            new MediaUploader(caption, uri, isRequestCollaborateSelected, getConversationId(), new MediaUploadListener() {
                @Override
                public void onUploadProgress(String fileUri, int progress) {
                    mediaUploadDialog.onUploadProgress(fileUri, (int) (fileProcessed[0] * per + (progress * per) / 100));
                }

                @Override
                public void onUploadComplete(String fileUri, Message message) {
                    // Each successful file sends its own message at once. The dialog completes
                    // only when the counter, which counts both successes and failures, reaches
                    // totalFiles.
                    fileProcessed[0]++;
                    sendMessage(message, message.getText(), false);
                    if (fileProcessed[0] == totalFiles) {
                        mediaUploadDialog.onUploadComplete(fileUri, message);
                    }
                }

                @Override
                public void onUploadFail() {
                    // Failures also move the counter. The dialog's final state comes from
                    // whichever file finishes last, so a failing last file shows failure even if
                    // others succeeded.
                    fileProcessed[0]++;
                    if (fileProcessed[0] == totalFiles) {
                        mediaUploadDialog.onUploadFail();
                    }
                }
            }).uploadToAws();
            // Only the first file carries the caption
            caption = "";
        }
        // The dialog is shown after every upload has been started.
        mediaUploadDialog.show();
    }

    /**
     * Progress is passed straight through. callback may be null. On failure only the dialog is
     * told; callback.onFailure is never called from here.
     */
    public void uploadMediaFileToAWS3(String caption, String uri, boolean isRequestCollaborateSelected, BuzzCallback<Void> callback) {

        MediaUploadDialog mediaUploadDialog = new MediaUploadDialog(this);

        new MediaUploader(caption, uri, isRequestCollaborateSelected, getConversationId(), new MediaUploadListener() {
            @Override
            public void onUploadProgress(String fileUri, int progress) {
                mediaUploadDialog.onUploadProgress(fileUri, progress);
            }

            @Override
            public void onUploadComplete(String fileUri, Message message) {
                mediaUploadDialog.onUploadComplete(fileUri, message);
                sendMessage(message, message.getText(), false);
                if (callback != null) {
                    callback.onSuccess(null, message.getText());
                }
            }

            @Override
            public void onUploadFail() {
                mediaUploadDialog.onUploadFail();
            }
        }).uploadToAws();
        mediaUploadDialog.show();
    }

    /**
     * The index passed to onClick follows the order of items: 0 records a video and 1 takes a
     * photo.
     */
    private void pickCameraOrVideo(FileHelper fileHelper) {
        final String[] items = {"Video", "Photo"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Choose Action");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        fileHelper.takeVideo();
                        break;
                    case 1:
                        fileHelper.takeImage();
                        break;
                }
            }
        });
        builder.show();
    }

    /**
     * Granted opens the video-or-photo chooser. ALREADY_DENIED requests camera and picture
     * permission again.
     */
    private void handleCameraPicturesPermissionCallbacks(int callBackCode, PermissionHelper.RESULT result) {
        switch (result) {
            case ALREADY_GRANTED:
            case JUST_GRANTED:
                pickCameraOrVideo(mFileHelper);
                break;
            case ALREADY_DENIED:
                mPermissionHelper.requestCameraAndPicturePermission(callBackCode);
                break;
        }
    }

    /**
     * Granted opens the video picker. A denied state re-requests picture permission with the same
     * code.
     */
    private void handleDisplayVideosPermissionCallbacks(int callBackCode, PermissionHelper.RESULT result) {
        switch (result) {
            case ALREADY_GRANTED:
            case JUST_GRANTED:
                mFileHelper.pickVideo();
                break;
            case ALREADY_DENIED:
                mPermissionHelper.requestPicturePermission(callBackCode);
                break;
        }
    }

    /**
     * Granted parses the shared URI extra, which onCreate checked was non-empty, and opens the
     * preview. A denied state asks again with the same code.
     */
    private void handleShareMediaPermissionCallbacks(int callBackCode, PermissionHelper.RESULT result) {
        switch (result) {
            case ALREADY_GRANTED:
            case JUST_GRANTED:
                startPreviewActivity(Uri.parse(getIntent().getStringExtra("EXTRA_KEY_SHARED_MEDIA_URI")));
                break;
            case ALREADY_DENIED:
                mPermissionHelper.requestPicturePermission(callBackCode);
                break;
        }
    }

    /**
     * Granted opens the dictation recorder. ALREADY_DENIED re-requests microphone permission.
     */
    private void handleRecordAudioPermissionCallbacks(int callBackCode, PermissionHelper.RESULT result) {
        switch (result) {
            case ALREADY_GRANTED:
            case JUST_GRANTED:
                openDictationDialog();
                break;
            case ALREADY_DENIED:
                mPermissionHelper.requestRecordAudioPermission(callBackCode);
                break;
        }
    }

    /**
     * The recorder returns a bare file path, so the file scheme is added before the preview parses
     * it as a Uri.
     */
    private void openDictationDialog() {
        new DictateDialog(this) {
            @Override
            protected void onRecordingDone(String audioFilePath) {
                Uri uri = Uri.parse("file://" + audioFilePath);
                startPreviewActivity(uri);
            }
        }.show();
    }

    /**
     * Picked images, captures, videos and documents all go to the single-Uri preview. Crops are
     * ignored, and a cancellation shows its reason as a toast.
     */
    private void initFileHelper() {
        mFileHelper = new FileHelper(this) {
            @Override
            protected void onPickImage(Uri imagePath) {
                startPreviewActivity(imagePath);
            }

            @Override
            protected void onCameraCapture(Uri imagePath) {
                startPreviewActivity(imagePath);
            }

            @Override
            protected void onCropped(Uri imagePath) {
            }

            @Override
            protected void onPickVideo(Uri videoPath) {
                startPreviewActivity(videoPath);
            }

            @Override
            protected void onDocumentPic(Uri docPath) {
                startPreviewActivity(docPath);
            }

            @Override
            protected void onCancelled(String reason) {
                ChatActivity.this.toast(reason);
            }
        };
    }

    /**
     * Routes each request code to its handler. The document and picture codes share one handler,
     * which tells them apart by code.
     */
    private void initPermissionHelper() {
        mPermissionHelper = new PermissionHelper(this) {
            @Override
            protected void permissionsResult(int callbackCode, PermissionHelper.RESULT result) {

                switch (callbackCode) {
                    case PermissionHelper.REQUEST_DISPLAY_DOCUMENT:
                    case PermissionHelper.REQUEST_DISPLAY_PICTURES:
                        handleDisplayPicturesPermissionCallbacks(callbackCode, result);
                        break;

                    case PermissionHelper.REQUEST_CAMERA_PICTURES:
                        handleCameraPicturesPermissionCallbacks(callbackCode, result);
                        break;

                    case PermissionHelper.REQUEST_DISPLAY_VIDEOS:
                        handleDisplayVideosPermissionCallbacks(callbackCode, result);
                        break;

                    case PermissionHelper.REQUEST_SHARE_MEDIA:
                        handleShareMediaPermissionCallbacks(callbackCode, result);
                        break;

                    case PermissionHelper.REQUEST_RECORD_AUDIO:
                        handleRecordAudioPermissionCallbacks(callbackCode, result);
                        break;
                }
            }
        };
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // The helper matches requestCode to its pending check and then calls permissionsResult
        // above.
        mPermissionHelper.onRequestPermissionResult(requestCode, permissions, grantResults);

    }

    /**
     * Only RESULT_OK results are handled; any other resultCode is dropped, including the ones
     * FileHelper would handle. Known request codes carry data from the location, forward, resend,
     * reply and media preview screens, and every other code goes to FileHelper.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {

            switch (requestCode) {

                // Location picked
                case 1011: {

                    // Latitude and longitude arrive as strings and must both be non-empty. They
                    // are then parsed with Double.parseDouble.
                    final String latitude = data.getStringExtra("latitude");

                    final String longitude = data.getStringExtra("longitude");

                    final String caption = data.getStringExtra("caption");

                    if (!StringHelper.isEmptyOrNull(latitude) && !StringHelper.isEmptyOrNull(longitude)) {

                        final Message message = Message.createLocationMessage(ProfileManager.getUserId(),
                                caption,
                                ProfileManager.getUser().getFullName(),
                                Double.parseDouble(latitude),
                                Double.parseDouble(longitude),
                                "location");

                        sendMessage(message, caption, mSendBuzzLinkMessageAsRawText);

                    }

                }
                break;

                // Forward a message
                case 1012:

                    // The forwarded message opens in its target chat, and this screen finishes
                    // 4000 ms later.
                    if (data.getSerializableExtra("EXTRA_KEY_MESSAGE") != null) {

                        messageForwardObj = (Message) data.getSerializableExtra("EXTRA_KEY_MESSAGE");

                        start(ChatActivity.this,
                                data.getBooleanExtra("EXTRA_KEY_IS_GROUP", false),
                                data.getStringExtra("EXTRA_KEY_USER_ID"),
                                messageForwardObj
                        );

                        // Close this screen after a delay.

                        Handler h = new Handler();
                        h.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        }, 4000);

                    }

                    break;

                // Resend a message
                case 1013: {

                    // The resend keeps the message object and sends it again with its decoded
                    // text.
                    final Message message = (Message) data.getSerializableExtra("EXTRA_KEY_MESSAGE");

                    if (message != null)
                        sendMessage(message, message.getDecodedMessage(), mSendBuzzLinkMessageAsRawText);

                }

                break;

                // Reply to a message
                case 1014: {

                    // focusKey falls back to the message's own key. If the message belongs to a
                    // thread, the reply targets the thread root found among the loaded messages by
                    // rootMessage, which returns null when that root is not loaded.
                    final String reply = data.getStringExtra("text");

                    final Message message = (Message) data.getSerializableExtra("EXTRA_KEY_MESSAGE");

                    if (message != null) {

                        String focusKey = message.getFocusMessage();

                        if (StringHelper.isEmptyOrNull(focusKey))
                            focusKey = message.getKey();

                        if ((message.getThreads() != null) && (message.getThreads().size() > 0)) {

                            final String root = message.getThreads().get(0).getRoot();

                            final Message rootMessage = rootMessage(root);

                            mChatViewModel.replyMessage(rootMessage, reply, focusKey);

                        } else
                            mChatViewModel.replyMessage(message, reply, focusKey);

                    }

                }
                break;

                // Several media files
                case 1180: {

                    // Several media files go to the progress-sharing upload. Null and empty lists
                    // are skipped.
                    final ArrayList<String> uriArrayList = data.getStringArrayListExtra("EXTRA_URI_MEDIA_LIST");

                    final String caption = data.getStringExtra("EXTRA_KEY_MESSAGE");

                    final boolean isRequestCollaborateSelected = data.getBooleanExtra("EXTRA_URI_MEDIA_REQUEST_COLLABORATE", false);

                    if (uriArrayList != null && !uriArrayList.isEmpty()) {
                        uploadMediaFilesToAWS3(caption, uriArrayList, isRequestCollaborateSelected);
                    }

                    break;
                }

                // Single media file
                case 1015: {

                    // One media file uploads without a completion callback.
                    final String uri = data.getStringExtra("EXTRA_URI_MEDIA");

                    final String caption = data.getStringExtra("EXTRA_KEY_MESSAGE");

                    final boolean isRequestCollaborateSelected = data.getBooleanExtra("EXTRA_URI_MEDIA_REQUEST_COLLABORATE", false);

                    if (!StringHelper.isEmptyOrNull(uri)) {
                        uploadMediaFileToAWS3(caption, uri, isRequestCollaborateSelected, null);
                    }

                    break;
                }

                default: {

                    // Codes not listed above come from the FileHelper pickers and cameras.
                    mFileHelper.onActivityResult(requestCode, resultCode, data);

                }

            }

        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Every handled item returns true. The favorites, tags and search filters clear the other
        // two first, so at most one of them is active through this menu.
        if (item.getItemId() == R.id.action_call) {
            makeBuzzCall();
            return true;
        }

        if (item.getItemId() == R.id.action_video) {
            // The video session starts only when the inherited checkForVideoSessions check passes.
            // The item is consumed either way.
            if (checkForVideoSessions()) {
                startBuzzVideoSession();
            }
            return true;
        }

        if (item.getItemId() == R.id.action_favorites) {
            removeSearchFilter();
            removeTagFilter();
            mChatViewModel.filterFavorites(true);
            return true;
        }

        if (item.getItemId() == R.id.action_tags) {
            new TagListDialog(getBaseActivity(), mChatViewModel.getTags()) {
                @Override
                protected void onTagSelected(String tagName) {
                    removeFavoriteFilter();
                    removeSearchFilter();
                    mChatViewModel.filterTag(tagName);
                }
            }.show();
            return true;
        }

        if (item.getItemId() == R.id.action_search_message) {
            removeFavoriteFilter();
            removeTagFilter();
            // An empty query opens search mode. Since the query is empty, filterSearchQuery leaves
            // sending enabled.
            filterSearchQuery("");
            return true;
        }

        if (item.getItemId() == R.id.action_media_browser) {
            onMediaBrowserClicked();
            return true;
        }

        if (item.getItemId() == R.id.action_help) {
            onShowToolTipsClicked();
            return true;
        }

        return super.onOptionsItemSelected(item);

    }

    /**
     * Reads the current detail values directly and expects them to be loaded. The title is the
     * group name or the opponent's first name, and the id is the group id or the user's fire id.
     */
    private void onMediaBrowserClicked() {
        String title;
        if (isGroup()) {
            Group group = mChatViewModel.getGroupDetail().getValue();
            title = group.getGroupName();
        } else {
            User opponent = mChatViewModel.getOpponentDetail().getValue();
            title = opponent.getFirstName();
        }
        String idFire = isGroup() ?
                mChatViewModel.getGroupDetail().getValue().getGroupId() :
                mChatViewModel.getOpponentDetail().getValue().getUserFireId();
        MediaBrowserActivity.start(this, getConversationId(), title, isGroup(), idFire);
    }

    /**
     * initToolTips adds a dummy anchor view each time. The guide removes it both when it starts
     * and when it completes or is dismissed.
     */
    private void onShowToolTipsClicked() {
        initToolTips();
        BuzzToolTipGuide guide = new BuzzToolTipGuide(mToolTips);
        guide.showToolTips(this, () -> {
            //On Start
            binding.lytChatScreen.removeView(mScreenTooltipDummyView);
            return null;
        }, () -> {
            //On complete or dismiss
            binding.lytChatScreen.removeView(mScreenTooltipDummyView);
            return null;
        });
    }

    private View mScreenTooltipDummyView;
    private ArrayList<BuzzToolTip> mToolTips;

    /**
     * A size_1 view centred in the screen serves as the anchor for the message-area tooltip. Four
     * fixed tips come first, and tips for messages on screen are added after them.
     */
    private void initToolTips() {
        mScreenTooltipDummyView = new View(this);
        int width = (int) getResources().getDimension(
                R.dimen.size_1);//Hide the dummy view from the user, but in center
        int height = (int) getResources().getDimension(
                R.dimen.size_1);//Hide the dummy view from the user, but in center
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        mScreenTooltipDummyView.setLayoutParams(layoutParams);
        binding.lytChatScreen.addView(mScreenTooltipDummyView);
        BuzzToolTip tips[] = {
                new BuzzToolTip(
                        "Start",
                        "This view controls the conversation with another user or all members of a group.\n\nThe top view " +
                                "shows the conversation details (the title shows the name of the person or the name of the group), the profile picture.",
                        mToolbar,
                        Gravity.BOTTOM,
                        Gravity.CENTER,
                        0
                ),
                new BuzzToolTip(
                        "Start",
                        "The major portion of the screen shows the conversation messages or snippets" +
                                " (text, images, icons for video or audio, etc) and the reference to the source of such a snippet.",
                        mScreenTooltipDummyView,
                        Gravity.BOTTOM,
                        Gravity.CENTER,
                        0,
                        ContextCompat.getColor(App.getInstance(), R.color.transparent)
                ),
                new BuzzToolTip(
                        "Main Canvas",
                        "The lower portion of the view is dedicated for you to type the information to add to the conversation as well as the icons for attaching" +
                                " various type of media that can be included in the conversation.  A keyboard will appear when you tap in the text field.",
                        binding.lytEditor.lytEditorRoot,
                        Gravity.TOP,
                        Gravity.CENTER,
                        0
                ),
                new BuzzToolTip(
                        "Main Canvas",
                        "This icon allows you to filter the messages in this conversation by a variety of methods, e." +
                                "g., search  by string, favorites, hash tags, or the included media.",
                        mToolbar,
                        Gravity.BOTTOM,
                        Gravity.END,
                        0)
        };
        mToolTips = new ArrayList<>(Arrays.asList(tips));
        // Tooltips for the visible messages
        if (binding.rcvChatConversation != null && mChatAdapter != null && mChatAdapter.getItemCount() > 0) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) binding.rcvChatConversation.getLayoutManager();
            if (layoutManager != null) {
                int firstVisiblePosition = layoutManager.findFirstCompletelyVisibleItemPosition();
                if (firstVisiblePosition == RecyclerView.NO_POSITION) {
                    firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                }
                int lastVisiblePosition = layoutManager.findLastCompletelyVisibleItemPosition();
                if (lastVisiblePosition == RecyclerView.NO_POSITION) {
                    lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                }
                BuzzToolTip tooltipRecipient = null, tooltipRecipientMsg = null;
                boolean addedMessageTooltip = false, addedRecipientTooltip = false;
                if (firstVisiblePosition != RecyclerView.NO_POSITION && lastVisiblePosition != RecyclerView.NO_POSITION) {
                    // Rows in the lower half of the visible range get their tip below, the others
                    // above. With first 10 and last 15, visibleCount is 6 and half is 3, so row 13
                    // (offset 3) gets BOTTOM and row 12 gets TOP.
                    int visibleCount = lastVisiblePosition - firstVisiblePosition + 1;
                    for (int i = firstVisiblePosition; i <= lastVisiblePosition; i++) {
                        Message message = mChatAdapter.getItem(i);
                        if (message != null) {
                            boolean mineMessage = message.isMessageOfUser(FirebaseAuthHelper.getUserId());
                            int gravity = (i - firstVisiblePosition) >= visibleCount / 2 ? Gravity.BOTTOM : Gravity.TOP;
                            // The first visible message that is neither meta nor recalled gets two
                            // tips, one on the bubble and one on its read-status area.
                            if (!message.isMetaMessage() && !message.isRecalled() && !addedMessageTooltip) {
                                View messageView = layoutManager.findViewByPosition(i);
                                RelativeLayout lytMessageActions = messageView.findViewById(R.id.lyt_readStatus);
                                mToolTips.add(new BuzzToolTip(
                                        "Start",
                                        "Showing a detailed view of a particular chat message.  Additional details like the " +
                                                "date/time stamp, type of snippet and any other icons that represent additional details about " +
                                                "the item as well as the type of actions that can be carried out.",
                                        messageView, gravity, Gravity.CENTER, 0));
                                mToolTips.add(new BuzzToolTip(
                                        "Message and Actions",
                                        "This is the area that is outside the message \"box\".  If you tap on this area, you will see a menu that allows you to perform any actions like forward, reply, edit (if this is your own message) or delete, etc.",
                                        lytMessageActions, gravity, Gravity.CENTER, 0));
                                addedMessageTooltip = true;
                            }
                            // An incoming message that the adapter marks as a first message gets a
                            // bubble tip and a sender-name tip, and ends the recipient search.
                            if (!mineMessage && !message.isMetaMessage() && !message.isRecalled() &&
                                    mChatAdapter.isFirstMessage(i, message) && !addedRecipientTooltip) {
                                View messageView = layoutManager.findViewByPosition(i);
                                LinearLayout lytName = messageView.findViewById(R.id.ll_message_content);
                                AppCompatTextView tvName = messageView.findViewById(R.id.txt_name);
                                tooltipRecipient = new BuzzToolTip(
                                        "Message and Actions",
                                        "Here is a particular message in the conversation view.  The main box (in light blue) is a " +
                                                "message from the other party in the 1:1 conversation (or a member of a group).  You can " +
                                                "\"press and hold\" to see some actions that can be performed on this message, such as reply, " +
                                                "read the message aloud (\"speak-2-me\"), or delete the message to avoid it to be seen in the thread.",
                                        lytName, gravity, Gravity.CENTER, 0);
                                tooltipRecipientMsg = new BuzzToolTip(
                                        "Message and Actions",
                                        "The top label shows the name of the person who sent this message.",
                                        tvName, gravity, Gravity.CENTER, 0);
                                addedRecipientTooltip = true;
                            }
                            // Until such a first message is found, each later incoming message
                            // replaces tooltipRecipient, so the last one in range wins.
                            if (!mineMessage && !message.isMetaMessage() && !message.isRecalled() && !addedRecipientTooltip) {
                                View messageView = layoutManager.findViewByPosition(i);
                                LinearLayout lytMessage = messageView.findViewById(R.id.ll_message_content);
                                tooltipRecipient = new BuzzToolTip(
                                        "Message and Actions",
                                        "Here is a particular message in the conversation view.  The main box (in light blue) is a " +
                                                "message from the other party in the 1:1 conversation (or a member of a group).  You can " +
                                                "\"press and hold\" to see some actions that can be performed on this message, such as reply, " +
                                                "read the message aloud (\"speak-2-me\"), or delete the message to avoid it to be seen in the thread.",
                                        lytMessage, gravity, Gravity.CENTER, 0);
                            }
                            // The loop stops early only once both kinds of tip have been added.
                            if (addedMessageTooltip && addedRecipientTooltip)
                                break;
                        }
                    }
                    // Recipient tips are appended after the loop, so they always follow the
                    // message tips.
                    if (tooltipRecipient != null) {
                        mToolTips.add(tooltipRecipient);
                    }
                    if (tooltipRecipientMsg != null) {
                        mToolTips.add(tooltipRecipientMsg);
                    }
                }
            }
        }
    }

    /**
     * Items are adjusted after inflation. mIsReadOnly starts true, so video, favorites, tags and
     * help stay hidden until details load and invalidateOptionsMenu runs this again.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.chat, menu);
        MenuItem menuItem = menu.findItem(R.id.action_call);
        if (menuItem != null) {
            // The call item is hidden and disabled for six of the fixed accounts. Self chats and
            // the call-history account get the voicemail icon instead.
            if (mIsSkyscapeTeam || mIsSupport || mIsMedBeats
                    || mIsEventCalendar || mIsSkyscapePerks
                    || mIsSkyscapeLightning) {
                menuItem.setVisible(false);
                menuItem.setEnabled(false);
            } else {
                if (mIsSelf || mIsCallHistory) {
                    menuItem.setIcon(R.drawable.ic_voicemail);
                    menuItem.setEnabled(true);
                    menuItem.setVisible(true);
                } else {
                    menuItem.setEnabled(true);
                    menuItem.setVisible(true);
                }
            }
        }

        menuItem = menu.findItem(R.id.action_video);
        if (menuItem != null) {
            menuItem.setVisible(!mIsReadOnly);
            menuItem.setEnabled(!mIsReadOnly);
        }

        menuItem = menu.findItem(R.id.action_favorites);
        if (menuItem != null) {
            if (mIsReadOnly) {
                menuItem.setVisible(false);
                menuItem.setEnabled(false);
            } else {
                menuItem.setVisible(true);
                menuItem.setEnabled(true);
            }
        }


        menuItem = menu.findItem(R.id.action_tags);
        if (menuItem != null) {
            if (mIsReadOnly) {
                menuItem.setVisible(false);
                menuItem.setEnabled(false);
            } else {
                menuItem.setVisible(true);
                menuItem.setEnabled(true);
            }
        }

        menuItem = menu.findItem(R.id.action_help);
        if (menuItem != null) {
            if (mIsReadOnly) {
                menuItem.setVisible(false);
                menuItem.setEnabled(false);
            } else {
                menuItem.setVisible(true);
                menuItem.setEnabled(true);
            }
        }

        // Icons take the group foreground colour in group chats and the primary colour otherwise.
        if (isGroup()) {
            MenuTint.colorIcons(this, menu, ContextCompat.getColor(this, R.color.group_foreground));
        } else {
            MenuTint.colorIcons(this, menu, ContextCompat.getColor(this, R.color.colorPrimary));
        }

        return super.onCreateOptionsMenu(menu);

    }

    abstract void onMessagesLoaded(ArrayList<Message> messageList);

    /**
     * While a search query is active the editor is disabled, and an empty or null query re-enables
     * it. For example, "abc" disables sending and removeSearchFilter turns it back on. Nothing
     * changes when sending was already disallowed.
     */
    void filterSearchQuery(String query) {
        mChatViewModel.filterQuery(query);
        if (mCanSendMessage) canSendMessage(StringHelper.isEmptyOrNull(query));
    }

    abstract void onSearchFilterChanged(String query);

    abstract void onFavoriteFilterChanged(boolean clean);

    abstract void onTagFilterChanged(String tag);

    void addToCircle(User user) {
        mChatViewModel.addToCircle(user);
    }

    /**
     * Reads the editor's current text and hands it to sendMessage(String), which also resets the
     * editor.
     */
    protected void sendMessage() {

        final Editable editable = binding.lytEditor.edtMessageDraft.getText();

        if (editable != null) {

            sendMessage(editable.toString());

        }

    }

    /**
     * Carriage returns become newlines and the text is trimmed, so "  hi\r" is sent as "hi". Null
     * or blank text is not sent, but the editor is cleared and re-enabled in every case.
     */
    protected void sendMessage(final String message) {

        if (!StringHelper.isEmptyOrNull(message)) {

            // Don't send blank messages

            final String messageText = message.replaceAll("\r", "\n").trim();

            if (!StringHelper.isEmptyOrNull(messageText)) {

                sendMessage(null, messageText, mSendBuzzLinkMessageAsRawText);

                LogHelper.debug(TAG, "Message is sent so fire n forget and don't wait on delivery status");

            }

        }

        final Editable editable = binding.lytEditor.edtMessageDraft.getText();

        if (editable != null) {

            editable.clear();

        }

        binding.lytEditor.imgSendMessage.setEnabled(true);

        binding.lytEditor.edtMessageDraft.setEnabled(true);
    }

    /**
     * Sends a message through the view model. If the opponent is a channel with a chat bot,
     * the text is also passed to the chat bot, whose answer may be shown in a pop-up.
     *
     * @param message        the message to send, or null to send plain text
     * @param subject        the text of the message
     * @param sendAsRawMedia whether a shared link is sent as raw text
     */

    protected void sendMessage(final Message message, final String subject, boolean sendAsRawMedia) {

        // The keyboard closes first. The chat bot is contacted only for a User opponent that is a
        // channel with a chat bot map. That call runs alongside the send, and the view model
        // receives the message whatever the bot returns.
        UiHelper.dismissKeyboard(this);

        final Object opponent = getOpponent();
        if (opponent instanceof User) {
            final User user = (User) opponent;
            if (user.isChannel()) {
                final Map<String, Object> chatBotMap = user.getChatBot();
                if (chatBotMap != null) {
                    // The map's "url" value is used, with a built-in address when the key is
                    // absent.
                    final String chatBotUrl = StringHelper.getValueFromMap(chatBotMap, "url", "https://chat.example:2899/v1.0/chatbot");
                    WebServiceManager.Companion.getINSTANCE().chatBot(chatBotUrl,
                            getOpponentId(),
                            subject,
                            getFullName(),
                            "text",
                            null,
                            false,
                            new BuzzCallback<BaseResponse>() {
                                @Override
                                public void onSuccess(BaseResponse response, String message) {
                                    LogHelper.error(TAG, "CHATBOT: RESPONSE :" + response);
                                    if (response != null && response.isSuccess()) {
                                        final Boolean isPromptToUser = response.getPrompt();
                                        // The pop-up appears only when prompt is Boolean true and
                                        // the response text is non-empty; a null prompt counts as
                                        // false.
                                        if (isPromptToUser != null && isPromptToUser) {
                                            final String responseMessage = response.getResponse();
                                            if (!StringHelper.isEmptyOrNull(responseMessage)) {
                                                // Show the pop-up after a short delay
                                                new Handler().postDelayed(() -> popupMsg(responseMessage), 5);
                                            }
                                        }
                                    }
                                }

                                @Override
                                public void onFailure(String message) {
                                    LogHelper.error(TAG, "CHATBOT: ERROR :" + message);
                                }
                            });
                }
            }
        }


        mChatViewModel.sendMessage(message, subject, sendAsRawMedia);

    }

    /**
     * The text is rendered as HTML through htmlText, so newlines are first turned into <br/> tags.
     */
    public void popupMsg(String message) {
        String text = message.replace("\n", "<br/>");
        Drawable drawable = ContextCompat.getDrawable(getBaseActivity(), R.drawable.img_buzz_cup);
        int height = getResources().getDimensionPixelSize(R.dimen.size_48);
        String title = getString(R.string.skyscape_perks).toUpperCase();
        String positiveTitle = getString(R.string.got_it).toUpperCase();
        UiHelper.showMessageDialog(getBaseActivity(),
                drawable,
                height, height, -1,
                StringHelper.htmlText(title), R.color.blue_400,
                StringHelper.htmlText(text), R.color.gray_600,
                positiveTitle, null, R.color.blue_400,
                null, null, -1, Gravity.LEFT, false);
    }

    /**
     * The opponent id comes from the intent, so it is null in group chats. Each option is carried
     * out and then the dialog is dismissed. The dialog is shown only while the activity is alive.
     */
    void onMessageClick(final Message message) {

        final String opponentId = getIntent().getStringExtra("EXTRA_KEY_USER_ID");
        final MessageOptionsDialog optionsDialog = new MessageOptionsDialog(this, message, opponentId) {
            @Override
            protected void onClick(OPTION option, Message message) {
                switch (option) {
                    case DELETE:
                        confirmationDeleteDialog(message);
                        break;
                    case LIGHTNING:
                        showSkyscapeLightning(message);
                        break;
                    case FAVORITE:
                        mChatViewModel.markFavorite(message);
                        break;
                    case TAG:
                        EditTagActivity.start(ChatActivity.this.getBaseActivity(), message, getConversationId());
                        break;
                    case EDIT:
                        startEditActivity(message);
                        break;
                    case EDIT_EVENT:
                        CreateEventActivity.Companion.startForEdit(ChatActivity.this,
                                message,
                                getConversationId(),
                                isGroup(),
                                mChatViewModel.getOpponentDetail().getValue(),
                                mChatViewModel.getGroupDetail().getValue()
                        );
                        break;
                    case SAVE_MESSAGE:
                        mChatViewModel.saveMessage(message);
                        break;
                    case REPLY:
                        onReplyClick(message, true);
                        break;
                    case FORWARD:
                        ForwardMessageDialog forwardMessageDialog = new ForwardMessageDialog(
                                ChatActivity.this, message, getConversationId());
                        forwardMessageDialog.show();
                        // The window flags are cleared and a visible soft-input state is
                        // requested, so the forward dialog's input fields can take the keyboard.
                        forwardMessageDialog.getWindow().clearFlags(
                                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                                        | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                        forwardMessageDialog.getWindow().setSoftInputMode(
                                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                        break;
                    case SPEAK:
                        speakOutLoud(message, null);
                        break;
                }
                dismiss();
            }
        };

        if (UiHelper.isActivityAlive(this))
            optionsDialog.show();
    }

    void startEditActivity(Message message) {
        EditChatActivity.start(getBaseActivity(), message);
    }

    abstract String getFullName();

    abstract String getName();

    abstract String getId();

    abstract String getConversationId();

    /**
     * A threaded message is replied to under its thread root, found among the loaded messages by
     * rootMessage. Other messages are their own root.
     */
    void onReplyClick(final Message message, Boolean replyInPopUp) {
        final String opponentId = getOpponentId();
        final String conversationId = getConversationId();
        Message messageRoot;
        if ((message.getThreads() != null) && (message.getThreads().size() > 0)) {
            final String threadId = message.getThreads().get(0).getRoot();
            messageRoot = rootMessage(threadId);
        } else
            messageRoot = message;
        ReplyChatActivity.start(getBaseActivity(), message, messageRoot, opponentId, isGroup(), conversationId, replyInPopUp);

    }

    void onMessageLongClick(View view, Message message) {
        showQuickActionsPopup(view, message);
    }

    /**
     * Finds the message text view from the view that was pressed. Pressing the text itself uses it
     * directly, a bubble searches inside itself, and anything else searches from the root view.
     * The popup is skipped when the text view is missing, hidden or empty.
     */
    private void showQuickActionsPopup(View view, final Message message) {
        if (message == null)
            return;
        if (view == null)
            return;

        final int viewId = view.getId();
        final AppCompatTextView txtMessage;
        if (viewId == R.id.txt_message) {
            txtMessage = (AppCompatTextView) view;
        } else if (viewId == R.id.ll_message_opponent || viewId == R.id.ll_message_self) {
            txtMessage = view.findViewById(R.id.txt_message);
        } else {
            txtMessage = view.getRootView().findViewById(R.id.txt_message);
        }

        if (txtMessage == null)
            return;
        if (txtMessage.getId() != R.id.txt_message)
            return;
        if (txtMessage.getVisibility() != View.VISIBLE)
            return;

        String text = null;
        // Empty text ends the method. An exception is only logged, and text then stays null until
        // the fallback below.
        try {
            text = txtMessage.getText().toString();
            if (StringHelper.isEmptyOrNull(text)) {
                LogHelper.error(TAG, "XXXXXXXXXXXX NULL or Empty Text view");
                return;
            }
        } catch (Exception e) {
            LogHelper.error(TAG, e.getMessage(), e);
        }

        final int[] location = new int[2];
        txtMessage.getLocationInWindow(location);
        // Show the popup above the message text
        final int offsetY = -Math.max(txtMessage.getHeight(), (int) UiHelper.dpToPixels(30));

        final View popupView = getLayoutInflater().inflate(R.layout.message_quick_actions, null);
        final PopupWindow popupWindow = new PopupWindow(this);
        popupWindow.setContentView(popupView);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.showAsDropDown(txtMessage, 0, offsetY, Gravity.CENTER_HORIZONTAL);

        final boolean isRecalled = message.isRecalled();

        // Messages of others sent on behalf of organizations show the organizations' text
        boolean isOrganizationalMessage = false;
        // Only other users' messages that carry organizations, and whose organization text is
        // non-empty, show that text instead of the message.
        if (!message.isMessageOfUser(ProfileManager.getUserId())) {
            final HashMap<String, String> organizations = message.getOrganizations();
            if (organizations != null && !organizations.isEmpty()) {
                final String organizationalText = getOrganizationalMessageDisplayText(organizations);
                if (!StringHelper.isEmptyOrNull(organizationalText)) {
                    text = organizationalText;
                    isOrganizationalMessage = true;
                }
            }
        }

        final AppCompatTextView txtActionCopy = popupView.findViewById(R.id.txt_action_copy);
        final View dividerDelete = popupView.findViewById(R.id.divider_delete);
        final AppCompatTextView txtActionDelete = popupView.findViewById(R.id.txt_action_delete);
        final View dividerReadToMe = popupView.findViewById(R.id.divider_read_to_me);
        final AppCompatTextView txtActionReadToMe = popupView.findViewById(R.id.txt_action_read_to_me);
        final View dividerReply = popupView.findViewById(R.id.divider_reply);
        final AppCompatTextView txtActionReply = popupView.findViewById(R.id.txt_action_reply);

        // Falls back to the decoded message body.
        if (StringHelper.isEmptyOrNull(text))
            text = message.getDecodedMessage();

        // Recalled messages show every action but reply. Organizational messages show only copy
        // and read-aloud. All other messages show all four actions.
        if (isRecalled) {
            txtActionCopy.setVisibility(View.VISIBLE);
            dividerDelete.setVisibility(View.VISIBLE);
            txtActionDelete.setVisibility(View.VISIBLE);
            dividerReadToMe.setVisibility(View.VISIBLE);
            txtActionReadToMe.setVisibility(View.VISIBLE);
            dividerReply.setVisibility(View.GONE);
            txtActionReply.setVisibility(View.GONE);
        } else if (isOrganizationalMessage) {
            txtActionCopy.setVisibility(View.VISIBLE);
            dividerDelete.setVisibility(View.GONE);
            txtActionDelete.setVisibility(View.GONE);
            dividerReadToMe.setVisibility(View.VISIBLE);
            txtActionReadToMe.setVisibility(View.VISIBLE);
            dividerReply.setVisibility(View.GONE);
            txtActionReply.setVisibility(View.GONE);
        } else {
            txtActionCopy.setVisibility(View.VISIBLE);
            dividerDelete.setVisibility(View.VISIBLE);
            txtActionDelete.setVisibility(View.VISIBLE);
            dividerReadToMe.setVisibility(View.VISIBLE);
            txtActionReadToMe.setVisibility(View.VISIBLE);
            dividerReply.setVisibility(View.VISIBLE);
            txtActionReply.setVisibility(View.VISIBLE);
        }

        // A final copy of the text for the lambdas. Each action dismisses the popup before
        // running.
        final String displayText = text;
        txtActionCopy.setOnClickListener(v -> {
            popupWindow.dismiss();
            UiHelper.copyChatMsgToClipboard(displayText);
        });
        txtActionDelete.setOnClickListener(v -> {
            popupWindow.dismiss();
            confirmationDeleteDialog(message);
        });
        txtActionReadToMe.setOnClickListener(v -> {
            popupWindow.dismiss();
            speakOutLoud(message, displayText);
        });
        txtActionReply.setOnClickListener(v -> {
            popupWindow.dismiss();
            onReplyClick(message, true);
        });
    }

    String getOpponentId() {
        return mChatViewModel.getOpponentId();
    }

    /**
     * Also starts observing circle status. The opponent counts as online while their id is in the
     * online set; otherwise the stored last-online time, if any, becomes the subtitle.
     */
    void observePresence(final String opponentId) {
        observeUserCircleStatus();
        mChatViewModel.getOnlineUsersLiveData().observe(this, onlineUsers -> {
            if (onlineUsers == null) return;
            if (onlineUsers.contains(opponentId)) {
                mIsOnline = true;
                subTitleUpdate(getString(R.string.online_now).toLowerCase());
            } else {
                mIsOnline = false;
                if (mLatestTimeStamp != null) {
                    subTitleUpdate(TimeHelper.getPastTimeInSmallestUnit(mLatestTimeStamp).toLowerCase());
                }
            }
        });
    }

    abstract void subTitleUpdate(String subTitle);

    /**
     * Must run after onCreate, because the view model it observes is created in init. The saved
     * draft is restored before any observer is attached.
     */
    public void startObserving() {
        setDraft(ChatRepository.getInstance().getDraft(getConversationId()));

        mChatViewModel.getLoadingStatus().observe(this, (BooleanSingleEvent.LoadingObserver) this::onLoadingStatusChanged);

        mChatViewModel.getToastMessage().observe(this, (ToastMessage.ToastObserver) this::showToast);

        mChatViewModel.getFavoriteStatus().observe(this, this::onOpponentFavoriteStatusChanged);

        mChatViewModel.getFilteredMessages().observe(getBaseActivity(), this::onMessagesLoaded);

        // A null filter event becomes favorites off and an empty tag, while the query is passed on
        // as null.
        mChatViewModel.getMessageFilterEvent().observe(getBaseActivity(), (MessageFilterEvent.MessageFilterObserver) messageFilter -> {
            onFavoriteFilterChanged(messageFilter != null && messageFilter.isFavorite());
            onTagFilterChanged((messageFilter != null && messageFilter.getTag() != null) ? messageFilter.getTag() : "");
            onSearchFilterChanged(messageFilter == null ? null : messageFilter.getQuery());
        });

        mChatViewModel.getMessageEvents().observe(getBaseActivity(), (MessageEvents.MessageEventObserver) messageEvent -> {
            if (messageEvent != null)
                handleMessageEvent(messageEvent);
        });

        // Each favorites list is passed back to the view model for checkFavoriteStatus.
        mChatViewModel.getFavorites().observe(this, favorites -> {
            mChatViewModel.checkFavoriteStatus(favorites);
        });

        mChatViewModel.getCanLoadMore().observe(this,
                (BooleanSingleEvent.LoadingObserver) this::hasMoreMessages);

        mChatViewModel.getCanAddToCircleStatus().observe(this,
                (BooleanSingleEvent.LoadingObserver) this::canAddToCircle);


        // Any change to pending organization verifications re-checks the banner and refreshes
        // every adapter row.
        mChatViewModel.getOrganizationPendingVerificationLiveData().observe(this,
                new Observer<HashMap<String, String>>() {
                    @Override
                    public void onChanged(HashMap<String, String> organizationVerificationPending) {
                        checkAndShowAckOrganizationBanner();
                        if (mChatAdapter != null)
                            mChatAdapter.notifyDataSetChanged();

                    }
                });

        // The title's snooze icon and organization icon depend on the signed-in user's data, so
        // they are rebuilt whenever that user updates.
        mChatViewModel.getSelf().observe(this, self -> {
            if (getOpponentId() != null)
                this.updateConversationTitle(getOpponentId());
        });
    }

    abstract void canSendMessage(boolean canSend);

    abstract void onLoadingStatusChanged(boolean isLoading);

    abstract void addUnreadBannerAbove(Message msg);

    /**
     * Maps each view model event to the matching hook. ADDED_LATEST and ADDED_EARLIER differ only
     * in the addedLatest flag.
     */
    private void handleMessageEvent(MessageEvent messageEvent) {
        switch (messageEvent.getEvent()) {
            case REMOVED:
                onMessageDeleted(messageEvent.getMessage());
                break;
            case UPDATED:
                onMessageUpdated(messageEvent.getMessage());
                break;

            case ADDED_LATEST:
                addMessage(messageEvent.getMessage(), true);
                break;

            case ADDED_EARLIER:
                addMessage(messageEvent.getMessage(), false);
                break;
        }
    }

    /**
     * While any filter is active, new messages are not added to the list, but their attachments
     * still download. When offline, a message whose text equals the typed text clears the loading
     * status. Only newest messages scroll, and only after auto-scroll is on.
     */
    private void addMessage(Message message, boolean addedLatest) {
        if (!mChatViewModel.isAnyFilter()) {

            onMessageAdded(message, addedLatest);
            if (!ConnectivityHelper.isConnectedToNetwork() && StringHelper.equals(message.getDecodedMessage(), getTypedMessage()))
                mChatViewModel.getLoadingStatus().postValue(false);
            if (addedLatest && mAutoScroll)
                scrollToBottom();

        }
        downloadAttachment(message);
    }

    abstract String getTypedMessage();

    /**
     * Returns without showing anything when the group or opponent details are not loaded yet.
     * decodedMessage is null when this is called from the options dialog.
     */
    private void speakOutLoud(Message message, String decodedMessage) {
        final TextToSpeechDialog textToSpeechDialog;
        if (isGroup()) {
            final Group group = mChatViewModel.getGroupDetail().getValue();
            if (group == null) return;
            textToSpeechDialog = new TextToSpeechDialog(getBaseActivity(), message, group, decodedMessage);
        } else {
            final User opponent = mChatViewModel.getOpponentDetail().getValue();
            if (opponent == null) return;
            textToSpeechDialog = new TextToSpeechDialog(getBaseActivity(), message, opponent, decodedMessage);
        }
        textToSpeechDialog.show();
    }

    abstract void onMessageUpdated(Message message);

    abstract void onMessageAdded(Message message, boolean addedLatest);

    abstract void onMessageDeleted(Message message);

    /**
     * The sender of a message in any chat other than a self chat chooses between deleting for
     * everyone (positive button) and for themselves (negative). Group chats have a null opponent
     * id, so this choice also applies to one's own group messages. Everyone else gets a single
     * delete-for-me confirmation.
     */
    private void confirmationDeleteDialog(Message message) {

        final String opponentId = getIntent().getStringExtra("EXTRA_KEY_USER_ID");

        if (message.isMessageOfUser(ProfileManager.getUserId()) && !StringHelper.equals(opponentId, ProfileManager.getUserId())) {
            new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.confirmation_delete_message_title))
                    .setMessage(R.string.confirmation_message_delete_message)
                    .setPositiveButton(R.string.delete_for_all, (dialogInterface, i) ->
                            mChatViewModel.deleteMessage(message, true))
                    .setNegativeButton(R.string.delete_for_me, (dialog, which) ->
                            mChatViewModel.deleteMessage(message, false))
                    .create()
                    .show();
        } else {
            UiHelper.displayConfirmation(this,
                    getString(R.string.confirmation_delete_message_title),
                    getString(R.string.confirmation_delete_message),
                    getString(R.string.delete), (dialogInterface, i) ->
                            mChatViewModel.deleteMessage(message, false));
        }

    }

    /**
     * Empty message text does nothing. The fixed channel account is fetched and must be a channel
     * with that id and a chat bot map before the text is sent to the bot. The progress indicator
     * is hidden on every success and failure path.
     */
    protected void showSkyscapeLightning(Message message) {
        final String lightningMessage = message.getDecodedMessage();

        if (StringHelper.isEmptyOrNull(lightningMessage))
            return;

        UiHelper.dismissKeyboard(this);

        showProgress(true);

        UserRepository.getInstance().getUser("w1bNSzvNoTaSNU7uS7KkhWvSOxI2", new BuzzCallback<User>() {
            @Override
            public void onSuccess(User user, String message) {
                if (user != null && user.isChannel() && user.getId().equals("w1bNSzvNoTaSNU7uS7KkhWvSOxI2")) {
                    final Map<String, Object> chatBot = user.getChatBot();
                    if (chatBot != null) {
                        final String url = StringHelper.getValueFromMap(chatBot, "url", "https://chat.example:2899/v1.0/chatbot");
                        WebServiceManager.Companion.getINSTANCE()
                                .chatBot(url,
                                        getOpponentId(),
                                        lightningMessage,
                                        getFullName(),
                                        "text",
                                        "ignore",
                                        true,
                                        new BuzzCallback<BaseResponse>() {
                                            @Override
                                            public void onSuccess(BaseResponse response, String message) {
                                                hideProgress();
                                                LogHelper.error(TAG, "CHATBOT: RESPONSE :" + response);
                                                if (response != null && response.isSuccess()) {
                                                    final String responseMessage = response.getResponse();
                                                    if (!StringHelper.isEmptyOrNull(responseMessage)) {
                                                        // Show the pop-up after a short delay
                                                        new Handler().postDelayed(() -> popupLightning(responseMessage), 5);
                                                    }
                                                }
                                            }

                                            @Override
                                            public void onFailure(String message) {
                                                hideProgress();
                                                LogHelper.error(TAG, "CHATBOT: ERROR :" + message);
                                            }
                                        });
                    } else {
                        hideProgress();
                    }
                } else {
                    hideProgress();
                }
            }

            @Override
            public void onFailure(String message) {
                hideProgress();
            }
        });

    }

    /**
     * Responses without the "#!cloudlink" marker are logged and dropped. The rest are parsed into
     * spans whose taps open the link stored in the tapped view's tag in a web view.
     */
    private void popupLightning(String response) {

        if (StringHelper.isEmptyOrNull(response)) {
            LogHelper.error(TAG, "Acme Lightning Response is NULL");
            return;
        }

        if (!response.contains("#!cloudlink")) {

            // DO NOT ACCEPT ANY RANDOM RESPONSES

            LogHelper.error(TAG, "Acme Lightning Response does not containt valid cloudlink data");

            return;
        }

        getResources().getDimensionPixelSize(R.dimen.size_48);

        // The heading is uppercased and joined to the user's full name with an HTML line break,
        // because the title goes through htmlText.
        final String title = getString(R.string.lightning_answers).toUpperCase() + "<br></br>" + ProfileManager.getUser().getFullName();

        SimpleSpanBuilder sample = StringHelper.parseCloudLink(getBaseActivity(), response, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final String webLink = v.getTag().toString();
                LogHelper.error(TAG, "CLOUDLINK TAPPED:\n" + webLink);
                WebViewActivity.startWebViewActivity(getBaseActivity(), webLink);
            }

        });

        UiHelper.showSkyscapeLightningPopup(getBaseActivity(),
                null,
                -1, -1,
                -1, StringHelper.htmlText(title), R.color.blue_400,
                sample, R.color.gray_600,
                getBaseActivity().getString(R.string.hide).toUpperCase(), null, R.color.yellow_600,
                getBaseActivity().getString(R.string.done).toUpperCase(), null, R.color.blue_400,
                Gravity.START, false);

    }

    void respondToEvent(Message message, int i) {
        mChatViewModel.respondToEvent(message, i);
    }

    /**
     * "buzzvideo" messages join a video session. For "b2p" calls the room is the message's invite
     * code, or the call number when there is none. Other call types use the conversation id as the
     * room and this chat's full name as the opponent.
     */
    protected void onCallTypeMsgButtonClick(Message message, CallState callState) {

        if (StringHelper.equalsIgnoreCase("buzzvideo", message.getType())) {

            LogHelper.error(TAG, "XXXXXXXXX JOIN BUZZ VIDEO BUTTON CLICKED XXXXXXXXX");

            LogHelper.error(TAG, callState.toString());

            final String currentUserFullName = ProfileManager.getUser().getFullName();

            final String callStateType = callState.getType();

            if (StringHelper.equalsIgnoreCase("b2p", callStateType)) {

                final String opponentFullName = callState.getCallee();

                final String inviteCode = message.getInviteCode();

                final String runtimeRoomName = StringHelper.isEmptyOrNull(inviteCode) ? callState.getNumber() : inviteCode;

                LogHelper.error(TAG, "callStateType : " + callStateType + ", currentUserFullName : " + currentUserFullName + ", opponentFullName : " + opponentFullName);

                super.startBuzzVideoSession(callStateType, runtimeRoomName, currentUserFullName, opponentFullName);

            } else {

                final String opponentFullName = getFullName();

                final String runtimeRoomName = getConversationId();

                LogHelper.error(TAG, "callStateType : " + callStateType + ", currentUserFullName : " + currentUserFullName + ", opponentFullName : " + opponentFullName);

                super.startBuzzVideoSession(callStateType, runtimeRoomName, currentUserFullName, opponentFullName);

            }

        } else {
            // Other call messages open a call info dialog. Its positive button redials the call.
            new CallInfoDialog(getBaseActivity(), callState) {
                @Override
                protected void onPositiveClick(CallState callState) {
                    dismiss();

                    User user = ProfileManager.getUser();
                    boolean isBuzzCall = callState.isBuzzCall();
                    if (isBuzzCall) {
                        final String calleeId;
                        final String calleeNumber;
                        // For an in-app call, the other party is the callee when the signed-in
                        // user placed the call, and the caller otherwise.
                        if (StringHelper.equals(callState.getCallerObjectId(), ProfileManager.getUserId())) {
                            calleeId = callState.getCallee();
                            calleeNumber = callState.getNumber();
                        } else {
                            calleeId = callState.getCaller();
                            calleeNumber = callState.getCallerObjectId();
                        }
                        ChatActivity.this.makeCall(user, null, calleeId, true, calleeNumber);
                    } else {
                        // A phone number must pass validation. If formatting returns null, the raw
                        // number is used.
                        String phoneNumber = callState.getNumber();
                        if (NumberUtils.isPhoneNumberValid(ChatActivity.this, phoneNumber)) {
                            phoneNumber = NumberUtils.formatePhoneNumber(ChatActivity.this, phoneNumber);
                            if (phoneNumber == null) {
                                phoneNumber = callState.getNumber();
                            }
                            ChatActivity.this.makeCall(user, phoneNumber, phoneNumber, false, null);
                        } else {
                            ChatActivity.this.toast("Invalid phone number!!!");
                        }
                    }
                }
            }.show();
        }
    }

    void eventInfo(Message message) {
        new EventInfoDialog(this, message).show();
    }

    void addEventToCalendar(Message message) {
        Helper.addToCalendar(this, message.getCalendar());
    }


    @Override
    protected void onDestroy() {
        // Stops pending attachment downloads when the screen is destroyed.
        if (mAttachmentDownloader != null) mAttachmentDownloader.cancel();
        super.onDestroy();
    }

    private MediaPickerDialog mediaPickerDialog;

    private void downloadAttachment(Message message) {
        mAttachmentDownloader.downloadAttachment(message);
    }

    /**
     * Progress updates write the percentage into the message and refresh its row. A failed
     * download removes the message through onMessageDeleted.
     */
    private void initDownloader() {
        mAttachmentDownloader = new AttachmentDownloader(this, new MediaDownloadListener() {
            @Override
            public void onDownloadComplete(Message message) {
                onMessageUpdated(message);
            }

            @Override
            public void onDownloadProgressUpdate(Message message, int progress) {
                message.setProgressPercentage(progress);
                onMessageUpdated(message);
            }

            @Override
            public void onDownloadFail(Message message) {
                onMessageDeleted(message);
            }
        });
    }

    // Attachments need the "buzzAttachments" feature; without it the plan purchase is offered
    // and the permission check runs after buying.
    void openAttachmentDialog() {

        // Camera, gallery, audio, video and document options all need the feature checked under
        // "buzzAttachments". With the feature, the matching permission check runs. Without it, the
        // same check is stored in mPurchaseAction and the purchase screen opens with request code
        // 1023. Location, template and event options skip the check.
        mediaPickerDialog = new MediaPickerDialog(this) {

            @Override
            protected void onItemClick(OPTION option) {
                switch (option) {

                    case CAMERA:
                        InAppUtils.checkForFeature(ChatActivity.this, "buzzAttachments",
                                success -> {
                                    if (success) {
                                        mPermissionHelper.checkCameraAndPicturePermission(PermissionHelper.REQUEST_CAMERA_PICTURES);
                                    }
                                    return null;
                                },
                                plan -> {
                                    ChatActivity.this.mPurchaseAction = () -> mPermissionHelper.checkCameraAndPicturePermission(PermissionHelper.REQUEST_CAMERA_PICTURES);
                                    PurchaseActivity.startForResult(ChatActivity.this, plan, 1023);
                                    return null;
                                }
                        );
                        break;

                    case GALLERY:
                        InAppUtils.checkForFeature(ChatActivity.this, "buzzAttachments",
                                success -> {
                                    if (success) {
                                        mPermissionHelper.checkPicturePermission(PermissionHelper.REQUEST_DISPLAY_PICTURES);
                                    }
                                    return null;
                                },
                                plan -> {
                                    ChatActivity.this.mPurchaseAction = () -> mPermissionHelper.checkPicturePermission(PermissionHelper.REQUEST_DISPLAY_PICTURES);
                                    PurchaseActivity.startForResult(ChatActivity.this, plan, 1023);
                                    return null;
                                }
                        );
                        break;

                    case RECORD_AUDIO:
                        InAppUtils.checkForFeature(ChatActivity.this, "buzzAttachments",
                                success -> {
                                    if (success) {
                                        mPermissionHelper.checkRecordAudioPermission(PermissionHelper.REQUEST_RECORD_AUDIO);
                                    }
                                    return null;
                                },
                                plan -> {
                                    ChatActivity.this.mPurchaseAction = () -> mPermissionHelper.checkRecordAudioPermission(PermissionHelper.REQUEST_RECORD_AUDIO);
                                    PurchaseActivity.startForResult(ChatActivity.this, plan, 1023);
                                    return null;
                                }
                        );
                        break;

                    case VIDEO:
                        InAppUtils.checkForFeature(ChatActivity.this, "buzzAttachments",
                                success -> {
                                    if (success) {
                                        mPermissionHelper.checkPicturePermission(PermissionHelper.REQUEST_DISPLAY_VIDEOS);
                                    }
                                    return null;
                                },
                                plan -> {
                                    ChatActivity.this.mPurchaseAction = () -> mPermissionHelper.checkPicturePermission(PermissionHelper.REQUEST_DISPLAY_VIDEOS);
                                    PurchaseActivity.startForResult(ChatActivity.this, plan, 1023);
                                    return null;
                                }
                        );
                        break;

                    case DOCUMENT:
                        InAppUtils.checkForFeature(ChatActivity.this, "buzzAttachments",
                                success -> {
                                    if (success) {
                                        mPermissionHelper.checkPicturePermission(PermissionHelper.REQUEST_DISPLAY_DOCUMENT);
                                    }
                                    return null;
                                },
                                plan -> {
                                    ChatActivity.this.mPurchaseAction = () -> mPermissionHelper.checkPicturePermission(PermissionHelper.REQUEST_DISPLAY_DOCUMENT);
                                    PurchaseActivity.startForResult(ChatActivity.this, plan, 1023);
                                    return null;
                                }
                        );
                        break;

                    case LOCATION:
                        startLocationPicker();
                        break;

                    case TEMPLATE:
                        new TemplatesDialog(ChatActivity.this.getBaseActivity(), getConversationId(), true) {
                            @Override
                            protected void onTextSelected(String text) {
                                // A chosen template is sent as plain text with the chat's raw-link
                                // flag.
                                sendMessage(null, text, mSendBuzzLinkMessageAsRawText);
                            }

                            @Override
                            protected void onNewClick() {
                                dismiss();
                                final NewCannedMessageBottomSheet dialog =
                                        new NewCannedMessageBottomSheet(ChatActivity.this.getBaseActivity(),
                                                getConversationId(), getName());
                                dialog.show();
                            }
                        }.show();
                        break;

                    case EVENT:
                        // Both detail values are passed, and one of them is null depending on the
                        // chat kind.
                        CreateEventActivity.Companion.start(ChatActivity.this,
                                getConversationId(),
                                isGroup(),
                                mChatViewModel.getOpponentDetail().getValue(),
                                mChatViewModel.getGroupDetail().getValue());
                        break;
                }
            }

        };
        mediaPickerDialog.show();

    }

    /**
     * A user who chose not to mark location gets a dialog whose positive button opens settings.
     * Everyone else goes straight to the location picker.
     */
    private void startLocationPicker() {

        if (ProfileManager.getDoNotMarkLocation()) {
            new LocationAccessDialog(getBaseActivity()) {
                @Override
                protected void onPositiveClick() {
                    dismiss();
                    SettingsActivity.start(ChatActivity.this.getBaseActivity());
                }

                @Override
                protected void onNegativeClick() {
                    dismiss();
                }
            }.show();
        } else
            SendLocationActivity.start(getBaseActivity(), getConversationId());
    }

    /**
     * Files under the size limit open in the preview. Larger files show the file_upload_message
     * toast.
     */
    void startPreviewActivity(Uri uri) {
        if (FileHelper.SizeInMB(this, uri) < 2131427345)

            MediaPreviewActivity.start(this, uri.toString(), getConversationId());

        else
            toast(R.string.file_upload_message);
    }

    void startPreviewActivity(ArrayList<String> uriList) {
        MediaPreviewActivity.start(this, uriList, getConversationId());
    }

    /**
     * Changes the passed message in place rather than copying it. The previous sender is added to
     * the trace before sender, name and user id are replaced with the signed-in user's. The key is
     * cleared and threads and stack are emptied. The self LiveData value must be loaded.
     */
    Message getForwardMessageObj(Message message) {
        message.setKey(null);
        message.setDate();
        message.addToTrace(message.getUserId(), message.getName());
        message.setSender(UserRepository.getInstance().getSelf().getValue());
        message.setName(UserRepository.getInstance().getSelf().getValue().getFullName());
        message.setUserId(UserRepository.getInstance().getSelf().getValue().getId());
        message.setThreads(new ArrayList<>());
        message.setStack(new ArrayList<>());
        return message;
    }

    /**
     * Linear, case-insensitive search of the loaded messages by key. Returns null when the root is
     * not among them, for example when it has not been loaded yet.
     */
    public Message rootMessage(String root) {

        final List<Message> list = mChatViewModel.getAllMessages();

        for (final Message message : list) {

            final String key = message.getKey();

            if (key.equalsIgnoreCase(root)) {

                return message;

            }

        }

        return null;

    }

    String findRepliedToRecipient(String replyTo) {
        return mChatViewModel.findRepliedToRecipient(replyTo);
    }

    void onTagIconClick(CaptionTag captionTag) {
        new TagDialog(getBaseActivity(), captionTag).show();
    }

    void onForwardIconClick(View view, Message message) {
        // The generic forwarded notice is shown, except for one's own message, which names this
        // chat as the recipient.
        String txtForwardedMessage = getString(R.string.info_message_forwarded);
        if (message.isMessageOfUser(ProfileManager.getUserId())) {
            txtForwardedMessage = getString(R.string.you_forwared_message_to_x, getName());
        }
        customToast(txtForwardedMessage, this, view, Toast.LENGTH_SHORT);
    }

    /**
     * An empty conversation id or no pending organizations hides the banner and returns. Otherwise
     * OK marks the current user as validated and removes their pending entry in every listed
     * organization. The dialog lists the names sorted with bullets: organizations named B and A
     * give "• A\n• B\n" and an accept-all button for 2.
     */
    void showAcceptOrganizationDlg() {
        final String convId = getConversationId();
        if (StringHelper.isEmptyOrNull(convId)) {
            binding.lytAckOrganization.setVisibility(View.GONE);
            return;
        }

        final HashMap<String, String> organizationsList =
                mChatViewModel.getConversationsOrganizationPendingVerifications(convId);

        if (organizationsList == null || organizationsList.isEmpty()) {
            binding.lytAckOrganization.setVisibility(View.GONE);
            return;
        }

        final int size = organizationsList.size();

        final View.OnClickListener listener = view -> {
            if (view.getId() == R.id.btn_ok) {
                final String currentUserId = FirebaseAuthHelper.getUserId();

                if (StringHelper.isEmptyOrNull(currentUserId))
                    return;

                for (final String orgKey : organizationsList.keySet()) {

                    FirebaseDatabaseHelper.getOrgValidatedMembersDBRef(orgKey).child(currentUserId).setValue(true);

                    FirebaseDatabaseHelper.getOrgPendingVerificationDBRef(orgKey).child(currentUserId).removeValue();

                }
            }
        };
        String organizationsNameConcat = "";
        String orgNames[] = organizationsList.values().toArray(new String[]{});
        Arrays.sort(orgNames);
        for (String s : orgNames) {
            organizationsNameConcat = organizationsNameConcat + "• " + s + "\n";
        }
        final String title = (size == 1) ? getString(R.string.accept_organization) : getString(R.string.accept_organizations);
        final String message = getString(R.string.accept_organization_msg, organizationsNameConcat);
        final String positiveBtnTitle = (size == 1) ? getString(R.string.accept) : getString(R.string.accept_all, size);
        final String negativeBtnTitle = getString(R.string.not_now).toUpperCase();
        int iconSize = getResources().getDimensionPixelSize(R.dimen.size_48);
        UiHelper.showMessageDialog(this, R.drawable.ic_organization, iconSize, iconSize, title, message, positiveBtnTitle, listener, negativeBtnTitle, null);
    }

    /**
     * The banner is visible exactly when this conversation has pending organization verifications.
     */
    void checkAndShowAckOrganizationBanner() {
        final String convId = getConversationId();

        if (StringHelper.isEmptyOrNull(convId)) {
            binding.lytAckOrganization.setVisibility(View.GONE);
            return;
        }

        final HashMap<String, String> organizationsList =
                mChatViewModel.getConversationsOrganizationPendingVerifications(convId);

        if (organizationsList == null || organizationsList.isEmpty()) {
            binding.lytAckOrganization.setVisibility(View.GONE);
            return;
        }

        binding.lytAckOrganization.setVisibility(View.VISIBLE);
    }

    void closeAckOrganizationBanner() {
        binding.lytAckOrganization.setVisibility(View.GONE);
    }

    /**
     * Also used by the quick actions popup to replace the text of organizational messages.
     */
    public String getOrganizationalMessageDisplayText(HashMap<String, String> organizationsList) {

        return mChatViewModel.getOrganizationalMessageDisplayText(organizationsList);

    }


    /**
     * setCompoundDrawables uses the drawable's bounds as they are, so they are set to its
     * intrinsic size first. SRC_IN tints the whole icon with colorId, and the title gets 24 dp of
     * left padding while the icon shows.
     */
    protected void toggleFavoriteIconVisibility(boolean show, int colorId) {
        if (show) {
            Drawable favIcon = ContextCompat.getDrawable(this, R.drawable.ic_favorite_outline);
            if (favIcon != null) {
                favIcon.setBounds(0, 0, favIcon.getIntrinsicWidth(), favIcon.getIntrinsicHeight());
                ColorFilter cf = new PorterDuffColorFilter(
                        ContextCompat.getColor(this, colorId),
                        PorterDuff.Mode.SRC_IN
                );
                favIcon.setColorFilter(cf);
                mTxtToolbarTitle.setCompoundDrawables(null, null, favIcon, null);
                mTxtToolbarTitle.setPadding((int) UiHelper.dpToPixels(24), 0, 0, 0);
            }
        } else {
            mTxtToolbarTitle.setCompoundDrawables(null, null, null, null);
            mTxtToolbarTitle.setPadding(0, 0, 0, 0);
        }
    }

    /**
     * With showReaders, the readers dialog opens. A reader whose isRead is null gets the
     * receipt-off header before the follow-up sheet. Otherwise a toast shows "sent", or the read
     * date and time when the opponent has read it. Receipts that are off show the blocked text
     * unless an organization of the message forces reads.
     */
    public void onReadStatusClick(View itemView, Message message, boolean showReaders) {

        if (message == null)
            return;

        if (showReaders) {
            final ReadStatusDialog readStatusDialog = new ReadStatusDialog(this, message.getKey(), message.timeStamp(), getConversationId());
            readStatusDialog.setMOnItemClick(reader -> {
                // Readers with read receipts off get a different header
                final String question = reader.isRead() == null
                        ? getString(R.string.follow_up_receipt_off_header_x, reader.getUserName())
                        : getString(R.string.follow_up_header_x, reader.getUserName());
                showFollowUpBottomSheet(reader.getUserId(), reader.getUserName(), question);
                return null;
            });
            readStatusDialog.show();
        } else {
            boolean isForceRead = false;
            if (message.getOrganizations() != null) {
                ArrayList<String> orgKeys = new ArrayList<>(message.getOrganizations().keySet());
                isForceRead = OrganizationRepository.getInstance().isForceReadEnabled(orgKeys);
            }
            String toastText = getString(R.string.toast_msg_sent); //Initial state sent, default value
            boolean isReadByOpponent = message.isReadByOpponent();
            if (isForceRead || !message.isReadReceiptOff()) {
                if (isReadByOpponent) {
                    long readTime = message.getReadTime();
                    toastText = getString(R.string.toast_msg_read_at,
                            TimeHelper.getDate(readTime),
                            TimeHelper.getTime(readTime));
                }
            } else {
                toastText = getString(R.string.toast_msg_read_blocked);
            }
            customToast(toastText, this, itemView, Toast.LENGTH_SHORT);
        }
    }

    /**
     * Only group chats respond. The first member other than yourself, in map order, whose name
     * contains the tapped text case-insensitively gets the follow-up sheet.
     */
    void onMentionClick(String text) {
        if (!isGroup()) return;
        final Group group = mChatViewModel.getGroupDetail().getValue();
        if (group == null) return;
        for (Map.Entry<String, String> member : group.getGroupMembers().entrySet()) {
            // Skip if user is self
            if (StringHelper.equals(member.getKey(), ProfileManager.getUserId())) continue;
            if (member.getValue().toLowerCase().contains(text.toLowerCase())) {
                String question = getString(R.string.what_would_you_like_to_do);
                showFollowUpBottomSheet(member.getKey(), member.getValue(), question);
                break;
            }
        }
    }

    // What would you like to do?
    private void showFollowUpBottomSheet(String id, String name, String question) {
        final MessageFollowupBottomSheet messageFollowupBottomSheet =
                new MessageFollowupBottomSheet(ChatActivity.this, id, name, question) {
                    @Override
                    public void makeCall(String id) {
                        UserRepository.getInstance().getUser(id, new BuzzCallback<User>() {
                            @Override
                            public void onSuccess(User user, String message) {
                                ChatActivity.this.makeBuzzCall(user);
                            }

                            @Override
                            public void onFailure(String message) {
                            }
                        });
                    }

                    @Override
                    public void openChat(String id) {
                        UserChatActivity.start(ChatActivity.this.getBaseActivity(), id);
                    }

                    @Override
                    public void sendNudge(String id) {
                        MessageProvider.sendMessage(id, ChatActivity.this.getString(R.string.wave), mSendBuzzLinkMessageAsRawText);
                    }
                };
        messageFollowupBottomSheet.show();
    }

    void observeUserCircleStatus() {
        mChatViewModel.observeUserCircleStatus();
    }

    /**
     * Passed to nearly every send from this screen. Only the one-to-one branch of init can set it.
     */
    protected boolean mSendBuzzLinkMessageAsRawText = false;
    /**
     * Starts true so the read-only menu items stay hidden until details load.
     */
    protected boolean mIsReadOnly = true;

    abstract void showConversationTitle(boolean isAutoClose);

    /**
     * The auto flag is recorded before the early returns, so even a skipped non-auto call cancels
     * a pending auto-hide. Nothing is shown once the user has closed the title, and an auto show
     * while the title is visible leaves the text unchanged.
     */
    protected void showConversationTitle(boolean isAutoClose, Spannable message) {

        mAutoHideConversationTitle = isAutoClose;

        if (binding.lytConversation == null || mIsConversationTitleClosed) return;

        // An auto-hiding title that is already visible is left as it is
        if ((binding.lytConversation.getVisibility() == View.VISIBLE) && isAutoClose) return;

        binding.txtConversation.setText(message);

        toggleVisibilityConversationTitle(isAutoClose, true);

    }

    /**
     * An auto show fades in over 1500 ms and, if still in auto mode, hides 3000 ms later after
     * checking the flag again. The timeline runs: fade-in from 0, fully visible at 1500, fade-out
     * from 4500, gone at 6000. A non-auto show is instant.
     */
    private void toggleVisibilityConversationTitle(boolean isAutoClose, boolean isShow) {
        if (binding.lytConversation == null)
            return;

        if (isShow) {
            // Show the animation for the display of the title.
            if (isAutoClose) {
                binding.lytConversation.setAlpha(0f);
                binding.lytConversation.setVisibility(View.VISIBLE);
                binding.lytConversation.animate()
                        .alpha(1f)
                        .setDuration(1500)
                        .setListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                if (mAutoHideConversationTitle) {
                                    new Handler().postDelayed(() -> {
                                        if (mAutoHideConversationTitle)
                                            hideConversationTitle(true);
                                    }, 3000);
                                }
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {
                            }
                        });

            } else {
                binding.lytConversation.setVisibility(View.VISIBLE);
                binding.lytConversation.setAlpha(1f);
            }
        } else {
            // Hide the title
            if (isAutoClose) {
                binding.lytConversation.setAlpha(1f);
                binding.lytConversation.animate()
                        .alpha(0f)
                        .setDuration(1500)
                        .setListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                if (mAutoHideConversationTitle)
                                    binding.lytConversation.setVisibility(View.GONE);
                                else binding.lytConversation.setAlpha(1f);
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {
                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }
                        });

            } else {
                // An instant hide also zeroes the alpha. A later auto show sets alpha 0 itself
                // before fading in.
                binding.lytConversation.setVisibility(View.GONE);
                binding.lytConversation.setAlpha(0f);
            }
        }

    }

    private void hideConversationTitle(boolean isAutoClose) {

        toggleVisibilityConversationTitle(isAutoClose, false);

    }

    /**
     * The keyboard opening shows the title without auto-close, which also cancels a pending
     * auto-hide. The keyboard closing hides it at once.
     */
    @Override
    public void onKeyboardVisibilityChanged(boolean visible) {

        if (visible)
            showConversationTitle(false);
        else
            hideConversationTitle(false);
    }

    protected void updateConversationTitle(String convId) {

        // The wallet banner appears only for the one fixed account whose flag is tested here.
        // Tapping the banner finishes this screen and opens the wallet, and tapping its image only
        // hides the banner.
        if (mIsSkyscapePerks) {
            binding.lytDigitalWallet.setVisibility(View.VISIBLE);

            binding.lytDigitalWallet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                    DigitalWalletActivity.start(getBaseActivity());
                }
            });

            binding.imgDigitalWallet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    binding.lytDigitalWallet.setVisibility(View.GONE);
                }
            });

        } else {
            binding.lytDigitalWallet.setVisibility(View.GONE);
        }

        // An active snooze gives a red snoozed icon, otherwise a gray close icon. The click
        // handler checks the snooze state again at tap time, not the value computed here.
        boolean isSnoozeActive = SnoozeHelper.isSnoozeActive(ProfileManager.getUser(), convId, isGroup());

        int colorAccent = isSnoozeActive ? ContextCompat.getColor(this, R.color.red_500) :
                ContextCompat.getColor(this, R.color.gray_400);

        binding.imgConversationRight.setImageResource(isSnoozeActive ? R.drawable.ic_sender_snoozed :
                R.drawable.ic_close);

        binding.imgConversationRight.setColorFilter(colorAccent, PorterDuff.Mode.SRC_IN);

        binding.imgConversationRight.setOnClickListener(view -> {
            if (SnoozeHelper.isSnoozeActive(ProfileManager.getUser(), convId, isGroup())) {
                showActiveSnoozeDialog(convId);
            } else onConversationTitleCloseClick();
        });

        // The organization icon shows when this conversation has organizations. The returned map
        // is expected to be non-null.
        final HashMap<String, String> organizationList = mChatViewModel.getConversationsOrganizationList(getConversationId());

        binding.imgConversationLeft.setVisibility(organizationList.isEmpty() ? View.GONE : View.VISIBLE);
        binding.imgConversationLeft.setOnClickListener(view ->
                new OrganizationRelationshipDialog(this, organizationList, mTxtToolbarTitle.getText().toString(), isGroup()).show());
    }

    /**
     * The flag is set after hiding, so every later showConversationTitle call returns early.
     */
    private void onConversationTitleCloseClick() {
        hideConversationTitle(false);
        mIsConversationTitleClosed = true;
    }

    /**
     * The negative button resets the snooze that matches its type: global on the signed-in user,
     * group with the group details, one-to-one with the opponent details. The dialog is dismissed
     * only for these three types.
     */
    private void showActiveSnoozeDialog(String convId) {
        String snoozeType = SnoozeHelper.getSnoozeType(ProfileManager.getUser(),
                convId,
                isGroup());
        String message = getString(R.string.msg_active_snooze,
                snoozeType,
                SnoozeHelper.getSnoozeTitle(ProfileManager.getUser(), convId, isGroup()));
        new ActiveSnoozeDialog(this, message) {
            @Override
            protected void onPositiveClick() {
                dismiss();
            }

            @Override
            protected void onNegativeClick() {
                if (snoozeType.equals(SnoozeHelper.SnoozeType.GLOBAL.getValue())) {
                    mChatViewModel.resetSnooze(ProfileManager.getUser(), new BuzzCallback<String>() {
                        @Override
                        public void onSuccess(String objResponse, String message) {
                            toast(message);
                        }

                        @Override
                        public void onFailure(String message) {
                            LogHelper.error(TAG, ">>>>>>onFailure>>>" + message);
                        }
                    });
                    dismiss();
                } else if (snoozeType.equals(SnoozeHelper.SnoozeType.GROUP.getValue())) {
                    mChatViewModel.resetSnooze(
                            mChatViewModel.getGroupDetail().getValue(),
                            ProfileManager.getUser(),
                            new BuzzCallback<String>() {
                                @Override
                                public void onSuccess(String objResponse, String message) {
                                    toast(message);
                                }

                                @Override
                                public void onFailure(String message) {
                                    LogHelper.error(TAG, ">>>>>>onFailure>>>" + message);
                                }
                            });
                    dismiss();
                } else if (snoozeType.equals(SnoozeHelper.SnoozeType.ONE_ONE.getValue())) {
                    mChatViewModel.resetSnooze(
                            mChatViewModel.getOpponentDetail().getValue(),
                            ProfileManager.getUser(),
                            new BuzzCallback<String>() {
                                @Override
                                public void onSuccess(String objResponse, String message) {
                                    toast(message);
                                }

                                @Override
                                public void onFailure(String message) {
                                    LogHelper.error(TAG, ">>>>>>onFailure>>>" + message);
                                }
                            });
                    dismiss();
                }
            }
        }.show();
    }

    /**
     * To set the last visible item
     */
    void lastVisibleItem(int lastVisiblePosition) {
        // Forwards the position unchanged to the view model's setFirstVisibleItem.
        mChatViewModel.setFirstVisibleItem(lastVisiblePosition);
    }

    void loadMore() {
        mChatViewModel.loadMore();
    }

    /**
     * Each remover clears one filter. The search remover goes through filterSearchQuery, so it
     * also re-enables the editor when sending is allowed.
     */
    void removeFavoriteFilter() {
        mChatViewModel.filterFavorites(false);
    }

    void removeTagFilter() {
        mChatViewModel.filterTag(null);
    }

    void removeSearchFilter() {
        filterSearchQuery(null);

    }

    void showDateBanner() {
        mChatViewModel.showDateBanner();
    }

    /**
     * These remaining methods only pass the message key or options through to the view model.
     */
    public void acceptOrgInvitation(Message message) {
        mChatViewModel.acceptOrgInvitation(message);
    }

    void resetPollResponse(String messageKey) {
        mChatViewModel.resetPollResponse(messageKey);
    }

    public void pollSingleResponse(String messageKey, int option) {
        mChatViewModel.pollSingleResponse(messageKey, option);
    }

    public void pollMultipleResponses(String messageKey, ArrayList<Integer> options) {
        mChatViewModel.pollMultipleResponses(messageKey, options);
    }
}
