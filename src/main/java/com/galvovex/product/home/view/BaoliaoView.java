package com.galvovex.product.home.view;

import java.util.ArrayList;

/**
 * What the report form (HomeBaoliaoFragment) hears from BaoliaoPresenter.
 */
public interface BaoliaoView {

    void onLoadStart();

    void onLoadComplete();

    void onLoadFailed();

    void onDataLoaded(ArrayList<String> data);

    void onLoadError(String err);

    void onShowMessage(String msg);

    /** "true" when the report was accepted, anything else when it was not. */
    void onSubmitResult(String result);
}
