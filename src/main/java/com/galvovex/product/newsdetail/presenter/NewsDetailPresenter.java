package com.galvovex.product.newsdetail.presenter;

/**
 * Loads an article's detail and reports it to its NewsDetailView.
 */
public interface NewsDetailPresenter {

    void requestData();
}
