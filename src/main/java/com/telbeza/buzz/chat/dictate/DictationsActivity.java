/*
 * Lists the saved audio dictations newest first, plays one at a time through a single MediaPlayer,
 * and lets the user record, filter, delete, schedule and send them. The field mLastSelectedIndex
 * ties the player to an adapter row: the row callbacks set it, startMediaPlayer reads that row's
 * saved position, and mUpdateTimeTask writes the position and percentage back to that row every
 * 100 ms while a player exists. Recording starts with a permission check and then a dialog. The
 * finished file is measured, appended to the stored dictations and reloaded. Sending returns from
 * the contacts screen and either opens the chat at once or, for scheduled items, looks up the
 * recipient's name and then enqueues delayed work or stores a location-triggered entry.
 */
package com.telbeza.buzz.chat.dictate;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.github.jjobes.slidedatetimepicker.SlideDateTimeListener;
import com.github.jjobes.slidedatetimepicker.SlideDateTimePicker;
import com.telbeza.buzz.BaseActivity;
import com.telbeza.buzz.R;
import com.telbeza.buzz.callbacks.BuzzCallback;
import com.telbeza.buzz.chat.EditTagActivity;
import com.telbeza.buzz.chat.RecentChatActivity;
import com.telbeza.buzz.data.providers.GroupRepository;
import com.telbeza.buzz.data.providers.UserRepository;
import com.telbeza.buzz.databinding.ActivityDictationsBinding;
import com.telbeza.buzz.geofence.GeofenceActivity;
import com.telbeza.buzz.geofence.Geotification;
import com.telbeza.buzz.models.Group;
import com.telbeza.buzz.models.User;
import com.telbeza.buzz.users.ContactsActivity;
import com.telbeza.buzz.utils.DictateDialog;
import com.telbeza.buzz.utils.DictationInfoDialog;
import com.telbeza.buzz.utils.FileHelper;
import com.telbeza.buzz.utils.LogHelper;
import com.telbeza.buzz.utils.MenuTint;
import com.telbeza.buzz.utils.PermissionHelper;
import com.telbeza.buzz.utils.ProfileManager;
import com.telbeza.buzz.utils.SearchTextWatcher;
import com.telbeza.buzz.utils.StringHelper;
import com.telbeza.buzz.utils.UiHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

// All Media Audio play related activities
public class DictationsActivity extends BaseActivity {
    /**
     * Message code that the handler built in initMediaPlayProgressHandler reacts to.
     */
    private static final int UPDATE_AUDIO_PROGRESS_BAR = 3;
    /**
     * Last computed playback percentage. Integer division truncates it: 1500 ms played of 4000 ms
     * gives 150000 / 4000 = 37.
     */
    int currProgress;
    /**
     * Log tag taken from the runtime class's simple name.
     */
    private String TAG = getClass().getSimpleName();

    private ActivityDictationsBinding binding;
    private DictationsAdapter dictationsAdapter;

    /**
     * Created in init during onCreate. stopMediaPlayer dereferences it without a null check, so it
     * must exist before any path that stops playback, including onDestroy.
     */
    private Handler mMediaPlayHandler;
    /**
     * -1 means no row is selected. Otherwise this is the adapter position that progress
     * updates are written to.
     */
    private int mLastSelectedIndex = -1;
    /**
     * The one player shared by all rows, null when nothing is loaded. After a pause it stays
     * non-null, so tapping the same row again resumes it instead of reloading the file.
     */
    private MediaPlayer mMediaPlayer;
    /**
     * Created in init. The record menu item and the system permission results both go through it.
     */
    private PermissionHelper mPermissionHelper;

    /**
     * Interrupted and cleared by killProgressThread. The progress updates themselves come from
     * mUpdateTimeTask posted on mMediaPlayHandler.
     */
    private Thread updateAudioPlayerProgressThread = null;

    /**
     * Opens this screen from another activity. No extras are needed.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, DictationsActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // init reads views from this binding, so inflation has to come first.
        binding = ActivityDictationsBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the pending progress task and releases the player, so the 100 ms loop stops
        // writing to the adapter of a destroyed screen.
        stopMediaPlayer();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    //----------------Menu's callbacks----------------------
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.dictation, menu);
        // Tints the inflated menu icons with the audio colour used by the toolbar title.
        MenuTint.colorIcons(this, menu, ContextCompat.getColor(this, R.color.audio_background));
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int menuItemId = item.getItemId();

        // Recording only starts through the permission check. The answer comes back in
        // permissionsResult, which opens the dictation dialog when access is granted.
        if (menuItemId == R.id.action_record_audio) {
            mPermissionHelper.checkRecordAudioPermission(PermissionHelper.REQUEST_RECORD_AUDIO);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    //----------------Menu's callbacks----------------------

    private void initMediaPlayProgressHandler() {
        if (mMediaPlayHandler == null) {
            // Bound to the looper of the calling thread. Because init runs from onCreate, this is
            // the main looper, so adapter updates made by the handler stay on the UI thread.
            mMediaPlayHandler = new Handler(Objects.requireNonNull(Looper.myLooper())) {
                public void handleMessage(Message msg) {
                    if (msg.what == UPDATE_AUDIO_PROGRESS_BAR) {
                        if (mMediaPlayer != null) {
                            int mCurrentPosition = mMediaPlayer.getCurrentPosition();
                            int totalDuration = mMediaPlayer.getDuration();
                            // Uses the same formula as mUpdateTimeTask: position times 100,
                            // divided by duration.
                            currProgress = (mCurrentPosition * 100) / totalDuration;

                            dictationsAdapter.getItem(mLastSelectedIndex).setCurrentPosition(mCurrentPosition);
                            dictationsAdapter.getItem(mLastSelectedIndex).setProgressPercentage(currProgress);
                            dictationsAdapter.notifyItemChanged(mLastSelectedIndex);
                        }
                    }
                }
            };
        }
    }

    /**
     * Removes the repeating task first, then stops, resets and releases the player. Nulling the
     * field makes every later null check, including the one in mUpdateTimeTask, treat playback as
     * ended. Calling this when no player exists is fine, but the handler must already be created.
     */
    private void stopMediaPlayer() {
        mMediaPlayHandler.removeCallbacks(mUpdateTimeTask);
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.reset();
            mMediaPlayer.release();
        }
        mMediaPlayer = null;
    }

    /**
     * Interrupts the tracked thread if there is one, then clears the reference either way.
     */
    private void killProgressThread() {
        if (updateAudioPlayerProgressThread != null) {
            updateAudioPlayerProgressThread.interrupt();
        }
        updateAudioPlayerProgressThread = null;
    }

    /**
     * Both branches seek to the row's stored position when it is positive, start playback, set the
     * row's pause flag to true and begin polling. The handlers set that flag back to false on
     * pause, completion or a failed load, so true marks the playing row.
     */
    private void startMediaPlayer(final String audioUrl) {
        updateAudioPlayerProgressThread = null;

        // A non-null player here can only belong to the selected row, because onPlayClick stops
        // the player before switching rows. So audioUrl is not reloaded and the paused player
        // simply continues.
        if (mMediaPlayer != null) {
            if (dictationsAdapter.getItem(mLastSelectedIndex).getCurrentPosition() > 0) {
                int currentPosition = dictationsAdapter.getItem(mLastSelectedIndex).getCurrentPosition();
                mMediaPlayer.seekTo(currentPosition);
            }

            mMediaPlayer.start();
            dictationsAdapter.getItem(mLastSelectedIndex).setIsPause(true);
            startProgress();
        } else {
            // MediaPlayer.create prepares the player synchronously and returns null when it can't.
            // In that case the row's flag is reset, the row is redrawn and nothing else runs.
            mMediaPlayer = MediaPlayer.create(this, Uri.parse(audioUrl));
            if (mMediaPlayer == null) {
                dictationsAdapter.getItem(mLastSelectedIndex).setIsPause(false);
                dictationsAdapter.notifyItemChanged(mLastSelectedIndex);
                return;
            }

            // Example: row A is paused at 12000 ms, then row B is played, which releases the
            // player. Tapping A again creates a new player and seeks it back to 12000 ms.
            if (dictationsAdapter.getItem(mLastSelectedIndex).getCurrentPosition() > 0) {
                int currentPosition = dictationsAdapter.getItem(mLastSelectedIndex).getCurrentPosition();
                mMediaPlayer.seekTo(currentPosition);
            }

            mMediaPlayer.start();
            dictationsAdapter.getItem(mLastSelectedIndex).setIsPause(true);
            startProgress();
        }

        // When playback ends, this listener releases the player and resets the row's position,
        // percentage and flag. The next tap on that row then starts from the beginning.
        mMediaPlayer.setOnCompletionListener(mediaPlayer -> {
            if (mMediaPlayer != null) {
                stopMediaPlayer();
                dictationsAdapter.getItem(mLastSelectedIndex).setProgressPercentage(0);
                dictationsAdapter.getItem(mLastSelectedIndex).setCurrentPosition(0);
                dictationsAdapter.getItem(mLastSelectedIndex).setIsPause(false);
                dictationsAdapter.notifyItemChanged(mLastSelectedIndex);
                killProgressThread();
            }
        });
    }

    // This handle update progress of seek bar
    private void startProgress() {
        // The first tick runs 100 ms after the start. After that the runnable reposts itself.
        mMediaPlayHandler.postDelayed(mUpdateTimeTask, 100);
    }

    /**
     * Reposts itself before doing its work, so the 100 ms cycle continues for as long as a player
     * exists. Once mMediaPlayer is null it removes itself, which ends the loop. All writes go to
     * the row at mLastSelectedIndex.
     */
    Runnable mUpdateTimeTask = new Runnable() {
        public void run() {
            if (mMediaPlayer != null) {
                LogHelper.error(TAG, ">>>>"+ mMediaPlayer.getCurrentPosition());
                mMediaPlayHandler.postDelayed(this, 100);

                int mCurrentPosition = mMediaPlayer.getCurrentPosition();
                int totalDuration = mMediaPlayer.getDuration();
                // Example: 2500 ms into a 10000 ms clip gives 250000 / 10000 = 25.
                currProgress = (mCurrentPosition * 100) / totalDuration;

                dictationsAdapter.getItem(mLastSelectedIndex).setCurrentPosition(mCurrentPosition);
                dictationsAdapter.getItem(mLastSelectedIndex).setProgressPercentage(currProgress);
                // Only the selected row is redrawn. Change animations are turned off in
                // bindAudioList, so ten redraws a second don't flash.
                dictationsAdapter.notifyItemChanged(mLastSelectedIndex);

            } else {
                mMediaPlayHandler.removeCallbacks(mUpdateTimeTask);
            }
        }
    };

    /**
     * Deletes the audio file if it is present, logging failures instead of passing them on. It
     * then removes the item from the adapter and from storage, and clears any scheduled messages
     * for it.
     */
    private void deleteRecordedAudioFile(DictateItem dictate) {
        //region Deletes the dictate file
        try {
            File dictateFile = new File(dictate.getAudioPath());
            if (dictateFile.exists()) {
                dictateFile.delete();
            }
        } catch (Exception e) {
            LogHelper.error(TAG, e.getMessage());
        }
        //endregion

        //Delete the dictate data from SharedPrefs;
        dictationsAdapter.remove(dictate);
        ProfileManager.deleteDictate(dictate);

        //Clear any scheduled messages for this dictate
        clearAnyScheduledMessagesFor(dictate);
    }

    /**
     * The progress handler is built before the list and before anything can call stopMediaPlayer.
     * The permission helper is created before the menu can be used.
     */
    private void init() {
        initToolbar();

        initSearch();

        initMediaPlayProgressHandler();

        bindAudioList();

        initPermissionHelper();
    }

    private void bindAudioList() {
        // Anonymous adapter whose row callbacks drive playback and each per-row action.
        dictationsAdapter = new DictationsAdapter(this) {

            @Override
            public void onPlayClick(int position, DictateItem dictate) {

                // Tapping the row that is already selected toggles pause and resume. Tapping
                // another row stops the old player, clears that row's flag and starts the new row
                // from its stored position.
                boolean isSameIndex = false;
                int previousIndex = mLastSelectedIndex;
                mLastSelectedIndex = position;
                if (-1 != previousIndex && mLastSelectedIndex == previousIndex) {
                    isSameIndex = true;
                }

                if (isSameIndex) {
                    // Pausing keeps the player alive so that startMediaPlayer can resume from the
                    // same point.
                    if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                        dictationsAdapter.getItem(mLastSelectedIndex).setIsPause(false);
                        dictationsAdapter.notifyItemChanged(previousIndex);
                        mMediaPlayer.pause();
                        killProgressThread();
                    } else {
                        startMediaPlayer(dictate.getAudioPath());
                    }
                } else {
                    // Example: row 2 is playing and the user taps row 5. Row 2 is redrawn with its
                    // flag cleared and the player is released. Row 5 is then marked and started.
                    if (-1 != previousIndex) {
                        dictationsAdapter.notifyItemChanged(previousIndex);
                        if (mMediaPlayer != null) {
                            dictationsAdapter.getItem(previousIndex).setIsPause(false);
                            stopMediaPlayer();
                        }
                        killProgressThread();
                    }
                    dictationsAdapter.getItem(mLastSelectedIndex).setIsPause(true);
                    dictationsAdapter.notifyItemChanged(mLastSelectedIndex);

                    startMediaPlayer(dictate.getAudioPath());
                }
            }

            @Override
            public void onInfoClick(DictateItem dictate) {
                // Shows the item's details in a dialog.
                new DictationInfoDialog(DictationsActivity.this, dictate).show();
            }

            @Override
            public void onDeleteClick(int position, DictateItem dictate) {
                // Nothing is deleted until the user confirms.
                UiHelper.displayConfirmation(DictationsActivity.this,
                                             null,
                                             getString(R.string.confirmation_delete_dictation),
                                             getString(R.string.delete),
                                             (dialog, id) -> {
                                                 // If this item is the selected one, playback
                                                 // stops before its file is deleted. Deleting
                                                 // another item leaves current playback alone.
                                                 if (position == mLastSelectedIndex) {
                                                     killProgressThread();
                                                     stopMediaPlayer();
                                                     mLastSelectedIndex = -1;
                                                 } else if (position < mLastSelectedIndex) {
                                                     // Removing an earlier row shifts the selected row up
                                                     // by one. For example, if the selection is 4 and row
                                                     // 1 is deleted, it becomes 3, so progress keeps
                                                     // going to the same item.
                                                     mLastSelectedIndex--;
                                                 }

                                                 deleteRecordedAudioFile(dictate);
                                                 // The item animator is removed after a deletion and
                                                 // stays null for the rest of the screen's life.
                                                 binding.rcvAudioDictations.setItemAnimator(null);
                                             });
            }

            @Override
            public void onCaptionClick(int position, DictateItem dictate) {
                // Opens the tag editor for this item.
                EditTagActivity.start(DictationsActivity.this, dictate);
            }

            @Override
            protected void onNowClick(int position, DictateItem dictate) {
                // Sending "now" clears any schedule, stores the change and refreshes the row.
                dictate.setScheduleItem(null);
                ProfileManager.updateDictate(dictate);
                dictationsAdapter.update(dictate);
            }

            @Override
            protected void onLaterClick(int position, DictateItem dictate) {
                // The picker opens at the current time, with that time as its minimum. The chosen
                // time can still fall behind the moment of confirmation, so it is checked again
                // and rejected with a toast if it is already past.
                new SlideDateTimePicker.Builder(getSupportFragmentManager())
                        .setListener(new SlideDateTimeListener() {
                            @Override
                            public void onDateTimeSet(Date date) {
                                if (date.before(new Date())) {
                                    toast(getString(R.string.validation_dictation_schedule));
                                } else {
                                    dictate.setScheduleItem(date);
                                    ProfileManager.updateDictate(dictate);
                                    dictationsAdapter.update(dictate);
                                }
                            }
                        })
                        .setInitialDate(new Date())
                        .setIs24HourTime(false)
                        .setMinDate(new Date())
                        .setTheme(2)
                        .build()
                        .show();
            }

            @Override
            protected void onLocationClick(int position, DictateItem dictate) {
                // The result comes back under 1020 in onActivityResult, which attaches the chosen
                // geofence to the item.
                GeofenceActivity.startForResult(DictationsActivity.this, 1020, dictate);
            }

            @Override
            protected void onSendClick(int position, DictateItem dictate) {
                // Saves the item's current state before passing the row's item to the contacts
                // screen. Its result is handled under 1021.
                ProfileManager.updateDictate(dictate);
                ContactsActivity.startForResult(DictationsActivity.this, dictationsAdapter.getItem(position), 1021);
            }


        };

        // From here, the list's default animator has its change animations turned off, so the
        // frequent notifyItemChanged calls redraw rows in place. requireNonNull fails at once if
        // the list has no animator.
        binding.rcvAudioDictations.setAdapter(dictationsAdapter);

        final RecyclerView.ItemAnimator animator = binding.rcvAudioDictations.getItemAnimator();
        Objects.requireNonNull(animator);
        ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);


        // First load of the list, newest first.
        List<DictateItem> audioItems = arrayListAudioList();
        dictationsAdapter.setItems(audioItems);
    }

    private void initToolbar() {
        // White toolbar with the title and navigation tinted in the audio colour.
        binding.toolbarBuzz.toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
        setUpToolbar(binding.toolbarBuzz.toolbar, R.color.audio_background);
        setToolbarTitle(getString(R.string.dictations), R.color.audio_background);
    }

    private void initPermissionHelper() {
        // Anonymous helper. Only REQUEST_RECORD_AUDIO results are acted on.
        mPermissionHelper = new PermissionHelper(this) {

            @Override
            protected void permissionsResult(int requestCode, RESULT result) {
                if (requestCode == PermissionHelper.REQUEST_RECORD_AUDIO) {
                    handleRecordAudioPermissionCallbacks(requestCode, result);
                }
            }
        };
    }

    /**
     * If access was granted earlier or just now, the recording dialog opens. ALREADY_DENIED asks
     * for access again. Any other result does nothing.
     */
    private void handleRecordAudioPermissionCallbacks(int requestCode, PermissionHelper.RESULT result) {
        boolean isGranted = (result == PermissionHelper.RESULT.ALREADY_GRANTED
                || result == PermissionHelper.RESULT.JUST_GRANTED);

        if (isGranted) {
            // we can open recording dialog
            openDictationDialog();

        } else if (result == PermissionHelper.RESULT.ALREADY_DENIED) {
            mPermissionHelper.requestRecordAudioPermission(requestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] results) {
        super.onRequestPermissionsResult(requestCode, permissions, results);
        // Passes the result to the helper, which maps it to a RESULT and calls permissionsResult.
        mPermissionHelper.onRequestPermissionResult(requestCode, permissions, results);
    }

    /**
     * Playback stops before recording. The reload shows the full stored list, whatever the search
     * field holds.
     */
    private void openDictationDialog() {
        killProgressThread();
        stopMediaPlayer();

        //To Reload the adapter with the saved dictation
        dictationsAdapter.setItems(arrayListAudioList());

        // Once recording finishes, this callback reads the file's duration, stores a new item,
        // reloads the list and scrolls to position 0, where the newest item sits after the
        // reversal.
        final DictateDialog dictateDialog = new DictateDialog(DictationsActivity.this) {
            @Override
            protected void onRecordingDone(String recordedFilePath) {
                try {
                    MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                    mediaMetadataRetriever.setDataSource(recordedFilePath);
                    String file_duration = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    mediaMetadataRetriever.release();

                    // The animator is removed before the reload, as after a deletion.
                    binding.rcvAudioDictations.setItemAnimator(null);
                    persistDictateProperties(recordedFilePath, file_duration);

                    //Reload the dictations
                    dictationsAdapter.setItems(arrayListAudioList());
                    binding.rcvAudioDictations.smoothScrollToPosition(0);

                } catch (Throwable th) {
                    // Any failure, checked ones included, is rethrown unchanged as an unchecked
                    // throw so it leaves the callback.
                    throw sneakyThrow(th);
                }
            }

            // Rethrows any throwable without declaring it
            @SuppressWarnings("unchecked")
            private <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
                // The generic cast is erased at runtime, so the original throwable is thrown as it
                // is. The RuntimeException return type lets the caller write it as a throw
                // statement.
                throw (T) thrown;
            }
        };
        dictateDialog.show();
    }

    //Newest dictations first
    private List<DictateItem> arrayListAudioList() {
        // Stored items are appended by persistDictateProperties, so reversing puts the latest
        // recording at index 0. For example, stored [A, B, C] is shown as [C, B, A].
        ArrayList<DictateItem> audioList = ProfileManager.getDictations();
        Collections.reverse(audioList);
        return audioList;
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Playback is stopped here only when the screen is finishing. A screen that is merely
        // paused keeps playing until onDestroy.
        if (isFinishing() && mMediaPlayer != null) {
            stopMediaPlayer();
        }
    }

    private void initSearch() {
        // Typing filters the list and clearing restores it. Both stop playback and reset the
        // selection, because the adapter positions change underneath.
        binding.filter.edtFilter.addTextChangedListener(new SearchTextWatcher() {
            @Override
            public void startSearch(String searchQuery) {
                binding.filter.imgClearSearchQuery.setVisibility(View.VISIBLE);
                filter(searchQuery);
            }

            @Override
            public void closeSearch() {
                binding.filter.imgClearSearchQuery.setVisibility(View.GONE);
                killProgressThread();
                stopMediaPlayer();
                mLastSelectedIndex = -1;
                dictationsAdapter.setItems(arrayListAudioList());
            }
        });

        // The clear icon empties the query field.
        binding.filter.imgClearSearchQuery.setOnClickListener(view -> Objects.requireNonNull(binding.filter.edtFilter.getText()).clear());
    }

    /**
     * Keeps the stored items whose audio name contains the query, ignoring case, in newest-first
     * order. An empty query matches every item. For example, "rec" matches "Recording on …".
     */
    private void filter(String text) {
        List<DictateItem> filteredList = new ArrayList<>();
        for (DictateItem item : arrayListAudioList()) {
            //set filter to name audioFile name
            if (item.getAudioName().toLowerCase().contains(text.toLowerCase())) {
                filteredList.add(item);
            }
        }
        killProgressThread();
        stopMediaPlayer();
        mLastSelectedIndex = -1;
        dictationsAdapter.setItems(filteredList);
    }

    /**
     * The item's name is "Recording on " plus the file name. The duration metadata, a string of
     * milliseconds, is parsed and formatted, and Long.parseLong throws if it is missing or not a
     * number. The item is appended to the stored list, so it shows first after the reversal.
     */
    private void persistDictateProperties(String recordedFilePath, String file_duration) {
        LogHelper.error(TAG, "persistDictateProperties():: " + recordedFilePath + ", " + file_duration);

        String fileName = FileHelper.getFileName(recordedFilePath);
        Objects.requireNonNull(fileName);

        fileName = "Recording on " + fileName;
        String durationMS = StringHelper.formatMilliSeconds(Long.parseLong(file_duration));
        DictateItem dictate = DictateItem.createDictateItem(recordedFilePath, fileName, durationMS);


        ArrayList<DictateItem> audioList = ProfileManager.getDictations();
        audioList.add(dictate);
        ProfileManager.saveDictations(audioList);
    }

    @Override
    protected void onActivityResult(int requestCode, int result, Intent data) {
        super.onActivityResult(requestCode, result, data);

        // Cancelled or failed results are ignored for every request code.
        if (result != RESULT_OK) {
            return;
        }

        // A successful result for request 18 reloads the list from storage.
        if (requestCode == 18) {
            dictationsAdapter.setItems(arrayListAudioList());
        }

        if (requestCode == 1020) {
            //A geofence has been selected and attached to a Dictate item
            if (data.getSerializableExtra("EXTRA_KEY_DICTATE") != null) {
                // Index into the stored geotification list, where -1 means none was chosen. For
                // example, index 2 attaches the third stored geofence.
                int index = data.getIntExtra("EXTRA_KEY_GEOFENCE_INDEX", -1);
                if (index != -1 && ProfileManager.getGeotifications() != null) {
                    Geotification geotification = ProfileManager.getGeotifications().get(index);
                    DictateItem dictate = (DictateItem) data.getSerializableExtra("EXTRA_KEY_DICTATE");
                    if (dictate != null) {
                        dictate.setScheduleItem(geotification);
                        ProfileManager.updateDictate(dictate);
                        // The list is reloaded from storage rather than changing the adapter item,
                        // so the row shows the schedule that was just saved.
                        dictationsAdapter.setItems(arrayListAudioList());
                    }
                }
            }
        }


        // Result from onSendClick. It is only handled when both the item and the recipient id are
        // present.
        if (requestCode == 1021) {
            //Complete the Dictate - If scheduled, persist it or enqueue a WorkRequest
            if (data.getSerializableExtra("EXTRA_KEY_DICTATE") != null
                    && data.getStringExtra("EXTRA_KEY_OPPONENT_ID") != null) {

                handleScheduledDictations(data);
            }
        }
    }

    /**
     * Calendar-scheduled items become delayed work and geofence items are stored for later.
     * Unscheduled items go straight to the chat. The recipient's name is fetched asynchronously,
     * and a failure or a null result means nothing is scheduled.
     */
    private void handleScheduledDictations(Intent data) {
        //Complete the Dictate - If scheduled, persist it or enqueue a WorkRequest
        final boolean isGroup = data.getBooleanExtra("EXTRA_KEY_IS_GROUP", false);
        final String opponentId = data.getStringExtra("EXTRA_KEY_OPPONENT_ID");
        final DictateItem dictate = (DictateItem) data.getSerializableExtra("EXTRA_KEY_DICTATE");
        final Object scheduleItem = dictate.getScheduleItem();
        final DictationScheduleType type = dictate.getScheduleType();

        if (scheduleItem != null) {
            if (type == DictationScheduleType.CALENDAR) {
                // Delay is the scheduled time minus the current time, taken before the lookup. For
                // example, scheduled at 10:30:00 while it is 10:00:00 gives 1,800,000 ms.
                long noOfMills = ((Date) scheduleItem).getTime() - (new Date().getTime());
                if (isGroup) {

                    GroupRepository.getInstance().getGroup(opponentId, new BuzzCallback<Group>() {
                        @Override
                        public void onSuccess(Group group, String msg) {
                            if (group != null) {
                                // The Date's toString result fills the date-time slot of the
                                // notification title.
                                enqueWorkRequest(group.getGroupName(),
                                                 scheduleItem.toString(),
                                                 true,
                                                 opponentId,
                                                 dictate.getAudioPath(),
                                                 noOfMills);
                            }
                        }
                        @Override
                        public void onFailure(String e) {

                        }
                    });
                } else {
                    UserRepository.getInstance().getUser(opponentId, new BuzzCallback<User>() {
                        @Override
                        public void onSuccess(User user, String msg) {
                            if (user != null) {
                                enqueWorkRequest(user.getFullName(),
                                                 scheduleItem.toString(),
                                                 false,
                                                 opponentId,
                                                 dictate.getAudioPath(),
                                                 noOfMills);
                            }
                        }
                        @Override
                        public void onFailure(String e) {

                        }
                    });
                }
            }
            // Checked separately from CALENDAR. A schedule of neither type does nothing.
            if (type == DictationScheduleType.GEOFENCE) {
                if (isGroup) {

                    GroupRepository.getInstance().getGroup(opponentId, new BuzzCallback<Group>() {
                        @Override
                        public void onSuccess(Group group, String msg) {
                            if (group != null) {
                                saveDictateInPreferencesAsLocationTriggered(dictate, true, opponentId, group.getGroupName());
                            }
                        }
                        @Override
                        public void onFailure(String e) {

                        }
                    });
                } else {
                    UserRepository.getInstance().getUser(opponentId, new BuzzCallback<User>() {
                        @Override
                        public void onSuccess(User user, String msg) {
                            if (user != null) {
                                saveDictateInPreferencesAsLocationTriggered(dictate, false, opponentId, user.getFullName());
                            }
                        }
                        @Override
                        public void onFailure(String e) {

                        }
                    });
                }
            }
        } else {
            //This is not a scheduled dictation/message - So directly send the dictateitem to recent chats
            finish();
            // The screen is finished before the chat opens, so Back does not return here.
            RecentChatActivity.start(DictationsActivity.this, opponentId, dictate, isGroup);
        }
    }

    /**
     * Appends a location-triggered entry, with the current user's id as sender, only when the
     * stored list comes back non-null. The toast is shown only in that case.
     */
    private void saveDictateInPreferencesAsLocationTriggered(DictateItem dictate, boolean isGroup, String opponentId, final String oppoName) {
        //Scheduled dictations are stored here
        ArrayList<ScheduledDictateItem> scheduledDictations = ProfileManager.getLocationTriggeredDictations();
        if (scheduledDictations != null) {
            //Add an scheduled dictate item
            ScheduledDictateItem scheduledDictatedItem = new ScheduledDictateItem(dictate, isGroup,
                    opponentId, oppoName, ProfileManager.getUserId());
            scheduledDictations.add(scheduledDictatedItem);
            //Save the scheduled dictate items
            ProfileManager.saveLocationTriggeredDictations(scheduledDictations);
            toast(getString(R.string.toast_msg_geofence_triggered_dictation));
        }
    }

    /**
     * Builds the notification title and text from the recipient's name and date. It packs these,
     * with the ids and audio path, into the worker's input, then enqueues one request delayed by
     * noOfMillis. Tagging it with the audio path lets WorkManager find or cancel it by that path.
     */
    private void enqueWorkRequest(String oppoName, String dateTime, boolean isGroup,
                                  String opponentId, String dictateAudioPath,
                                  long noOfMillis) {
        String title = getString(R.string.notification_title_calendar_scheduled_dictation, oppoName, dateTime);
        String msg = getString(R.string.notification_msg_calendar_scheduled_dictation, oppoName);

        //Data passed to DictationWorker
        Data.Builder inputData = new Data.Builder()
                .putBoolean("EXTRA_KEY_IS_GROUP", isGroup)
                .putString("EXTRA_KEY_OPPONENT_ID", opponentId)
                .putString("EXTRA_KEY_USER_ID", ProfileManager.getUserId())
                .putString("EXTRA_KEY_DICTATION_NOTIFICATION_TITLE", title)
                .putString("EXTRA_KEY_DICTATION_NOTIFICATION_MESSAGE", msg)
                .putString("EXTRA_KEY_ATTACHMENT_URI", dictateAudioPath);

        //Create a WorkRequest
        final OneTimeWorkRequest dictationWorkRequest =
                new OneTimeWorkRequest.Builder(DictationWorker.class)
                        .setInitialDelay(noOfMillis, TimeUnit.MILLISECONDS)
                        .addTag(dictateAudioPath)
                        .setInputData(inputData.build())
                        .build();

        //Schedule the WorkRequest
        WorkManager.getInstance(this).enqueue(dictationWorkRequest);
        toast(getString(R.string.toast_msg_calendar_scheduled_dictation, oppoName));
    }
}
