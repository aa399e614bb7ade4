package com.galvovex.product.home.view;

import com.galvovex.product.bean.Column;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Results of SpecialDataLoader, delivered on the main thread.
 */
public interface SpecialDataListener {

    /** The special column itself; null when it could not be loaded. */
    void onColumnLoaded(Column column);

    /** The special column's sub-columns; null or empty when it has none. */
    void onColumnListLoaded(ArrayList<Column> newColumns);

    /** One column's news, tagged with the request code it was asked with; null on failure. */
    void onNewsLoaded(ArrayList<HashMap<String, String>> newList, int requestCode);
}
