/*
 * Holds one MediaPlayer that is created on first use and shared by all rows. play resets it for a
 * new url, pause and resume act on whatever it last loaded, and release frees it until the next
 * call creates another.
 */
package com.galvovex.product.widget.listvideo;

import android.media.MediaPlayer;

/**
 * The one MediaPlayer that the video lists share: a row plays by handing its surface and url to it.
 */
public class VideoPlayerManager {

    private static MediaPlayer mediaPlayer;

    public static synchronized MediaPlayer getMediaPlayer() {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        return mediaPlayer;
    }

    /** Plays url on the shared player; onPrepared starts it. */
    public static void play(String url, MediaPlayer.OnPreparedListener listener) {
        MediaPlayer player = getMediaPlayer();
        try {
            // Resetting first means loading a new url ends whatever the player was playing, for
            // any row.
            player.reset();
            player.setDataSource(url);
            player.setOnPreparedListener(listener);
            player.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void pause() {
        // pause and resume do nothing before the player is first created or after release.
        if (mediaPlayer != null) {
            try {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    public static void resume() {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.start();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    public static synchronized void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
