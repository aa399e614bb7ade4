/*
 * Models one comment as Gson fills it from the server's list reply, and builds the comment
 * screen's display rows from the hot and latest lists.
 */
package com.galvovex.product.comment.bean;

import java.util.List;

/**
 * One comment of an article, as the news server lists it.
 */
public class Comment {

    private int id;
    /**
     * Defaults to -1, the value submitComment sends for a comment that answers no other.
     */
    private int parentID = -1;
    private String userID;
    private String userName;
    private String content;
    private String created;
    private int countPraise;
    private boolean isHotComment;

    public int getId() {
        return id;
    }

    public String getUserID() {
        return userID;
    }

    public String getUserName() {
        return userName;
    }

    public String getContent() {
        return content;
    }

    public String getCreated() {
        return created;
    }

    public boolean isHotComment() {
        return isHotComment;
    }

    public void setIsHotComment(boolean isHotComment) {
        this.isHotComment = isHotComment;
    }

    /** The comment list's rows: hot comments first (marked), then the latest ones. */
    public static void fillRows(List<String> rows, List<Comment> hot, List<Comment> latest) {
        // Cleared first, so each call rebuilds the whole list; e.g. 1 hot and 2 latest comments
        // give 3 rows, with the hot one first and carrying its prefix.
        rows.clear();
        for (Comment comment : hot) {
            rows.add("[热] " + comment.getUserName() + ": " + comment.getContent());
        }
        for (Comment comment : latest) {
            rows.add(comment.getUserName() + ": " + comment.getContent());
        }
    }
}
