package com.galvovex.product.home.view;

import com.galvovex.product.bean.Column;
import com.galvovex.product.home.bean.InsertModuleBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Receives a column's article list from NewsColumnPresenter: the first page, the next pages and
 * the paging state.
 */
public interface NewsListView {

    void showLoading();

    void hideLoading();

    void showNetError();

    void refreshView();

    void showError(String message);

    void showException(String keyWord);

    void setLoadingState(boolean isLoadingMore, boolean hasMore);

    void getNewData(ArrayList<HashMap<String, String>> arrDatas, ArrayList<HashMap<String, String>> arrWebData);

    void getNewData(ArrayList<HashMap<String, String>> arrDatas, ArrayList<HashMap<String, String>> arrWebData,
                    List<InsertModuleBean> result);

    void setLastDocId(int docId);

    void setHasMoreData(boolean bHadNext);

    void getNextData(ArrayList<HashMap<String, String>> arrDatas);

    void setColumnConfig(Column column);
}
