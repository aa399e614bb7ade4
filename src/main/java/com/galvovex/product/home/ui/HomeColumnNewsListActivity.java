package com.galvovex.product.home.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.galvovex.product.R;
import com.galvovex.product.base.TitledFragmentActivity;
import com.galvovex.product.bean.Column;
import com.galvovex.product.home.ui.newsFragments.NewsColumnListFragment;

/**
 * A column's article list on its own screen ("more" of a special's column, a subscribed column):
 * a title bar with the column's name over NewsColumnListFragment.
 * Extras: "thisAttID" String, "column" Serializable Column, "theParentColumnID" int,
 * "columnName" String, "isFromSubscribe" boolean.
 */
public class HomeColumnNewsListActivity extends TitledFragmentActivity {

    private Column column;
    private int parentColumnId;
    private String columnName;

    public HomeColumnNewsListActivity() {
        super(R.layout.home_column_news_list_activity, R.id.column_news_back, R.id.column_news_title,
                R.id.column_news_container);
    }

    @Override
    protected void initData(Bundle extras) {
        column = (Column) extras.getSerializable("column");
        parentColumnId = extras.getInt("theParentColumnID");
        columnName = extras.getString("columnName", "");
    }

    @Override
    protected String getToolbarTitle() {
        return columnName;
    }

    @Override
    protected Fragment createFragment() {
        if (column == null) {
            return null;
        }
        NewsColumnListFragment fragment = new NewsColumnListFragment();
        Bundle args = new Bundle();
        args.putSerializable("column", column);
        args.putInt("theParentColumnID", parentColumnId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected boolean isSwipeBackEnabled() {
        return true;
    }
}
