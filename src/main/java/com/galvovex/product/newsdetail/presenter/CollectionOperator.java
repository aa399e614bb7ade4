package com.galvovex.product.newsdetail.presenter;

import android.net.Uri;

import com.galvovex.product.ReaderApplication;
import com.galvovex.product.http.HttpUtil;
import com.galvovex.product.newsdetail.view.CollectView;
import com.galvovex.product.newsdetail.view.DeleteResultListener;

/**
 * Collect ("my favourites") requests of an article to the news server: reads whether the article
 * is collected, toggles it, and deletes or clears collections. Collect answers go to the attached
 * CollectView, delete answers to the DeleteResultListener, on the main thread. Each request's
 * first argument is the server address (or, as the live screen sends it, the app key; then the
 * app's collect address is used and the key goes along).
 */
public class CollectionOperator {

    private final int columnId;
    private final int newsId;
    private final boolean isPdf;
    private final boolean isAlbum;
    private final boolean isLive;
    private CollectView view;
    private DeleteResultListener listener;

    public CollectionOperator(int columnId, int newsId, boolean isPdf, boolean isAlbum, boolean isLive) {
        this.columnId = columnId;
        this.newsId = newsId;
        this.isPdf = isPdf;
        this.isAlbum = isAlbum;
        this.isLive = isLive;
    }

    public void attachView(CollectView view) {
        this.view = view;
    }

    public void setListener(DeleteResultListener listener) {
        this.listener = listener;
    }

    /** Asks whether newsId is collected by userId (the buttons wait for it); answers setCollectState. */
    public void checkCollectState(String baseUrl, String userId, int newsId, String deviceId, String sourceType) {
        if (view != null) {
            view.onCollectStart();
        }
        String url = base(baseUrl) + "isCollected?" + params(baseUrl)
                + "&userId=" + enc(userId) + "&newsId=" + newsId + "&deviceId=" + enc(deviceId)
                + "&sourceType=" + enc(sourceType);
        HttpUtil.getAsync(url, new HttpUtil.TextReply() {
            @Override
            public void onReply(String result) {
                if (view != null) {
                    view.setCollectState("true".equals(result));
                }
            }
        });
    }

    /** The live screen's name for checkCollectState. */
    public void checkCollect(String appKey, String userId, int newsId, String siteCode, String sourceType) {
        checkCollectState(appKey, userId, newsId, siteCode, sourceType);
    }

    /**
     * Collects newsId (collectState 0) or removes it from the collection (collectState 1); the
     * server answers "true" on success, handed to onCollectResult.
     */
    public void toggleCollect(String baseUrl, String imageUrl, String userId, String deviceId, String sourceType,
                              int newsId, int collectState) {
        String url = base(baseUrl) + (collectState == 1 ? "uncollect?" : "collect?") + params(baseUrl)
                + "&userId=" + enc(userId) + "&newsId=" + newsId + "&columnId=" + columnId
                + "&imgUrl=" + enc(imageUrl) + "&deviceId=" + enc(deviceId) + "&sourceType=" + enc(sourceType);
        HttpUtil.getAsync(url, new HttpUtil.TextReply() {
            @Override
            public void onReply(String result) {
                if (view != null) {
                    view.onCollectResult(result);
                }
            }
        });
    }

    /** The live screen's name for toggleCollect. */
    public void collect(String appKey, String titleImageUrl, String userId, String siteCode, String sourceType,
                        int newsId, int collectStatus) {
        toggleCollect(appKey, titleImageUrl, userId, siteCode, sourceType, newsId, collectStatus);
    }

    /** Removes one article from userId's collection; answers onClearResult. */
    public void deleteCollection(String serverUrl, String imgUrl, String userId, int siteId, String sourceType,
                                 int articleId, int collectStatus) {
        String url = base(serverUrl) + "uncollect?siteId=" + siteId + "&userId=" + enc(userId)
                + "&newsId=" + articleId + "&imgUrl=" + enc(imgUrl) + "&sourceType=" + enc(sourceType)
                + "&collectStatus=" + collectStatus;
        deleteRequest(url);
    }

    /** Removes every article from userId's collection; answers onClearResult. */
    public void clearCollections(String serverUrl, String userId, int siteId) {
        deleteRequest(base(serverUrl) + "clearCollections?siteId=" + siteId + "&userId=" + enc(userId));
    }

    private void deleteRequest(String url) {
        if (listener != null) {
            listener.onLoadStateChanged(true);
        }
        HttpUtil.getAsync(url, new HttpUtil.TextReply() {
            @Override
            public void onReply(String result) {
                if (listener != null) {
                    listener.onLoadStateChanged(false);
                    listener.onClearResult(result);
                    listener.onRefreshFinished();
                }
            }
        });
    }

    private static boolean isUrl(String value) {
        return value != null && (value.startsWith("http://") || value.startsWith("https://"));
    }

    private static String base(String first) {
        String url = isUrl(first) ? first : ReaderApplication.getInstance().collectBaseUrl;
        return url.endsWith("/") ? url : url + "/";
    }

    private String params(String first) {
        return "siteId=" + ReaderApplication.siteId + (isUrl(first) || first == null ? "" : "&appKey=" + enc(first));
    }

    private static String enc(String value) {
        return value == null ? "" : Uri.encode(value);
    }
}
