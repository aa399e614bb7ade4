package com.galvovex.product.home.bean;

import java.io.Serializable;

/**
 * A live notice: a live that is about to start or running, shown on top of a live column.
 */
public class LiveNotivceModel implements Serializable {

    public int fileId;
    /** The live's own id (the article's linkID), which the live screen shows. */
    public int linkID;
    public String title;
    public String startTime;
    /** 0 not started, 1 running, 2 ended. */
    public int status;
    public String picUrl;
}
