package com.galvovex.product.welcome.beans;

import java.io.Serializable;

/**
 * One Q&A (问政) group of the site's config: its id and name.
 */
public class QaGroupsConfBean implements Serializable {

    private int groupId;
    private String groupName;

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }
}
