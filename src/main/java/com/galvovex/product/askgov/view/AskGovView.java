package com.galvovex.product.askgov.view;

import com.galvovex.product.askgov.bean.AskGovBean;

import java.util.ArrayList;

/**
 * What AskGovPresenter reports to the question list.
 */
public interface AskGovView {

    void showLoading();

    void hideLoading();

    void showError(String text);

    void showException(String text);

    void showNetError();

    /** A first page or a refresh: replaces the list. */
    void setAskGovList(ArrayList<AskGovBean> entities);

    /** A further page: appended to the list. */
    void addAskGovList(ArrayList<AskGovBean> entities);

    /** The page the next load-more asks for. */
    void setPage(int page);

    void setListEnd(boolean isListEnd);

    /** The group has no questions. */
    void showEmptyView(boolean show);

    /** The questions could not be loaded and none are shown. */
    void showSecondEmptyView(boolean show);

    /** A load ended; tells which of the two empty views is shown. */
    void onLoadFinished(boolean first, boolean second);
}
