/*
 * Carries one joined activity from the server list to its detail page, which receives the whole
 * bean as a serializable intent extra; apart from the id and title setters it has only getters.
 */
package com.galvovex.product.campaign.bean;

import java.io.Serializable;

/**
 * An activity (campaign) the member joined, as the news server lists it.
 */
public class ActivityBean implements Serializable {

    private int fileId;
    private String title;
    private String startTime;
    private String endTime;
    private String activityStatus;
    private int countDiscuss;
    private int entryType;
    private String content;
    private String imageUrl;

    public int getFileId() {
        return fileId;
    }

    public void setFileId(int fileId) {
        this.fileId = fileId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getStartTime() {
        return startTime;
    }

    /**
     * Raw text; the detail page formats it with DateFormatter only when it is non-empty.
     */
    public String getEndTime() {
        return endTime;
    }

    public String getActivityStatus() {
        return activityStatus;
    }

    public int getCountDiscuss() {
        return countDiscuss;
    }

    public int getEntryType() {
        return entryType;
    }

    /**
     * HTML text, rendered with Html.fromHtml on the detail page.
     */
    public String getContent() {
        return content;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
