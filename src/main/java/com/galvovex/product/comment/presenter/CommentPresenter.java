package com.galvovex.product.comment.presenter;

import android.net.Uri;

import com.galvovex.product.ReaderApplication;
import com.galvovex.product.comment.bean.Comment;
import com.galvovex.product.comment.view.CommentView;
import com.galvovex.product.http.HttpUtil;
import com.galvovex.product.newsdetail.view.DeleteResultListener;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;

/**
 * Comments of an article on the news server (at the app's commentBaseUrl): loads the hot and the
 * latest ones, submits and deletes. Answers go to the CommentView on the main thread.
 */
public class CommentPresenter {

    /** A comment list reply: the comments, the total count and whether more follow. */
    static class CommentList {
        ArrayList<Comment> list;
        int total;
        boolean hasMore;
    }

    private final CommentView view;
    private final ReaderApplication app;

    public CommentPresenter(CommentView view, ReaderApplication app) {
        this.view = view;
        this.app = app;
    }

    /** Loads the hot and the latest comments of article newsId (source 0: news, 1: live). */
    public void loadComments(final int newsId, final int source) {
        view.onLoadStart();
        HttpUtil.getAsync(baseUrl() + "getHotComments?newsId=" + newsId + "&source=" + source, new HttpUtil.TextReply() {
            @Override
            public void onReply(String result) {
                CommentList hot = CommentPresenter.parse(result);
                view.setHotComments(hot == null ? new ArrayList<Comment>() : hot.list);
            }
        });
        HttpUtil.getAsync(baseUrl() + "getComments?newsId=" + newsId + "&source=" + source + "&lastFileId=0", new HttpUtil.TextReply() {
            @Override
            public void onReply(String result) {
                CommentList latest = CommentPresenter.parse(result);
                if (latest == null) {
                    view.onLoadError();
                    view.setLatestComments(new ArrayList<Comment>());
                    return;
                }
                view.setLatestComments(latest.list);
                view.setCommentCount(latest.total, latest.hasMore);
                view.onLoadFinish();
            }
        });
    }

    /**
     * Submits a comment of userId on article articleId; parentId is the comment answered (-1 for
     * none). The server's reply ("true" on success, null on failure) goes to onSubmitDone.
     */
    public void submitComment(int parentId, String articleId, String source, String userId, String userName,
                              String content) {
        String url = baseUrl() + "submitComment?newsId=" + enc(articleId) + "&parentId=" + parentId
                + "&source=" + enc(source) + "&userId=" + enc(userId) + "&userName=" + enc(userName)
                + "&content=" + enc(content);
        HttpUtil.getAsync(url, new HttpUtil.TextReply() {
            @Override
            public void onReply(String result) {
                view.onSubmitDone(result);
            }
        });
    }

    /** Deletes comment commentId of userId; the reply goes to listener.onDeleteResult. */
    public void deleteComment(int commentId, String userId, final DeleteResultListener listener) {
        HttpUtil.getAsync(baseUrl() + "deleteComment?id=" + commentId + "&userId=" + enc(userId), new HttpUtil.TextReply() {
            @Override
            public void onReply(String result) {
                listener.onDeleteResult(result);
            }
        });
    }

    private String baseUrl() {
        String url = app != null && app.commentBaseUrl != null ? app.commentBaseUrl
                : ReaderApplication.getInstance().commentBaseUrl;
        return url.endsWith("/") ? url : url + "/";
    }

    private static CommentList parse(String json) {
        if (json == null) {
            return null;
        }
        try {
            CommentList list = new Gson().fromJson(json, CommentList.class);
            if (list != null && list.list == null) {
                list.list = new ArrayList<>();
            }
            return list;
        } catch (JsonSyntaxException e) {
            return null;
        }
    }

    private static String enc(String value) {
        return value == null ? "" : Uri.encode(value);
    }
}
