package com.galvovex.product.home.view;

import com.galvovex.product.bean.Column;
import com.galvovex.product.home.bean.InsertModuleBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Receives a column's article list from NewsColumnPresenter (the newer callback names).
 */
public interface ColumnDataListener {

    void showProgress();

    void hideProgress();

    void showError(String message);

    void updateLoadState(boolean isRefresh, boolean hasMore);

    void onNewDataLoaded(ArrayList<HashMap<String, String>> list, ArrayList<HashMap<String, String>> ads);

    void onNewDataWithModules(ArrayList<HashMap<String, String>> list, ArrayList<HashMap<String, String>> ads,
                              List<InsertModuleBean> modules);

    void setLastDocId(int lastDocId);

    void updateHasMore(boolean hasMore);

    void appendNextData(ArrayList<HashMap<String, String>> list);

    void onColumnSelected(Column column);
}
