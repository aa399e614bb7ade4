package com.galvovex.product.newsdetail.bean;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * An article's detail as the news server sends it (getNewsDetail).
 */
public class NewsDetailResponse {

    public int fileId;
    public String title;
    public String subtitle = "";
    public String content;
    public String attAbstract;
    public String publishtime;
    public int discussClosed;
    public int countPraise;
    /** The article's video entries; each has "title", "url" and "picUrl". */
    public ArrayList<HashMap<String, String>> videos;
    private ArrayList<RelatedEntity> related;

    public int getFiledId() {
        return fileId;
    }

    public ArrayList<RelatedEntity> getRelated() {
        return related;
    }

    /** An article listed as related to this one. */
    public static class RelatedEntity {
    }
}
