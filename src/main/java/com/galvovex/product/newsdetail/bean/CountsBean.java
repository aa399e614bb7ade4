package com.galvovex.product.newsdetail.bean;

/**
 * An article's counters as the news server sends them.
 */
public class CountsBean {

    public int countClick;
    public int countDiscuss;
    public int countPraise;
    public int countShare;
}
