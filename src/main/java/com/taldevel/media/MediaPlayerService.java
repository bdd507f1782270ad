package com.taldevel.media;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import com.taldevel.core.HafizContainer;
import com.taldevel.easyquranhafiz.HafizReadActivity;
import com.taldevel.utility.Logger;

import java.io.IOException;

/**
 * Plays the ayat held by HafizContainer.hc with one MediaPlayer. HafizReadActivity starts and
 * binds it; starting it plays the current aya. When an aya ends the same one plays again if
 * hc.isRepeatSingle(), otherwise hc.getNextAudio(), which wraps inside the repeat range.
 */
public class MediaPlayerService extends Service implements MediaPlayer.OnCompletionListener {

    private final IBinder iBinder = new LocalBinder();
    private MediaPlayer mediaPlayer;
    /**
     * True when the user paused with the play/pause button.
     */
    private boolean pausedByUser = false;
    private float speed = 1.0f;

    public class LocalBinder extends Binder {
        public MediaPlayerService getService() {
            return MediaPlayerService.this;
        }
    }

    /**
     * Plays the current aya anew when HafizReadActivity sends Broadcast_PLAY_NEW_AUDIO.
     */
    private final BroadcastReceiver playNewAudio = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            resetAndPlay();
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter filter = new IntentFilter(HafizReadActivity.Broadcast_PLAY_NEW_AUDIO);
        // From API 33 a receiver of the app's own broadcasts must be registered as not exported.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(playNewAudio, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(playNewAudio, filter);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return iBinder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (HafizContainer.hc != null) {
            resetAndPlay();
        }
        return START_NOT_STICKY;
    }

    /**
     * hc is cleared when the reader closes, which can happen before this service is destroyed.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        if (HafizContainer.hc == null) {
            return;
        }
        if (HafizContainer.hc.isRepeatSingle()) {
            playAudio(HafizContainer.hc.getCurrentAudio());
        } else {
            playAudio(HafizContainer.hc.getNextAudio());
        }
    }

    /**
     * Loads the audio's file: URI string as it is, prepares it synchronously and starts it at the
     * current speed.
     */
    private void playAudio(Audio audio) {
        Logger.d("MediaPlayerService", "play " + audio.getPath());
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnCompletionListener(this);
        }
        mediaPlayer.reset();
        try {
            mediaPlayer.setDataSource(audio.getPath());
            mediaPlayer.prepare();
        } catch (IOException e) {
            Logger.d("MediaPlayerService error", e);
            return;
        }
        startPlayer();
    }

    /**
     * PlaybackParams needs API 23; below it the speed stays 1.0.
     */
    private void startPlayer() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mediaPlayer.setPlaybackParams(new PlaybackParams().setSpeed(speed));
        }
        mediaPlayer.start();
    }

    public void skipToNext() {
        playAudio(HafizContainer.hc.getNextAudio());
    }

    public void skipToPrevious() {
        playAudio(HafizContainer.hc.getPrevAudio());
    }

    /**
     * Plays the current aya of hc from its start.
     */
    public void resetAndPlay() {
        playAudio(HafizContainer.hc.getCurrentAudio());
    }

    /**
     * True when the current aya moved, so it is played from its start; false does nothing.
     */
    public void resetMediaPlayerIfNeed(boolean isIndexChanged) {
        if (isIndexChanged) {
            resetAndPlay();
        }
    }

    public void pauseMedia() {
        if (isPlayingMedia()) {
            mediaPlayer.pause();
        }
    }

    public void resumeMedia() {
        if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
            startPlayer();
        }
    }

    public boolean isPlayingMedia() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    public void seekTo(int position) {
        if (mediaPlayer != null) {
            mediaPlayer.seekTo(position);
        }
    }

    public int getDuration() {
        return mediaPlayer == null ? 0 : mediaPlayer.getDuration();
    }

    public int getCurrentPosition() {
        return mediaPlayer == null ? 0 : mediaPlayer.getCurrentPosition();
    }

    public void setPauseType(boolean pausedByUser) {
        this.pausedByUser = pausedByUser;
    }

    /**
     * Steps 0.5, 0.75, 1.0, 1.25, 1.5 and back to 0.5, and returns the new speed. A paused player
     * gets it when it starts again, because setting a speed would start it.
     */
    public float changeAudioSpeed() {
        if (speed >= 1.5f) {
            speed = 0.5f;
        } else {
            speed += 0.25f;
        }
        if (isPlayingMedia()) {
            startPlayer();
        }
        return speed;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(playNewAudio);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
