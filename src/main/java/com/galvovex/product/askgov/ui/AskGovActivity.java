package com.galvovex.product.askgov.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvovex.product.R;
import com.galvovex.product.base.BaseActivity;
import com.galvovex.product.bean.Column;

import butterknife.Bind;

/**
 * One Q&A group's screen: a title bar with the group's name over an AskGovListFragment for
 * "groupId" (opened from the group tabs of the Q&A column, which it hands on as "column").
 */
public class AskGovActivity extends BaseActivity {

    @Bind(R.id.ask_gov_back)
    ImageView backView;
    @Bind(R.id.ask_gov_title)
    TextView titleView;

    private int groupId;
    private String groupName;
    private Column column;

    @Override
    protected void initData(Bundle savedInstanceState) {
        groupId = savedInstanceState.getInt("groupId");
        groupName = savedInstanceState.getString("groupName");
        column = (Column) savedInstanceState.getSerializable("column");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ask_gov_activity;
    }

    @Override
    protected String getToolbarTitle() {
        return groupName;
    }

    @Override
    protected void initView() {
        titleView.setText(groupName);
        if (getSupportFragmentManager().findFragmentById(R.id.ask_gov_container) == null) {
            Bundle args = new Bundle();
            args.putInt("groupId", groupId);
            args.putSerializable("column", column);
            // This screen has its own title bar, so the fragment shows neither its bar nor the
            // group tabs.
            args.putBoolean("isShowTitleBar", false);
            Fragment fragment = new AskGovListFragment();
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(R.id.ask_gov_container, fragment).commit();
        }
    }

    @Override
    protected void initListener() {
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected boolean isSwipeBackEnabled() {
        return false;
    }
}
