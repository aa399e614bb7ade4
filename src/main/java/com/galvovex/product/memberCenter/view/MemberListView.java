package com.galvovex.product.memberCenter.view;

import java.util.List;

/**
 * A paged member list (favourites, reading history, activities) as its ListPresenter sees it.
 */
public interface MemberListView {

    void setItems(List items);

    void appendItems(List items);

    void showEmpty();

    void showLoading();

    void hideLoading();

    void onMessage(String message);

    void onError(String msg);

    void onRetry();
}
