package com.galvovex.product.newsdetail.view;

import com.galvovex.product.newsdetail.bean.NewsDetailResponse;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * What NewsDetailPresenterImpl reports to a detail screen.
 */
public interface NewsDetailView {

    void showLoading();

    void hideLoading();

    void showEmptyView(String msg);

    /** The article's video: its address and its cover image url (may be blank). */
    void playVideo(String url, String cover);

    /** The article's video entries, one map per entry ("title", "url", "picUrl"). */
    void showVideoList(ArrayList<HashMap<String, String>> videoList);

    void showNewsDetail(NewsDetailResponse response);
}
