/*
 * Favourites page of the member list host: it supplies the list fragment and its default title.
 */
package com.galvovex.product.memberCenter.ui;

import android.support.v4.app.Fragment;

import com.galvovex.product.memberCenter.ui.fragments.MyCollectionFragment;

/**
 * "我的收藏": the signed-in member's favourites.
 */
public class MyCollectionActivity extends MemberListHostActivity {

    @Override
    protected Fragment createListFragment() {
        MyCollectionFragment fragment = new MyCollectionFragment();
        // The host calls createListFragment only after finding all six views, so none of these
        // fields is still null here.
        fragment.bindViews(editButton, cancelButton, bottomDivider, bottomLayout, clearAllButton, deleteButton);
        return fragment;
    }

    @Override
    protected String getDefaultTitle() {
        return "我的收藏";
    }
}
