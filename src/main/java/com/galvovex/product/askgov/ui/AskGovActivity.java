package com.galvovex.product.askgov.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.galvovex.product.R;
import com.galvovex.product.base.TitledFragmentActivity;
import com.galvovex.product.bean.Column;

/**
 * One Q&A group's screen: a title bar with the group's name over an AskGovListFragment for
 * "groupId" (opened from the group tabs of the Q&A column, which it hands on as "column").
 */
public class AskGovActivity extends TitledFragmentActivity {

    private int groupId;
    private String groupName;
    private Column column;

    public AskGovActivity() {
        super(R.layout.ask_gov_activity, R.id.ask_gov_back, R.id.ask_gov_title, R.id.ask_gov_container);
    }

    @Override
    protected void initData(Bundle extras) {
        groupId = extras.getInt("groupId");
        groupName = extras.getString("groupName");
        column = (Column) extras.getSerializable("column");
    }

    @Override
    protected String getToolbarTitle() {
        return groupName;
    }

    @Override
    protected Fragment createFragment() {
        Bundle args = new Bundle();
        args.putInt("groupId", groupId);
        args.putSerializable("column", column);
        // This screen has its own title bar, so the fragment shows neither its bar nor the
        // group tabs.
        args.putBoolean("isShowTitleBar", false);
        Fragment fragment = new AskGovListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected boolean isSwipeBackEnabled() {
        return false;
    }
}
