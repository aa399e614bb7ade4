package com.galvovex.product.home.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galvovex.product.R;
import com.galvovex.product.base.BaseActivity;
import com.galvovex.product.bean.Column;
import com.galvovex.product.home.ui.newsFragments.NewsColumnListFragment;

import butterknife.Bind;

/**
 * A column's article list on its own screen ("more" of a special's column, a subscribed column):
 * a title bar with the column's name over NewsColumnListFragment.
 * Extras: "thisAttID" String, "column" Serializable Column, "theParentColumnID" int,
 * "columnName" String, "isFromSubscribe" boolean.
 */
public class HomeColumnNewsListActivity extends BaseActivity {

    @Bind(R.id.column_news_title)
    TextView titleView;

    private Column column;
    private int parentColumnId;
    private String columnName;

    @Override
    protected void initData(Bundle extras) {
        column = (Column) extras.getSerializable("column");
        parentColumnId = extras.getInt("theParentColumnID");
        columnName = extras.getString("columnName", "");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.home_column_news_list_activity;
    }

    @Override
    protected String getToolbarTitle() {
        return columnName;
    }

    @Override
    protected void initView() {
        titleView.setText(columnName);
        if (getSupportFragmentManager().findFragmentById(R.id.column_news_container) == null && column != null) {
            NewsColumnListFragment fragment = new NewsColumnListFragment();
            Bundle args = new Bundle();
            args.putSerializable("column", column);
            args.putInt("theParentColumnID", parentColumnId);
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(R.id.column_news_container, fragment).commit();
        }
    }

    @Override
    protected void initListener() {
        findViewById(R.id.column_news_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected boolean isSwipeBackEnabled() {
        return true;
    }
}
