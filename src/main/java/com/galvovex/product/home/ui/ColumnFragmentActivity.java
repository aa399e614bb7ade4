package com.galvovex.product.home.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.galvovex.product.R;
import com.galvovex.product.base.TitledFragmentActivity;
import com.galvovex.product.bean.Column;
import com.galvovex.product.util.ColumnFragmentFactory;

/**
 * Shows one column on a screen of its own: a title bar with the column's name over the fragment
 * that ColumnFragmentFactory makes for the column's style. Extras: "column" (Serializable
 * Column), "columnName", "thisAttID".
 */
public class ColumnFragmentActivity extends TitledFragmentActivity {

    private Column column;
    private String columnName;
    private int columnId;

    public ColumnFragmentActivity() {
        super(R.layout.activity_column_fragment, R.id.column_fragment_back, R.id.column_fragment_title,
                R.id.column_fragment_container);
    }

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
    protected String getToolbarTitle() {
        return columnName;
    }

    @Override
    protected Fragment createFragment() {
        if (column == null) {
            column = new Column();
            column.setColumnId(columnId);
            column.setColumnName(columnName);
        }
        return ColumnFragmentFactory.createFragment(column, null);
    }

    @Override
    protected boolean isSwipeBackEnabled() {
        return false;
    }
}
