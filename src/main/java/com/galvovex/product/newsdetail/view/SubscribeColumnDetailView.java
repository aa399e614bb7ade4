package com.galvovex.product.newsdetail.view;

import com.galvovex.product.bean.Column;

import java.util.ArrayList;

/**
 * What SubscribeColumnDetailPresenter reports to the column detail screen.
 */
public interface SubscribeColumnDetailView {

    /** The column (null when it could not be loaded) and its sub-columns. */
    void showColumnInfo(Column hColumn, ArrayList<Column> subColumns);
}
