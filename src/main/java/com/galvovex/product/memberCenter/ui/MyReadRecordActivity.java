/*
 * Reading history page of the member list host, built like the favourites page: a list fragment
 * given the host's edit views, and a default title.
 */
package com.galvovex.product.memberCenter.ui;

import android.support.v4.app.Fragment;

import com.galvovex.product.memberCenter.ui.fragments.MyReadRecordListFragment;

/**
 * "阅读历史": the articles read on this device.
 */
public class MyReadRecordActivity extends MemberListHostActivity {

    @Override
    protected Fragment createListFragment() {
        MyReadRecordListFragment fragment = new MyReadRecordListFragment();
        // The host's onCreate finds these views just before it calls this method, so each one is
        // already set.
        fragment.bindViews(editButton, cancelButton, bottomDivider, bottomLayout, clearAllButton, deleteButton);
        return fragment;
    }

    @Override
    protected String getDefaultTitle() {
        return "阅读历史";
    }
}
