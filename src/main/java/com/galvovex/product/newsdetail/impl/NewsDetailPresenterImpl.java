package com.galvovex.product.newsdetail.impl;


import com.galvovex.product.ReaderApplication;
import com.galvovex.product.http.HttpUtil;
import com.galvovex.product.newsdetail.bean.NewsDetailResponse;
import com.galvovex.product.newsdetail.presenter.NewsDetailPresenter;
import com.galvovex.product.newsdetail.view.NewsDetailView;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Loads an article's detail from the news server (getNewsDetail) and reports it: the detail, its
 * first video to play (address and cover) and the list of its video entries.
 */
public class NewsDetailPresenterImpl implements NewsDetailPresenter {

    private final NewsDetailView view;
    private final int newsId;
    private final ReaderApplication app;
    private final int columnId;
    /** The video is handed to playVideo on the first report only; reloads keep it playing. */
    private boolean videoPlayed = false;

    public NewsDetailPresenterImpl(NewsDetailView view, int newsId, ReaderApplication app, int columnId) {
        this.view = view;
        this.newsId = newsId;
        this.app = app;
        this.columnId = columnId;
    }

    @Override
    public void requestData() {
        view.showLoading();
        final String url = app.apiUrl + "getNewsDetail?newsId=" + newsId + "&columnId=" + columnId;
        HttpUtil.getAsync(url, new HttpUtil.TextReply() {
            @Override
            public void onReply(String body) {
                report(body);
            }
        });
    }

    private void report(String body) {
        view.hideLoading();
        NewsDetailResponse response = null;
        if (body != null) {
            try {
                response = new Gson().fromJson(body, NewsDetailResponse.class);
            } catch (JsonSyntaxException e) {
                response = null;
            }
        }
        if (response == null) {
            view.showEmptyView("暂无内容");
            return;
        }
        view.showNewsDetail(response);
        ArrayList<HashMap<String, String>> videos = response.videos != null ? response.videos
                : new ArrayList<HashMap<String, String>>();
        if (videos.size() > 0 && !videoPlayed) {
            videoPlayed = true;
            view.playVideo(videos.get(0).get("url"), videos.get(0).get("picUrl"));
        }
        view.showVideoList(videos);
    }
}
