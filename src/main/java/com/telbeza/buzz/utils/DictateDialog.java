/*
 * Dialog that records microphone audio as 16-bit mono PCM at 44100 Hz into a raw temp file and, on
 * finish, turns it into the saved recording. The record control starts a background thread that
 * reads from AudioRecord into the temp file, while a main-thread Runnable shows the elapsed time.
 * Pause stops the recorder and its thread, and a later record tap appends to the same temp file.
 * Finish copies the temp file to a timestamped file on a single background executor, deletes the
 * temp file and calls onRecordingDone on the main thread for subclasses to handle. Cancel only
 * deletes the temp file. The volatile isRecording flag is how the UI thread tells the recording
 * thread to stop.
 */
package com.telbeza.buzz.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import com.telbeza.buzz.R;
import com.telbeza.buzz.databinding.PopupAudioDictateBinding;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

@SuppressWarnings("FieldCanBeLocal")
public class DictateDialog extends AlertDialog {
    private String TAG = DictateDialog.class.getSimpleName();
    private Activity context;
    private PopupAudioDictateBinding binding;
    /**
     * Set by pause and read on the next record tap to choose append mode; startRecording clears
     * it.
     */
    boolean mIsPause;
    /**
     * tempFilePath lives in recordingDirPath and is reused across pauses, while
     * audioRecordingFilePath is the destination under the app files directory, chosen anew on each
     * start or resume.
     */
    private String audioRecordingFilePath, recordingDirPath, tempFilePath;
    private long startTime = 0;

    // Record Variables

    static int RECORDER_SAMPLE_RATE = 44100;
    static byte RECORDER_BPP = (byte) 16;

    private AudioRecord recorder = null;
    private Thread recordingThread = null;
    /**
     * Written on the UI thread and read in the recording loop; volatile makes the stop visible to
     * that thread.
     */
    private volatile boolean isRecording = false;
    /**
     * Created on the thread that builds the dialog, so the timer Runnable runs on that thread's
     * looper.
     */
    private Handler customHandler = new Handler();
    private long timeInMilliseconds = 0L;
    /**
     * timeInMilliseconds is the current segment, timeSwapBuff the total of earlier segments and
     * updatedTime their sum. Example: 5 s recorded, then a pause (timeSwapBuff 5000), then 3 s
     * more gives 8000 ms.
     */
    private long timeSwapBuff = 0L;
    private long updatedTime = 0L;

    /**
     * The file copy and delete in completeRecording run here, off the UI thread.
     */
    private SingleThreadExecutor mSingleThreadExecutor = new SingleThreadExecutor();

    protected DictateDialog(Activity context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back presses and outside taps don't close the dialog, so it ends through the finish or
        // cancel controls.
        setCancelable(false);
        binding = PopupAudioDictateBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        initViews();
        setClickListeners();
    }

    private void setClickListeners() {
        binding.llRecord.setOnClickListener(v -> onRecordClicked());
        binding.llPause.setOnClickListener(v -> onPauseClicked());
        binding.llFinish.setOnClickListener(v -> onFinishClicked(true));
        binding.imgCancel.setOnClickListener(v -> onFinishClicked(false));
    }

    private void onFinishClicked(boolean isSave) {
        completeRecording(isSave);
    }

    private void onPauseClicked() {
        pauseRecording();
    }

    /**
     * The first tap starts a fresh temp file; a tap after a pause appends to it.
     */
    private void onRecordClicked() {
        startOrResumeTimer();
        showHideAndFinish();
        if (mIsPause) {
            startRecording(true);
        } else {
            startRecording(false);
        }
    }

    private void initViews() {
        binding.txtAudioRecordMessage.setText(R.string.tap_record_button);
        binding.imgPauseContinue.setVisibility(View.GONE);
        binding.txtContinue.setVisibility(View.GONE);
        hidePauseAndFinishButtons();
        createAudioDir();
    }

    /**
     * mkdir creates only the last directory level, so the parent must already exist for the temp
     * file to be writable here.
     */
    private void createAudioDir() {
        File audioPath = new File(Constants.AUDIO_RECORDING_DIR_PATH);
        if (!audioPath.exists()) {
            audioPath.mkdir();
        }
        recordingDirPath = audioPath.getPath();
    }

    /**
     * stopRecording blocks until the recording thread has finished writing and closed the temp
     * file.
     */
    private void pauseRecording() {
        mIsPause = true;
        pauseTimer();
        enableContinue();
        stopRecording();
    }

    /**
     * startTime is reset on every start or resume, so time from before a pause must already be in
     * timeSwapBuff; a zero delay shows the timer at once.
     */
    private void startOrResumeTimer() {
        startTime = System.currentTimeMillis();
        customHandler.postDelayed(updateTimerThread, 0);
    }

    /**
     * timeInMilliseconds holds the value computed by the Runnable's last run.
     */
    private void pauseTimer() {
        timeSwapBuff += timeInMilliseconds;
        customHandler.removeCallbacks(updateTimerThread);
    }

    private void hidePauseAndFinishButtons() {
        binding.llRecord.setVisibility(View.VISIBLE);
        binding.llPause.setVisibility(View.GONE);
        binding.llFinish.setVisibility(View.GONE);
    }

    private void showHideAndFinish() {
        binding.txtAudioRecordMessage.setText(R.string.pause_temporarily_or_stop_to_finish);
        binding.llRecord.setVisibility(View.GONE);
        binding.llPause.setVisibility(View.VISIBLE);
        binding.llFinish.setVisibility(View.VISIBLE);
    }

    private void enableContinue() {
        binding.txtAudioRecordMessage.setText(R.string.continue_recording);
        binding.txtRecord.setText(R.string.continue_label);
        binding.llRecord.setVisibility(View.VISIBLE);
        binding.llPause.setVisibility(View.GONE);
        binding.llFinish.setVisibility(View.GONE);
    }

    @SuppressLint("MissingPermission")
    private void startRecording(boolean isContinue) {
        mIsPause = false;
        Context applicationContext = getContext().getApplicationContext();
        if (ActivityCompat.checkSelfPermission(applicationContext, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
            File mediaFile = new File(getContext().getFilesDir() + File.separator + "audio");
            if (!mediaFile.exists()) {
                mediaFile.mkdir();
            }
            // The destination name is a formatted timestamp followed by the format string
            // resource.
            audioRecordingFilePath = getContext().getFilesDir() + File.separator + "audio" + File.separator + TimeHelper.convertDateTime(System.currentTimeMillis()) + context.getString(R.string.audio_format);
            // Fixed name: a fresh start (isContinue false) truncates it, and a resume appends to
            // it.
            tempFilePath = recordingDirPath + "/recording_temp.raw";
            int bufferSize = AudioRecord.getMinBufferSize(RECORDER_SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
            // If the minimum size can't be determined, 44100 samples times 2 bytes gives 88200
            // bytes, one second of mono 16-bit audio.
            if (bufferSize == AudioRecord.ERROR || bufferSize == AudioRecord.ERROR_BAD_VALUE) {
                bufferSize = RECORDER_SAMPLE_RATE * 2;
            }
            recorder = new AudioRecord(MediaRecorder.AudioSource.DEFAULT, RECORDER_SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
            recorder.startRecording();
            // The lambda can only capture an effectively final copy of the size.
            int finalBufferSize = bufferSize;
            recordingThread = new Thread(() -> {
                if (recordingThread.isInterrupted()) {
                } else {
                    writeAudioDataToFile(isContinue, finalBufferSize, tempFilePath, recorder);
                }
            }, "AudioRecorder Thread");
            // Set before start() so the loop in the new thread does not see false and exit at
            // once.
            isRecording = true;
            recordingThread.start();
            binding.imgRecord.setColorFilter(getContext().getResources().getColor(R.color.red_400));
        }
    }

    /**
     * Order matters: the flag is cleared and the thread joined before the recorder is stopped and
     * released, so no read runs on a released recorder. Without a recorder, either never started
     * or already stopped, nothing happens.
     */
    private void stopRecording() {
        // stops the recording activity
        if (null != recorder) {
            isRecording = false;
            try {
                recordingThread.join();
            } catch (InterruptedException e) {
                // Restores the interrupt status that the caught exception cleared.
                Thread.currentThread().interrupt();
            }
            recorder.stop();
            recorder.release();
            recorder = null;
            recordingThread.interrupt();

        }
    }

    /**
     * Runs on the UI thread. The timer and recorder stop first, so the temp file is complete
     * before the executor copies it. With isSave false the temp file is only deleted.
     */
    private void completeRecording(boolean isSave) {
        LogHelper.error(TAG, "completeRecording() :: " + isSave);
        pauseTimer();
        stopRecording();
        mSingleThreadExecutor.execute(() -> {
            boolean isCopied = false;
            if (isSave) {
                // The copy result decides whether onRecordingDone is called.
                isCopied = FileHelper.copyWaveFile(tempFilePath, audioRecordingFilePath);
                LogHelper.error(TAG, "completeRecording() :: copyWaveFile: " + isCopied);
            }
            FileHelper.deleteFileByPath(tempFilePath);
            if (isSave && isCopied) {
                // Posted to the main thread, and only when saving was requested and the copy
                // succeeded.
                new MainThreadExecutor().execute(() -> {
                    // The size is only logged.
                    int sizeInMb = FileHelper.SizeInMB(context, Uri.parse(audioRecordingFilePath));
                    LogHelper.error(TAG, "completeRecording:: onRecordingDone(): " + audioRecordingFilePath + ", " + sizeInMb);
                    onRecordingDone(audioRecordingFilePath);
                });
            }
            // Runs on the executor thread after the file work, whether or not anything was saved.
            dismiss();
        });
    }

    /**
     * Empty here; a subclass overrides it to receive the saved file path.
     */
    protected void onRecordingDone(String mAudioPath)
    {

    }

    /*    Update Timer and Text    */

    private Runnable updateTimerThread = new Runnable() {
        // Reposting itself with no delay keeps it running on each pass of the looper until
        // pauseTimer removes it. Example: updatedTime 75500 gives 75 s, so minutes is 1 and
        // seconds is "15".
        @Override
        public void run() {
            timeInMilliseconds = System.currentTimeMillis() - startTime;

            updatedTime = timeSwapBuff + timeInMilliseconds;

            int seconds = (int) (updatedTime / 1000);
            int minutes = seconds / 60;
            seconds = seconds % 60;

            String sSeconds = String.format(Locale.US, "%02d", seconds);

            binding.txtTime.setText(context.getString(R.string.audio_popup_duration_message, minutes, sSeconds));
            customHandler.postDelayed(this, 0);
        }
    };

    /*    Recorder Util Methods    */

    /**
     * Writes the audio data read from the recorder to the raw file
     */
    private void writeAudioDataToFile(boolean isContinue, int bufferSize, String rawFilePath, AudioRecord recorder) {
        // Appends to the file if isContinue is true
        byte data[] = new byte[bufferSize];
        // If the file can't be opened, nothing is written and the method returns, while the
        // recorder keeps running until stopRecording.
        FileOutputStream os = null;

        try {
            os = new FileOutputStream(rawFilePath, isContinue);
        } catch (FileNotFoundException e) {
            LogHelper.error(TAG, "writeAudioDataToFile 0::" + e.getMessage());
        }

        if (null != os) {
            // read blocks until data is available, so the flag is checked about once per buffer.
            while (isRecording) {
                int read = recorder.read(data, 0, bufferSize);

                // Only the bytes actually read are written; error codes are skipped.
                if (read > 0) {
                    try {
                        os.write(data, 0, read);
                    } catch (IOException e) {
                        LogHelper.error(TAG, "writeAudioDataToFile 1::" + e.getMessage());
                    }
                }
            }

            try {
                // Closing here, before the thread ends, means the join in stopRecording returns
                // only after the file is closed.
                os.close();
            } catch (IOException e) {
                LogHelper.error(TAG, "writeAudioDataToFile 2::" + e.getMessage());
            }
        }

    }
}
