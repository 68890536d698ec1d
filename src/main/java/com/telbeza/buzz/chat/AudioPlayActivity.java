/*
 * Plays one audio item whose URI arrives as an intent extra, with play/pause and stop controls, a
 * seek bar and elapsed and total time labels. start builds the intent, onCreate reads the URI and
 * prepares a MediaPlayer, and play toggles playback while a Runnable posted on a Handler refreshes
 * the bar and elapsed time every 100 ms. stop releases the player, removes pending Handler posts
 * and loads a fresh player so the screen can play again. onDestroy calls stop and then releases
 * that fresh player.
 */
package com.telbeza.buzz.chat;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;

import androidx.core.content.ContextCompat;

import com.telbeza.buzz.BaseActivity;
import com.telbeza.buzz.R;
import com.telbeza.buzz.databinding.ActivityAudioPlayBinding;
import com.telbeza.buzz.utils.MenuTint;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class AudioPlayActivity extends BaseActivity {

    private ActivityAudioPlayBinding binding;
    private String strAudioUri = "";
    private MediaPlayer mPlayer;
    /**
     * Static, so every instance of this activity shares the total duration and current position,
     * both in milliseconds.
     */
    private static int eTime = 0;
    private static int sTime = 0;
    /**
     * Created with no Looper argument, so it uses the thread that builds the activity and its
     * posted Runnables can update views.
     */
    private Handler handler = new Handler();

    public static void start(Context context, String strAudio) {
        Intent intent = new Intent(context, AudioPlayActivity.class);
        // This key must match the one init reads back.
        intent.putExtra("EXTRA_URI_MEDIA", strAudio);
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // stop loads a new player at its end, so the release below frees that new one rather than
        // the old.
        stop();
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = ActivityAudioPlayBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        init();
    }

    private void init() {
        setUpToolbar(binding.toolbarBuzz.toolbar, -1);
        strAudioUri = getIntent().getStringExtra("EXTRA_URI_MEDIA");
        loadMediaPlayer();

        binding.imgPlayPause.setOnClickListener(view -> play());
        binding.imgStop.setOnClickListener(view -> stop());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.close, menu);
        MenuTint.colorIcons(this, menu,
                ContextCompat.getColor(this, R.color.colorAccent));
        return super.onCreateOptionsMenu(menu);
    }


    /**
     * Starts playback if paused or stopped, pauses if playing, and with no player only tries to
     * load one, so the user must tap again to play.
     */
    private void play() {
        if (mPlayer != null && !mPlayer.isPlaying()) {
            mPlayer.start();
            setTimes();
            binding.sBar.setProgress(sTime);

            binding.imgPlayPause.
                    setImageDrawable(
                            ContextCompat.getDrawable(this, android.R.drawable.ic_media_pause));

            // Starts the 100 ms polling loop that moves the seek bar and elapsed label.
            handler.postDelayed(UpdateTime, 100);

        } else if (mPlayer != null && mPlayer.isPlaying()) {
            binding.imgPlayPause.
                    setImageDrawable(
                            ContextCompat.getDrawable(this,
                                    android.R.drawable.ic_media_play));
            mPlayer.pause();
        } else {
            loadMediaPlayer();
        }
    }

    private void setTimes() {
        if (mPlayer != null) {
            eTime = mPlayer.getDuration();
            sTime = mPlayer.getCurrentPosition();

            binding.sBar.setMax(eTime);
        } else {
            eTime = 0;
            sTime = 0;
        }
        // Splits milliseconds into minutes and leftover seconds, e.g. 125000 ms gives 2 minutes
        // and 125 - 120 = 5 seconds, shown as "2 min, 5 sec".
        String totalTime = String.format("%d min, %d sec",
                TimeUnit.MILLISECONDS.toMinutes(eTime),
                TimeUnit.MILLISECONDS.toSeconds(eTime) - TimeUnit.MINUTES.toSeconds(
                        TimeUnit.MILLISECONDS.toMinutes(eTime))
        );

        String startTime = String.format("%d min, %d sec",
                TimeUnit.MILLISECONDS.toMinutes(sTime),
                TimeUnit.MILLISECONDS.toSeconds(sTime) - TimeUnit.MINUTES.toSeconds(
                        TimeUnit.MILLISECONDS.toMinutes(sTime))
        );

        binding.tvTotalTime.setText(totalTime);
        binding.tvStartTime.setText(startTime);

    }

    private void stop() {
        if (mPlayer != null) {
            // Seeking to 0 before stopping lets the bar show position 0 for this player.
            mPlayer.seekTo(0);
            binding.sBar.setProgress(mPlayer.getCurrentPosition());
            mPlayer.stop();
            mPlayer.reset();
            mPlayer.release();
            mPlayer = null;
            // With mPlayer now null, setTimes sets both counters to 0 and both labels to "0 min, 0
            // sec".
            setTimes();
            killThread();
            binding.imgPlayPause.setImageDrawable(
                    ContextCompat.getDrawable(this, android.R.drawable.ic_media_play));

            loadMediaPlayer();
        }
    }

    private void loadMediaPlayer() {
        if (mPlayer == null) {
            // MediaPlayer.create returns null when it cannot prepare the URI; the listener call
            // then throws, the empty catch swallows it, and mPlayer stays null, so play will try
            // loading again.
            mPlayer = MediaPlayer.create(this, Uri.parse(strAudioUri));
            try {
                mPlayer.setOnCompletionListener(
                        new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                // On completion only the icon is reset; the polling Runnable keeps
                                // running while the player exists.
                                binding.imgPlayPause.
                                        setImageDrawable(
                                                ContextCompat.
                                                        getDrawable
                                                                (AudioPlayActivity.this,
                                                                        android.R.drawable.ic_media_play));
                            }
                        });
            } catch (Exception e) {

            }
        }
    }

    /**
     * Re-posts itself every 100 ms as long as a player exists, paused or not; it ends only when
     * mPlayer is null or killThread removes pending posts.
     */
    private Runnable UpdateTime = new Runnable() {
        @Override
        public void run() {
            if (mPlayer != null) {
                sTime = mPlayer.getCurrentPosition();
                binding.tvStartTime.setText(
                        String.format("%d min, %d sec",
                                TimeUnit.MILLISECONDS.toMinutes(sTime),
                                TimeUnit.MILLISECONDS.toSeconds(sTime) - TimeUnit.MINUTES.toSeconds(
                                        TimeUnit.MILLISECONDS.toMinutes(sTime)))
                );
                binding.sBar.setProgress(sTime);
                handler.postDelayed(this, 100);
            }
        }
    };

    private void killThread() {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.submit(UpdateTime).cancel(true);
        executor.shutdownNow();
        // Removing all callbacks and messages drops the queued UpdateTime post, which is what ends
        // the polling loop.
        handler.removeCallbacksAndMessages(null);
    }

}
