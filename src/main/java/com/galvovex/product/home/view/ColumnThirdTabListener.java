package com.galvovex.product.home.view;

import com.galvovex.product.bean.Column;

import java.util.ArrayList;

/**
 * The view that NewsPresenter fills: a tab's columns, the ones the user left out, the city
 * columns to choose from, and the column passed in by the caller.
 */
public interface ColumnThirdTabListener {
    void onColumnsLoaded(ArrayList<Column> columns, int currentIndex, Column pinnedColumn, Column rightColumn);

    void onUnselectedColumnsLoaded(ArrayList<Column> unselectedColumns);

    void onChosenColumnsLoaded(ArrayList<Column> chosenColumns);

    void addDefaultColumn();

    void onTitleReceived(String title);

    void showMessage(String message);
}
