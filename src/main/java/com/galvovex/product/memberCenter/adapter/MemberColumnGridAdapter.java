package com.galvovex.product.memberCenter.adapter;

import android.content.Context;

import com.galvovex.product.R;
import com.galvovex.product.bean.Column;

import java.util.List;

/**
 * The member centre's first columns as a grid of icons with names.
 */
public class MemberColumnGridAdapter extends ColumnAdapterBase {

    public MemberColumnGridAdapter(Context context, List<Column> columns) {
        super(context, columns, true);
    }

    @Override
    protected int getItemLayout() {
        return R.layout.member_column_grid_item;
    }
}
