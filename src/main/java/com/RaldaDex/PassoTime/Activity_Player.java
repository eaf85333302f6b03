/*
 * Streams the media address passed in the launching intent through a MediaPlayer and shows a
 * play/pause toggle, elapsed and total time labels and a seek bar. The @AfterViews method sets the
 * data source, starts asynchronous preparation and registers the listeners. When preparation
 * completes, playback starts along with a once-a-second handler loop that refreshes the position.
 * Listeners and click handlers share the player and the isplaying flag. Pausing, closing, pressing
 * back or destroying the screen stops the player and finishes the activity, and a player error
 * passes the address to another app with a view intent.
 */
package com.RaldaDex.PassoTime;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_player)
public class Activity_Player extends Activity {
    @ViewById
    TextView textView3, textView2;
    @ViewById
    LinearLayout playbutton;
    @ViewById
    ImageView imageplay;
    @ViewById
    ProgressBar progressBar1;
    String url = "";
    @ViewById
    SeekBar seekbar1;

    String duration = "";
    String currentpos = "";
    /**
     * Tracks which icon the toggle shows and which action the next tap performs; it is set by the
     * handlers here and is never read back from the player.
     */
    boolean isplaying = false;
    MediaPlayer mediaPlayer;

    /**
     * Each run calls seekUpdation, which posts this runnable again, so the two form a loop that
     * repeats once a second.
     */
    Runnable run = new Runnable() {
        @Override
        public void run() {
            seekUpdation();
        }
    };
    /**
     * Created when the activity is constructed, so it posts to the main thread's looper and
     * seekUpdation may touch views.
     */
    Handler seekHandler = new Handler();

    /**
     * Despite its name this is not the lifecycle onCreate(Bundle); AndroidAnnotations calls it
     * once the views are injected, so the view fields are non-null here.
     */
    @AfterViews
    public void onCreate() {
        // Keeps the display awake for as long as this window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        progressBar1.setVisibility(View.VISIBLE);
        // The stream address comes from the "Url" extra and is reused by the error listener.
        url = getIntent().getExtras().getString("Url");
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

        // prepareAsync is skipped when the data source cannot be set; the screen then says so and
        // closes.
        boolean prepared = false;
        try {
            mediaPlayer.setDataSource(url);
            mediaPlayer.prepareAsync();
            prepared = true;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            Log.e("Error 1: " + url, " " + e);
        } catch (SecurityException e) {
            e.printStackTrace();
            Log.e("Error 2: " + url, " " + e);
        } catch (IllegalStateException e) {
            e.printStackTrace();
            Log.e("Error 3: " + url, " " + e);
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("Error 4 : " + url, " " + e);
        }
        if (!prepared) {
            progressBar1.setVisibility(View.GONE);
            Toast.makeText(getApplicationContext(), "Unable to play this file", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // The listeners are attached only after prepareAsync has been called, and they all run on
        // the main thread.
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                progressBar1.setVisibility(View.GONE);
                mp.start();
                isplaying = true;
                if (isplaying == true) {
                    imageplay.setImageResource(R.drawable.bpause);
                    imageplay.setVisibility(View.VISIBLE);
                    playbutton.setVisibility(View.VISIBLE);
                } else {
                    imageplay.setImageResource(R.drawable.bplay);
                    imageplay.setVisibility(View.VISIBLE);
                    playbutton.setVisibility(View.VISIBLE);
                }

                // The seek bar's max is set to the duration in milliseconds before seekUpdation
                // starts, so positions in milliseconds fit its range directly.
                textView3.setText(convertionofhm(mediaPlayer.getDuration()));
                seekbar1.setMax(mediaPlayer.getDuration());

                seekUpdation();
            }
        });
        // On any playback error this screen gives up and asks another installed app to open the
        // same address as video, then closes.
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Log.e("Error ", "onError listner ");
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setDataAndType(Uri.parse(url), "video/*");
                startActivity(i);
                finish();
                return false;
            }
        });
        seekbar1.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                try {
                    // Each call to setProgress from seekUpdation also fires this listener, but
                    // not from the user, so no seek is made then. When the user moves the bar,
                    // a seek is made to progress.
                    if (fromUser) {
                        if (mediaPlayer!=null)
                        {
                            mediaPlayer.seekTo(progress);
                            playbutton.setVisibility(View.GONE);
                            isplaying = true;
                        }
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // The long cast keeps the product from overflowing, as with a 30,000,000 ms duration,
        // where 100 times the max exceeds the int range. For example, 50 percent of a 200,000 ms
        // max gives 100,000.
        mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                // The seek bar's range is the duration in milliseconds, so scale the buffered percentage to it
                seekbar1.setSecondaryProgress((int) ((long) percent * seekbar1.getMax() / 100));
            }
        });
        // Shows the spinner while the player stalls to buffer and hides it again when buffering
        // ends, at which point the toggle is reset to show pause.
        mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                switch (what) {
                    case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                        progressBar1.setVisibility(View.VISIBLE);
                        break;
                    case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                        progressBar1.setVisibility(View.GONE);
                        isplaying = true;
                        if (isplaying == true) {
                            imageplay.setImageResource(R.drawable.bpause);
                            imageplay.setVisibility(View.VISIBLE);
                            playbutton.setVisibility(View.VISIBLE);
                        } else {
                            imageplay.setImageResource(R.drawable.bplay);
                            imageplay.setVisibility(View.VISIBLE);
                            playbutton.setVisibility(View.VISIBLE);
                        }

                        break;
                }
                return false;
            }
        });

    }

    /**
     * Any exception from stop or release is caught, and the screen still finishes.
     */
    @Click(R.id.closer)
    public void closelayout() {
        try {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
                finish();
            }
        } catch (Exception e) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        try {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
                finish();
            }
        } catch (Exception e) {
            finish();
        }
        super.onDestroy();
    }

    /**
     * Leaving the screen ends playback for good: the player is released and the activity finishes,
     * so playback does not resume when the user returns.
     */
    @Override
    protected void onPause() {
        try {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
                finish();
            }
        } catch (Exception e) {
            finish();
        }
        super.onPause();
    }

    /**
     * Stops and releases the player only if it is currently playing, but it finishes in either
     * case before the default back handling.
     */
    @Override
    public void onBackPressed() {
        try {
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                }
                finish();
            }
        } catch (Exception e) {
            finish();
        }
        super.onBackPressed();
    }

    /**
     * Toggles between pause and resume by flipping isplaying, swapping the icon to match and then
     * calling pause or start.
     */
    @Click(R.id.rl_ccam_play)
    public void playmed() {
        try {

            if (isplaying == true) {
                isplaying = false;
                imageplay.setImageResource(R.drawable.bplay);
                playbutton.setVisibility(View.VISIBLE);
                imageplay.setVisibility(View.VISIBLE);
                if (mediaPlayer != null) {
                    mediaPlayer.pause();
                }
            } else {
                isplaying = true;
                imageplay.setImageResource(R.drawable.bpause);
                imageplay.setVisibility(View.VISIBLE);
                playbutton.setVisibility(View.VISIBLE);
                if (mediaPlayer != null) {
                    mediaPlayer.start();
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * This is the same toggle as playmed, except that pause is only called while the player
     * reports that it is playing.
     */
    @Click(R.id.imageplay)
    public void imgcl() {
        try {
            if (isplaying == true) {
                isplaying = false;
                imageplay.setImageResource(R.drawable.bplay);
                playbutton.setVisibility(View.VISIBLE);
                imageplay.setVisibility(View.VISIBLE);
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                }
            } else {
                isplaying = true;
                imageplay.setImageResource(R.drawable.bpause);
                imageplay.setVisibility(View.VISIBLE);
                playbutton.setVisibility(View.VISIBLE);
                if (mediaPlayer != null) {
                    mediaPlayer.start();
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Updates the elapsed label and the bar from the player position, then schedules itself again.
     * Any exception is logged and skips the repost, which ends the loop.
     */
    public void seekUpdation() {
        try {
            textView2.setText(convertionofhm(mediaPlayer.getCurrentPosition()));
            seekbar1.setProgress(mediaPlayer.getCurrentPosition());
            seekHandler.postDelayed(run, 1000);
        } catch (Exception e) {
            Log.e("Exception : ", "" + e);
        }
    }

    /**
     * Formats only minutes within the hour and seconds within the minute, dropping hours. For
     * example, 3,725,000 ms is 62 minutes minus 60, giving 2, and 3,725 seconds minus 3,720,
     * giving 5, so the result is "02:05".
     */
    public String convertionofhm(long millisseconds) {
        String hms = String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(millisseconds) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisseconds)), TimeUnit.MILLISECONDS.toSeconds(millisseconds) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisseconds)));
        return hms;
    }


}
