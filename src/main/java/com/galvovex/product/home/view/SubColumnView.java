package com.galvovex.product.home.view;

import com.galvovex.product.bean.Column;

import java.util.ArrayList;

/**
 * Receives a column's sub columns (the third-level columns shown above its list).
 */
public interface SubColumnView {

    void getSubColumnsSuccess(ArrayList<Column> arrColumnList);

    void getSubColumnsFail(String msg);
}
