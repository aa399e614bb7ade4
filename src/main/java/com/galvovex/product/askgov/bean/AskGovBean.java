/*
 * Carries one question as the server returns it and as AskPicViewAdapter and the detail screen
 * receive it. AskGovPresenter fills the fields by name with Gson. The class is Serializable
 * because AskGovItemAdapter passes it through a Bundle.
 */
package com.galvovex.product.askgov.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One ask-gov (问政) question as the news server lists it: the question, who asked it in which
 * group, its pictures and the answer, if any.
 */
public class AskGovBean implements Serializable {

    /**
     * AskGovItemAdapter sends this id to the detail screen as "news_id".
     */
    private int fileId;
    private int groupId;
    private String groupName;
    private String title;
    private String content;
    private String imageUrl;
    /**
     * May be null; the row treats null and empty the same way and shows at most three pictures.
     */
    private List<String> pictures;
    private String userName;
    private String createTime;
    /**
     * Null or empty when the question has no answer; the row then hides its answer line.
     */
    private String answer;

    public int getFileId() {
        return fileId;
    }

    public void setFileId(int fileId) {
        this.fileId = fileId;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public List<String> getPictures() {
        return pictures;
    }

    public String getUserName() {
        return userName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getAnswer() {
        return answer;
    }
}
