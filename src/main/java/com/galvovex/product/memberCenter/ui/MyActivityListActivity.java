/*
 * Activities page of the member list host: it supplies a MyActivityFragment and a default title,
 * and turns edit mode off so the host hides the edit button.
 */
package com.galvovex.product.memberCenter.ui;

import android.support.v4.app.Fragment;

import com.galvovex.product.memberCenter.ui.fragments.MyActivityFragment;

/**
 * "我的活动": the activities the signed-in member joined (no edit mode).
 */
public class MyActivityListActivity extends MemberListHostActivity {

    @Override
    protected Fragment createListFragment() {
        return new MyActivityFragment();
    }

    @Override
    protected String getDefaultTitle() {
        return "我的活动";
    }

    @Override
    protected boolean isEditable() {
        return false;
    }
}
