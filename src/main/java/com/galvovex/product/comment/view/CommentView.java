package com.galvovex.product.comment.view;

import com.galvovex.product.comment.bean.Comment;

import java.util.ArrayList;

/**
 * What CommentPresenter reports: the latest and hot comments of an article, the count, the
 * loading state and the reply of a submitted comment.
 */
public interface CommentView {

    void setLatestComments(ArrayList<Comment> latest);

    void setHotComments(ArrayList<Comment> hot);

    void setCommentCount(int total, boolean hasMore);

    void onLoadStart();

    void onLoadFinish();

    void onLoadError();

    void showError(String err);

    /** The server's reply to a submitted comment ("true" on success, null when it failed). */
    void onSubmitDone(String result);
}
