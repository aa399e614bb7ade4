/*
 * Stacks a TextureView and a VideoMediaController in one frame so that a list row can show video
 * from the shared player. The TextureView's listener keeps surface in step with the texture's
 * life. play hands the url to VideoPlayerManager and, once the player is prepared, points it at
 * this row's current surface.
 */
package com.galvovex.product.widget.listvideo;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.widget.FrameLayout;

/**
 * A list row's video area: a TextureView whose surface the shared player draws into, with the
 * play control on top.
 */
public class VideoSuperPlayer extends FrameLayout implements TextureView.SurfaceTextureListener {

    /**
     * Set while the texture is available and null otherwise; it is read when preparation finishes,
     * not when play is called.
     */
    public Surface surface;
    public VideoMediaController mediaController;
    private final TextureView textureView;
    private String url;

    public VideoSuperPlayer(Context context) {
        this(context, null);
    }

    public VideoSuperPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        textureView = new TextureView(context);
        textureView.setSurfaceTextureListener(this);
        addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mediaController = new VideoMediaController(context);
        addView(mediaController, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    /** Starts url on the shared player, drawing into this row. */
    public void play(String url) {
        this.url = url;
        VideoPlayerManager.play(url, mp -> {
            // If the texture is not yet available when preparation ends, the player starts without
            // this row's surface.
            if (surface != null) {
                mp.setSurface(surface);
            }
            mp.start();
        });
        // The icon switches to PLAY at once, before the player has prepared.
        mediaController.setPlayState(VideoMediaController.PlayState.PLAY);
    }

    public void stop() {
        // Pauses the shared player, whichever row it is playing for.
        VideoPlayerManager.pause();
        mediaController.setPlayState(VideoMediaController.PlayState.PAUSE);
    }

    public String getUrl() {
        return url;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        surface = new Surface(texture);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        if (surface != null) {
            surface.release();
            surface = null;
        }
        // Returning true lets the TextureView release the SurfaceTexture itself once the Surface
        // wrapping it has been released.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }
}
