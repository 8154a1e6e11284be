/*
 * Plays one audio source at a time through a single MediaPlayer kept in the player field, and
 * reports start, completion and release to a PlaybackListener. play frees any earlier player, then
 * builds, prepares synchronously and starts a new one. The completion callback and release both
 * free the player and clear the field, so afterwards pause and resume do nothing and getPosition
 * returns 0. The listener from the last play call is kept and is used again by release.
 */
package com.obretia.app.dailysentence.audio;

import android.media.MediaPlayer;

import java.io.IOException;

public class AudioPlayer {
    private PlaybackListener listener;
    /**
     * Null before the first play and after completion or release; package-private, so same-package
     * code can also read or replace it.
     */
    MediaPlayer player;

    public interface PlaybackListener {
        void onPlaybackComplete();

        void onPlaybackReleased();

        void onPlaybackStarted();
    }

    public void play(PlaybackListener playbackListener, String path) {
        try {
            if (this.player != null) {
                this.player.release();
            }
            this.listener = playbackListener;
            this.player = new MediaPlayer();
            this.player.setDataSource(path);
            // prepare blocks the calling thread until the source is ready; if it or setDataSource
            // throws, the catch blocks only log it, the unstarted player stays in the field and
            // the listener hears nothing.
            this.player.prepare();
            this.player.start();
            if (this.listener != null) {
                this.listener.onPlaybackStarted();
            }
            this.player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                public void onCompletion(MediaPlayer mediaPlayer) {
                    mediaPlayer.reset();
                    mediaPlayer.release();
                    // Clears the field only while it still points at the finished instance, so a
                    // newer player set by a later play is never dropped.
                    if (AudioPlayer.this.player == mediaPlayer) {
                        AudioPlayer.this.player = null;
                    }
                    if (AudioPlayer.this.listener != null) {
                        AudioPlayer.this.listener.onPlaybackComplete();
                    }
                }
            });
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e2) {
            e2.printStackTrace();
        } catch (IOException e3) {
            e3.printStackTrace();
        }
    }

    public boolean isPlaying() {
        boolean playing = false;
        try {
            // With no player this throws NullPointerException, which is caught below, so the
            // result is false.
            if (this.player.isPlaying()) {
                playing = true;
            }
            return playing;
        } catch (Exception e) {
            e.printStackTrace();
            return playing;
        }
    }

    public int getPosition() {
        int i = 0;
        try {
            if (this.player != null) {
                i = this.player.getCurrentPosition();
            }
            return i;
        } catch (Exception e) {
            return i;
        }
    }

    public void pause() {
        if (this.player != null) {
            try {
                this.player.pause();
            } catch (Exception e) {
            }
        }
    }

    public void resume() {
        if (this.player != null) {
            // Unlike pause, any exception from start is not caught here and reaches the caller.
            this.player.start();
        }
    }

    public void release() {
        if (this.player != null) {
            this.player.release();
            this.player = null;
        }
        // Runs even when no player was held, so the listener can hear onPlaybackReleased after
        // playback already completed.
        if (this.listener != null) {
            this.listener.onPlaybackReleased();
        }
    }
}
