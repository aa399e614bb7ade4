package com.galvovex.product.home.view;

import com.galvovex.product.bean.Column;

import java.util.ArrayList;

/**
 * Receives the column list of the parent column, so a list can notice that its own column's
 * settings (e.g. the top count) changed.
 */
public interface ColumnConfigView {

    void onColumnsLoaded(ArrayList<Column> columnList, int toplen, Column column, Column parentColumn);

    void onColumnsCached(ArrayList<Column> columnList);

    void onColumnsUpdated(ArrayList<Column> columnList);
}
