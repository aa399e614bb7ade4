// Replaces the PLDroid player's com.pili.pldroid.player.widget.PLVideoView, which no registry
// serves: a plain stand-in that takes the stream address and shows and reports play, pause and
// stop; it renders no video.
package com.pili.pldroid.player.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.pili.pldroid.player.PLMediaPlayer;

/**
 * Stand-in video view: setVideoPath takes the address (and reports prepared), start/pause/
 * stopPlayback change the state that isPlaying reports and that the view shows as text.
 */
public class PLVideoView extends TextView {

    private String videoPath;
    private boolean playing;
    private PLMediaPlayer.OnPreparedListener onPreparedListener;
    private PLMediaPlayer.OnErrorListener onErrorListener;

    public PLVideoView(Context context) {
        super(context);
        init();
    }

    public PLVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PLVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.BLACK);
        setTextColor(Color.WHITE);
        show();
    }

    public void setVideoPath(String path) {
        videoPath = path;
        playing = false;
        show();
        if (path == null || path.length() == 0) {
            if (onErrorListener != null) {
                onErrorListener.onError(new PLMediaPlayer(), -1);
            }
        } else if (onPreparedListener != null) {
            onPreparedListener.onPrepared(new PLMediaPlayer());
        }
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void start() {
        if (videoPath != null && videoPath.length() > 0) {
            playing = true;
        }
        show();
    }

    public void pause() {
        playing = false;
        show();
    }

    public void stopPlayback() {
        playing = false;
        videoPath = null;
        show();
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setOnPreparedListener(PLMediaPlayer.OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    /** The stand-in decodes nothing, so it never reports info or completion. */
    public void setOnInfoListener(PLMediaPlayer.OnInfoListener listener) {
    }

    public void setOnCompletionListener(PLMediaPlayer.OnCompletionListener listener) {
    }

    public void setOnErrorListener(PLMediaPlayer.OnErrorListener listener) {
        onErrorListener = listener;
    }

    private void show() {
        if (videoPath == null) {
            setText("已停止");
        } else {
            setText((playing ? "播放中: " : "已暂停: ") + videoPath);
        }
    }
}
