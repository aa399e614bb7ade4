package com.galvovex.product.newsdetail.view;

/**
 * What CollectionOperator reports to a screen with collect buttons. A request in flight is
 * announced with onCollectStart (disableCollectButtons in the older screens), the known state
 * with setCollectState, and the reply of a toggle with onCollectResult ("true" on success).
 */
public interface CollectView {

    void onCollectStart();

    void disableCollectButtons();

    void setCollectState(boolean collected);

    void onCollectResult(String result);
}
