/*
 * Shows a list of notification sound names, marks the one whose payload file name matches the
 * current selection with a check image, and plays a preview from the app's raw resources when a
 * row's sound icon is tapped or a row is long-pressed. A plain row click also previews the sound
 * and, if it has a payload file name, writes that name to the "sounds" profile data: under
 * "default" for the user's own setting, or under the given id in "groups" or "users". On success
 * the host activity is finished on the main thread. Playback goes through one shared MediaPlayer
 * that each new preview replaces on the main-looper Handler.
 */
package com.telbeza.buzz.notification;

import android.media.MediaPlayer;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telbeza.buzz.BaseActivity;
import com.telbeza.buzz.BaseRecyclerAdapter;
import com.telbeza.buzz.BaseViewHolder;
import com.telbeza.buzz.callbacks.BuzzCallback;
import com.telbeza.buzz.data.providers.UserRepository;
import com.telbeza.buzz.databinding.ItemNotificationSoundBinding;
import com.telbeza.buzz.models.Sounds;
import com.telbeza.buzz.utils.FileHelper;
import com.telbeza.buzz.utils.LogHelper;
import com.telbeza.buzz.utils.StringHelper;
import com.telbeza.buzz.utils.ValidationHelper;

import java.util.HashMap;
import java.util.Map;

public class NotificationSoundAdapter extends BaseRecyclerAdapter<String, NotificationSoundAdapter.NotificationSoundViewHolder> {

    class NotificationSoundViewHolder extends BaseViewHolder<String> {
        private ItemNotificationSoundBinding itemBinding;

        NotificationSoundViewHolder(ItemNotificationSoundBinding binding) {
            super(binding.getRoot());
            itemBinding = binding;
        }

        @Override
        public void onBind(String item) {
            itemBinding.txtName.setText(item);
            // Hidden on every bind because holders are recycled, so a reused row would otherwise
            // keep the check mark of the item it showed before.
            itemBinding.imgSetNotificationSound.setVisibility(View.GONE);
            LogHelper.error(TAG, ">>>>>>>>> item:" + item + " >>>> mCurrentSoundFileName:" + mCurrentSoundFileName);
            Sounds.SoundFile soundFile = mSoundFileHashMap.get(item);
            if (soundFile != null) {
                String payloadFileName = soundFile.getNotificationPayloadFileName();
                String androidFileName = soundFile.getAndroidFileName();
                LogHelper.error(TAG, ">>>>>>>>> notification payload file:" + payloadFileName + ">>>> android File:" + androidFileName);
                // The check appears only for the entry whose payload name matches the name passed
                // to the constructor.
                if (StringHelper.equals(mCurrentSoundFileName, payloadFileName)) {
                    itemBinding.imgSetNotificationSound.setVisibility(View.VISIBLE);
                }
                // Tapping the icon only previews the sound, unlike a row click, which also saves
                // it.
                itemBinding.imgNotificationSound.setOnClickListener(view -> {
                    if (!StringHelper.isEmptyOrNull(androidFileName)) {
                        playSound(androidFileName);
                    }
                });
            }

        }
    }

    private static final String TAG = "NotificationSoundAdapter";

    private BaseActivity mCtx;
    private String mCurrentSoundFileName;
    /**
     * Keyed by the same string each row displays, so a row whose text has no entry shows its name
     * but cannot preview or save.
     */
    private HashMap<String, Sounds.SoundFile> mSoundFileHashMap;
    /**
     * Null when no preview is playing; it is replaced only inside runnables posted to mHandler and
     * cleared by the completion listener.
     */
    private MediaPlayer mMediaPlayer = null;
    /**
     * Bound to the activity's main looper so playback changes and finish() run on the UI thread.
     */
    private Handler mHandler = null;
    private String mId;
    private String mChildKey;
    private boolean mIsSelf;

    NotificationSoundAdapter(BaseActivity ctx, String currentSoundFileName, boolean isGroup, String id, boolean isSelf) {
        super(ctx);
        mCurrentSoundFileName = currentSoundFileName;
        mSoundFileHashMap = FileHelper.loadSoundHashMap();
        mCtx = ctx;
        this.mId = id;
        // Collection name passed to the repository when saving a non-self setting.
        mChildKey = isGroup ? "groups" : "users";
        mIsSelf = isSelf;
        mHandler = new Handler(mCtx.getMainLooper());
    }

    @Override
    public NotificationSoundViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        ItemNotificationSoundBinding binding = ItemNotificationSoundBinding.inflate(inflater, parent, false);
        return new NotificationSoundViewHolder(binding);
    }

    @Override
    protected void onItemClick(int index, String item) {
        LogHelper.error(TAG, "onItemClick:: index=" + index + ", item=" + item);
        Sounds.SoundFile soundFile = mSoundFileHashMap.get(item);
        if (soundFile == null) {
            return;
        }
        String payloadFileName = soundFile.getNotificationPayloadFileName();
        String androidFileName = soundFile.getAndroidFileName();
        LogHelper.error(TAG, ">>>>>>>>> notification payload file:" + payloadFileName + ">>>> android File:" + androidFileName);
        if (!StringHelper.isEmptyOrNull(androidFileName)) {
            playSound(androidFileName);
        }

        // An empty payload name means preview only: nothing is saved and the screen stays open.
        if (!StringHelper.isEmptyOrNull(payloadFileName)) {
            BuzzCallback<Void> callback = new BuzzCallback<Void>() {
                @Override
                public void onSuccess(Void result, String successMsg) {
                    // Posted through the main-looper handler so finish() runs on the UI thread
                    // whatever thread the callback arrives on.
                    Runnable runnable = () -> {
                        try {
                            if (mCtx != null) {
                                mCtx.finish();
                            }
                        } catch (Exception ex) {
                            LogHelper.error(TAG, ex.getMessage(), ex);
                        }
                    };
                    mHandler.post(runnable);
                    LogHelper.error(TAG, ">>>onSuccess>>>>>>" + successMsg);
                }

                @Override
                public void onFailure(String errorMsg) {
                    LogHelper.error(TAG, ">>>error>>>>>" + errorMsg);
                }
            };
            if (mIsSelf) {
                // The user's own sound is stored under the key "default" with no collection name.
                updateNotificationSound("default", null, payloadFileName, callback);
            } else {
                updateNotificationSound(mId, mChildKey, payloadFileName, callback);
            }
        }
    }

    /**
     * Strips the extension, so "chime.mp3" becomes "chime", then looks that name up as a raw
     * resource in the app's package; getIdentifier returns 0 if no match exists.
     */
    private void playSound(String androidFileName) {
        String resName = ValidationHelper.fileNameWithoutExtension(androidFileName);
        if (mCtx != null && !StringHelper.isEmptyOrNull(resName)) {
            String pkgName = mCtx.getPackageName();
            LogHelper.error(TAG, ">>>>>>>>> resource name:" + resName + ">>>> android pkgName:" + pkgName);
            if (!StringHelper.isEmptyOrNull(pkgName)) {
                int resId = mCtx.getResources().getIdentifier(resName, "raw", pkgName);
                LogHelper.error(TAG, ">>>>>>>>> resource name:" + resName + ">>>> android resID:" + resId);
                startMediaPlayer(resId);
            }
        }
    }

    @Override
    protected void onItemLongClick(View view, int index, String item) {
        Sounds.SoundFile soundFile = mSoundFileHashMap.get(item);
        if (soundFile != null && !StringHelper.isEmptyOrNull(soundFile.getAndroidFileName())) {
            playSound(soundFile.getAndroidFileName());
        }
    }

    /**
     * Builds a one-entry map from the id to the payload file name, so each call changes only that
     * key.
     */
    private void updateNotificationSound(String id, String collectionName, String payloadFileName, BuzzCallback<Void> callback) {
        Map<String, Object> updateMap = new HashMap<>();
        updateMap.put(id, payloadFileName);
        UserRepository.getInstance().updateUserProfile("sounds", collectionName, updateMap, callback);
    }

    /**
     * Stops, resets and releases the old player, then clears the field so the next preview always
     * creates a fresh one.
     */
    private void stopMediaPlayer() {
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.reset();
            mMediaPlayer.release();
        }
        mMediaPlayer = null;
    }

    /**
     * The whole stop-and-create sequence is posted to the handler, so previews run one after
     * another on the main thread and a new one cuts off the old.
     */
    private void startMediaPlayer(int resId) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    stopMediaPlayer();
                    mMediaPlayer = MediaPlayer.create(mCtx, resId); // no need to call prepare(); create() does that for you
                    mMediaPlayer.setOnCompletionListener(mp -> {
                        // Clears the field only if this player is still current, so a player that
                        // was already replaced does not wipe out the newer one; the finished
                        // player is released either way.
                        if (mp == mMediaPlayer) {
                            mMediaPlayer = null;
                        }
                        mp.release();
                    });
                    mMediaPlayer.start();
                } catch (Exception ex) {
                    LogHelper.error(TAG, ex.getMessage(), ex);
                }
            }
        };
        mHandler.post(runnable);
    }
}
