package com.galvovex.product.home.view;

import com.galvovex.product.bean.Column;
import com.galvovex.product.home.bean.InsertModuleBean;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Receives the subscription page's data from SubscribeColumnPresenter.
 */
public interface SubscribeView {

    void showProgress();

    void hideProgress();

    void showError(String message);

    /** The columns the user can subscribe to. */
    void updateUserColumns(ArrayList<Column> columns);

    /** The columns the user subscribed to. */
    void setSubscribedColumns(ArrayList<Column> subColumns);

    /** The latest articles of each subscribed column, by column id. */
    void showColumnArticles(HashMap<Integer, ArrayList<HashMap<String, String>>> columnArticles);

    void showInsertModules(ArrayList<InsertModuleBean> insertModules);
}
