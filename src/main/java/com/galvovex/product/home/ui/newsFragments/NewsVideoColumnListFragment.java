/*
 * Video news column list: it reuses NewsColumnListFragment but builds a VideoNewsAdapter, which is
 * also registered as the list's scroll listener. It ties the shared VideoPlayerManager player to
 * the fragment lifecycle: the player pauses on pause, is reattached and resumed on resume, and is
 * released on destroy or on stopVideoPlayback.
 */
package com.galvovex.product.home.ui.newsFragments;

import android.widget.BaseAdapter;

import com.galvovex.product.home.ui.adapter.VideoNewsAdapter;
import com.galvovex.product.util.LogUtil;
import com.galvovex.product.widget.listvideo.VideoMediaController;
import com.galvovex.product.widget.listvideo.VideoPlayerManager;
import com.galvovex.product.widget.listvideo.VideoSuperPlayer;

import org.greenrobot.eventbus.EventBus;

public class NewsVideoColumnListFragment extends NewsColumnListFragment {


    @Override
    protected void initViewsAndEvents() {
        super.initViewsAndEvents();
        newsListView.setDividerHeight(0);
    }

    @Override
    BaseAdapter buildAdapter() {
        LogUtil.d(logTag, logTag + "-currentColumn-" + currentColumn.toString());
        VideoNewsAdapter adapter = new VideoNewsAdapter(activity, dataList, currentColumn, newsListView);
        newsListView.setOnScrollListener(adapter);
        return adapter;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        VideoPlayerManager.release();
    }

    @Override
    public void onResume() {
        try {
            // Reattaches the current player's surface and resumes play. Any failure, such as
            // having no current player yet, is caught and printed, so super.onResume still runs.
            VideoSuperPlayer videoSuperPlayer = ((VideoNewsAdapter)this.listAdapter).currentPlayer;
            VideoPlayerManager.getMediaPlayer().setSurface(videoSuperPlayer.surface);
            VideoPlayerManager.resume();
            videoSuperPlayer.mediaController.setPlayState(VideoMediaController.PlayState.PLAY);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        VideoPlayerManager.pause();
        super.onPause();
    }

    public void stopVideoPlayback() {
        // Stops the adapter's playback when an adapter exists, then pauses and releases the shared
        // player.
        if (this.listAdapter != null) ((VideoNewsAdapter) this.listAdapter).stopPlayback();
        VideoPlayerManager.pause();
        VideoPlayerManager.release();
    }
}
