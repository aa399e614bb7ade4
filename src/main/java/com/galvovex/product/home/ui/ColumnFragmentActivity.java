package com.galvovex.product.home.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvovex.product.R;
import com.galvovex.product.base.BaseActivity;
import com.galvovex.product.bean.Column;
import com.galvovex.product.util.ColumnFragmentFactory;

import butterknife.Bind;

/**
 * Shows one column on a screen of its own: a title bar with the column's name over the fragment
 * that ColumnFragmentFactory makes for the column's style. Extras: "column" (Serializable
 * Column), "columnName", "thisAttID".
 */
public class ColumnFragmentActivity extends BaseActivity {

    @Bind(R.id.column_fragment_back)
    ImageView backButton;
    @Bind(R.id.column_fragment_title)
    TextView titleView;

    private Column column;
    private String columnName;
    private int columnId;

    @Override
    protected void initData(Bundle extras) {
        column = (Column) extras.getSerializable("column");
        columnName = extras.getString("columnName");
        columnId = extras.getInt("thisAttID", column != null ? column.getColumnId() : 0);
        if (columnName == null && column != null) {
            columnName = column.getColumnName();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_column_fragment;
    }

    @Override
    protected String getToolbarTitle() {
        return columnName;
    }

    @Override
    protected void initView() {
        titleView.setText(columnName);
        if (column == null) {
            column = new Column();
            column.setColumnId(columnId);
            column.setColumnName(columnName);
        }
        if (getSupportFragmentManager().findFragmentById(R.id.column_fragment_container) == null) {
            Fragment fragment = ColumnFragmentFactory.createFragment(column, null);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.column_fragment_container, fragment)
                    .commit();
        }
    }

    @Override
    protected void initListener() {
        backButton.setOnClickListener(new View.OnClickListener() {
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
