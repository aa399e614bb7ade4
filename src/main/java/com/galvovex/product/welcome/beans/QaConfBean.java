package com.galvovex.product.welcome.beans;

import java.io.Serializable;
import java.util.List;

/**
 * The Q&A (问政) part of the site's config ("qa" in getConfig's data): the groups a question can
 * be asked in.
 */
public class QaConfBean implements Serializable {

    private List<QaGroupsConfBean> groups;

    public List<QaGroupsConfBean> getGroups() {
        return groups;
    }
}
