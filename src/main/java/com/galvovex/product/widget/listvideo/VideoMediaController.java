/*
 * Shows a play or pause icon over a video; a tap pauses or resumes the player shared through
 * VideoPlayerManager, then flips this control's own state to match.
 */
package com.galvovex.product.widget.listvideo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galvovex.product.R;

/**
 * The play/pause control over a list row's video; tapping it toggles the shared player.
 */
public class VideoMediaController extends LinearLayout {

    public enum PlayState {
        PLAY, PAUSE
    }

    /**
     * Starts as PAUSE, so the first tap resumes the shared player.
     */
    private PlayState playState = PlayState.PAUSE;
    private final ImageView playButton;

    public VideoMediaController(Context context) {
        this(context, null);
    }

    public VideoMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        playButton = new ImageView(context);
        playButton.setImageResource(R.drawable.video_play);
        addView(playButton);
        setOnClickListener(v -> {
            if (playState == PlayState.PLAY) {
                VideoPlayerManager.pause();
                setPlayState(PlayState.PAUSE);
            } else {
                VideoPlayerManager.resume();
                setPlayState(PlayState.PLAY);
            }
        });
    }

    /**
     * Changes only the icon and the state, not the player, so callers that start or stop playback
     * call it themselves.
     */
    public void setPlayState(PlayState state) {
        playState = state;
        playButton.setImageResource(state == PlayState.PLAY ? R.drawable.video_pause : R.drawable.video_play);
    }

    public PlayState getPlayState() {
        return playState;
    }
}
