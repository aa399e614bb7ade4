// Replaces the PLDroid player's com.pili.pldroid.player.PLMediaPlayer (1.x listener API), which
// no registry serves: only the listener interfaces that the app's screens use.
package com.pili.pldroid.player;

/**
 * The player handed to the PLVideoView listeners.
 */
public class PLMediaPlayer {

    public interface OnPreparedListener {
        void onPrepared(PLMediaPlayer mp);
    }

    public interface OnInfoListener {
        boolean onInfo(PLMediaPlayer mp, int what, int extra);
    }

    public interface OnCompletionListener {
        void onCompletion(PLMediaPlayer mp);
    }

    public interface OnErrorListener {
        boolean onError(PLMediaPlayer mp, int errorCode);
    }
}
