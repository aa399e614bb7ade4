package com.galvovex.product.newsdetail.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A live report as the lists hand it to LivingListItemDetailActivity ("seeLiving").
 */
public class SeeLiving implements Serializable {

    public String fileId;
    public String title;
    public String content;
    public String publishtime;
    public String url;
    public String multimediaLink;
    public int countPraise;
    public List<Attachment> attachments;

    /** An image attached to the live report. */
    public static class Attachment implements Serializable {
        public String url;
    }
}
