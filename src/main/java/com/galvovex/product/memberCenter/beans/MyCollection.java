/*
 * Holds one favourite row that Gson fills from the server's list. It has only getters. Equality
 * and hashing use type and articleID alone, so rows that differ in id, title or time still count
 * as duplicates in sets and in list lookups.
 */
package com.galvovex.product.memberCenter.beans;

import java.io.Serializable;

/**
 * One favourite of the signed-in member, as the news server lists it. type: 0 article (by
 * articleType: 0 text, 1 images, 2 video, 4 link), 1 live, 3 pdf news, 5 ask-gov, 6 activity.
 */
public class MyCollection implements Serializable {

    /**
     * id is not part of equality, so two rows with different ids can still be equal.
     */
    private int id;
    private String title;
    private String time;
    private String tag;
    private String column;
    private String imgUrl;
    private String url;
    private String contentUrl;
    private int type;
    private int articleType;
    private int articleID;
    private int linkID;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getTime() {
        return time;
    }

    public String getTag() {
        return tag;
    }

    public String getColumn() {
        return column;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getUrl() {
        return url;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public int getType() {
        return type;
    }

    public int getArticleType() {
        return articleType;
    }

    public int getArticleID() {
        return articleID;
    }

    public int getLinkID() {
        return linkID;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof MyCollection)) {
            return false;
        }
        MyCollection other = (MyCollection) o;
        // For example, two rows with type 0 and articleID 42 are equal even when their id and
        // title differ.
        return type == other.type && articleID == other.articleID;
    }

    @Override
    public int hashCode() {
        // The hash follows the same two fields as equals; for example type 1 and articleID 7 gives
        // 31 + 7 = 38.
        return 31 * type + articleID;
    }
}
