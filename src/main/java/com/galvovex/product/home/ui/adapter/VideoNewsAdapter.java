package com.galvovex.product.home.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.galvovex.product.R;
import com.galvovex.product.bean.Column;
import com.galvovex.product.widget.ListViewOfNews;
import com.galvovex.product.widget.listvideo.VideoMediaController;
import com.galvovex.product.widget.listvideo.VideoSuperPlayer;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A video column whose rows play in place: tapping a row's player plays its "videoUrl" on the
 * shared player; scrolling the playing row out of sight stops it. The title opens the article.
 */
public class VideoNewsAdapter extends ArticleRowsAdapter implements AbsListView.OnScrollListener {

    /** The player of the row that plays now (null when none). */
    public VideoSuperPlayer currentPlayer;

    private final ListViewOfNews listView;
    private int currentPosition = -1;

    public VideoNewsAdapter(Activity activity, ArrayList<HashMap<String, String>> dataList, Column column,
                            ListViewOfNews listView) {
        super(activity, dataList, column);
        this.listView = listView;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        convertView = rowView(convertView, R.layout.video_news_item, parent);
        final HashMap<String, String> row = dataList.get(position);
        setText(convertView, R.id.video_news_title, row.get("title")).setOnClickListener(opener(row, true));
        final VideoSuperPlayer player = (VideoSuperPlayer) convertView.findViewById(R.id.video_news_player);
        if (player == currentPlayer && position != currentPosition) {
            // a recycled row that was playing shows another video now
            stopPlayback();
        }
        player.mediaController.setPlayState(position == currentPosition
                ? VideoMediaController.PlayState.PLAY : VideoMediaController.PlayState.PAUSE);
        player.mediaController.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (position == currentPosition) {
                    stopPlayback();
                    return;
                }
                stopPlayback();
                currentPlayer = player;
                currentPosition = position;
                player.play(ArticleOpener.text(row.get("videoUrl")));
            }
        });
        return convertView;
    }

    /** Stops the playing row, if any. */
    public void stopPlayback() {
        if (currentPlayer != null) {
            currentPlayer.stop();
        }
        currentPlayer = null;
        currentPosition = -1;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (currentPosition < 0) {
            return;
        }
        int row = currentPosition + listView.getHeaderViewsCount();
        if (row < firstVisibleItem || row >= firstVisibleItem + visibleItemCount) {
            stopPlayback();
        }
    }
}
