/*
 * Streams a song from a URL inside a dialog that has a play/pause button, a progress bar, a
 * download button and a banner ad. The constructor builds the UI, requests audio focus and
 * prepares the shared MediaPlayer on a worker thread. messageHandler then receives 1 to start
 * playback or 2 to close the dialog after a failure. updateProgress redraws the bar and reposts
 * itself every second while playing, and onDismiss stops and releases the player, clears pending
 * refreshes and abandons audio focus.
 */
package app.preview;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import app.download.SearchFragment;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import com.zenvetor.ten.mu.MainActivity;
import com.zenvetor.ten.mu.R;

public class PreviewDialog extends Dialog
        implements
        Button.OnClickListener,
        SeekBar.OnTouchListener,
        MediaPlayer.OnCompletionListener,
        MediaPlayer.OnBufferingUpdateListener,
        DialogInterface.OnDismissListener, MainActivity.StopCallback, AudioManager.OnAudioFocusChangeListener {

    public TextView songNameView;
    public ImageButton playPauseButton;
    public SeekBar seekBar;

    /**
     * Static, so a single player is shared by all instances; each new dialog replaces it with its
     * own player.
     */
    public static MediaPlayer mediaPlayer;
    /**
     * Track length in milliseconds, read once preparation finishes and 0 until then.
     */
    public int duration;

    public String url, fileName;
    public SearchFragment.DownloadCallback callback;

    public Button downloadButton;

    public AdView adView;

    public final Handler progressHandler = new Handler();

    /**
     * Created on the constructing thread's looper, so messages sent from the preparing thread are
     * handled there.
     */
    public Handler messageHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // A dialog closed while buffering does not start playing.
            if (msg.what == 1 && isShowing()) {
                // Removes every ".mp3" from the name, so Song.mp3 is shown as Song.
                songNameView.setText(fileName.replace(".mp3", ""));
                playPauseButton.setEnabled(true);

                duration = mediaPlayer.getDuration();

                playPauseButton.setImageResource(android.R.drawable.ic_media_pause);
                mediaPlayer.start();
                updateProgress();
            } else if (msg.what == 2) {
                PreviewDialog.this.dismiss();
            }
        }
    };

    public PreviewDialog(Context context, String url, String fileName, SearchFragment.DownloadCallback callback, MainActivity mainActivity) {
        super(context);
        this.callback = callback;

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        this.url = url;
        setContentView(R.layout.preview_dialog);

        this.fileName = fileName;

        mediaPlayer = null;
        // Registers this dialog with MainActivity, whose calls to release pause playback.
        mainActivity.stopCallback = this;

        adView = new AdView(context);
        adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
        // MainActivity.initData must already be loaded, because its banner ad unit id is read
        // here.
        adView.setAdUnitId(MainActivity.initData.getBanAd());

        LinearLayout dialogAdLayout = findViewById(R.id.adLayout);
        dialogAdLayout.addView(adView);

        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        songNameView = findViewById(R.id.txt_song_name);

        playPauseButton = findViewById(R.id.ButtonTestPlayPause);
        playPauseButton.setOnClickListener(this);

        seekBar = findViewById(R.id.SeekBarTestPlay);
        seekBar.setMax(99);
        seekBar.setOnTouchListener(this);

        downloadButton = findViewById(R.id.btnDown);
        downloadButton.setOnClickListener(this);

        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setOnCompletionListener(this);
        setOnDismissListener(this);

        try {
            AudioManager am = (AudioManager) context.getApplicationContext()
                    .getSystemService(Context.AUDIO_SERVICE);
            if (am != null)
                am.requestAudioFocus(this, AudioManager.STREAM_MUSIC,
                        AudioManager.AUDIOFOCUS_GAIN);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Shows the buffering text and disables play/pause until message 1 arrives.
        songNameView.setText(context.getResources().getString(R.string.app_buffering));
        playPauseButton.setEnabled(false);

        // start music
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // prepare blocks, which is why this runs on a separate thread. Success posts
                    // message 1, and any failure, such as a bad URL or a network error, posts 2 so
                    // the dialog closes.
                    mediaPlayer.setDataSource(url);
                    mediaPlayer.prepare(); // might take long! (for buffering,
                    // etc)
                    messageHandler.sendEmptyMessage(1);
                } catch (Exception e) {
                    e.printStackTrace();
                    messageHandler.sendEmptyMessage(2);
                }
            }
        }).start();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ButtonTestPlayPause) {
            try {
                // Toggles based on the player's current state, then calls updateProgress so the
                // refresh loop runs again when playback resumes.
                if (!mediaPlayer.isPlaying()) {
                    mediaPlayer.start();
                    playPauseButton.setImageResource(android.R.drawable.ic_media_pause);
                } else {
                    mediaPlayer.pause();
                    playPauseButton.setImageResource(android.R.drawable.ic_media_play);
                }

                updateProgress();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (v.getId() == R.id.btnDown) {
            // Passes the streamed URL and file name to the download callback; the dialog itself
            // stays open.
            callback.onDownload(url, fileName);
        }
    }

    public static void refreshProgress(PreviewDialog dialog) {
        dialog.updateProgress();
    }

    @Override
    public void release() {
        // MainActivity's stop request only pauses playback; the player is freed later in
        // onDismiss.
        pausePlayback();
    }

    public void pausePlayback() {
        try {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                playPauseButton.setImageResource(android.R.drawable.ic_media_play);
                updateProgress();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void updateProgress() {
        // Current position as a percentage of duration; for example, 45,000 ms of 180,000 ms gives
        // 25.
        seekBar.setProgress((int) (((float) mediaPlayer.getCurrentPosition() / duration) * 100));

        // keep refreshing only while playing
        if (mediaPlayer.isPlaying()) {
            Runnable refresh = new Runnable() {
                @Override
                public void run() {
                    PreviewDialog.refreshProgress(PreviewDialog.this);
                }
            };
            // Reposts after 1000 ms. Once playback is paused or finished, no new post is made, so
            // the chain stops.
            progressHandler.postDelayed(refresh,1000);
        }
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        System.out.println("" + focusChange);
        // Both transient and permanent focus loss pause playback. Gain events are ignored, so
        // playback stays paused until the user presses play.
        if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT || focusChange == AudioManager.AUDIOFOCUS_LOSS) {
            pausePlayback();
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer player, int percentInt) {
        // The buffered percentage is shown as the bar's secondary progress.
        seekBar.setSecondaryProgress(percentInt);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Only the icon is reset; the bar keeps its last value.
        playPauseButton.setImageResource(android.R.drawable.ic_media_play);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // stop is valid only once prepared; a dialog closed while buffering has nothing playing.
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        mediaPlayer.reset();
        mediaPlayer.release();
        // Removes pending refreshes so none of them touch the player after it has been released.
        progressHandler.removeCallbacksAndMessages(null);
        ((AudioManager) getContext().getApplicationContext().getSystemService(Context.AUDIO_SERVICE)).abandonAudioFocus(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v.getId() == R.id.SeekBarTestPlay) {
            if (mediaPlayer.isPlaying()) {
                SeekBar sb = (SeekBar) v;
                // Converts the bar position back to milliseconds: a duration of 180,000 gives
                // 1,800 per step, so progress 25 seeks to 45,000. Touches made while paused do not
                // seek.
                int playPositionInMills = (duration / 100) * sb.getProgress();
                mediaPlayer.seekTo(playPositionInMills);
            }
        }

        // Returning false lets the SeekBar handle the touch itself, so the thumb still moves.
        return false;
    }
}
