package com.galvovex.product.memberCenter.adapter;

import android.content.Context;

import com.galvovex.product.R;
import com.galvovex.product.bean.Column;

import java.util.List;

/**
 * The navigation drawer's columns: icon, name and red dot per row.
 */
public class ColumnDrawerAdapter extends ColumnAdapterBase {

    public ColumnDrawerAdapter(Context context, List<Column> columns) {
        super(context, columns, true);
    }

    @Override
    protected int getItemLayout() {
        return R.layout.drawer_column_item;
    }
}
